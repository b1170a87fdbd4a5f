/*
 * MenuEntry is one menu item read from an XML element, with titles, an icon, an offline flag and
 * five generic parameters. It can also be a section header made by fromSection or a disabled
 * placeholder made by createHidden, and callers tell these kinds apart through isSection, isHidden
 * and hasCode. It is parceled between components with a write order that the Parcel constructor
 * mirrors.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class MenuEntry implements Parcelable {
    /**
     * All text fields start empty, so a header or hidden entry returns empty strings from every
     * getter whose field it does not set.
     */
    String sectionCode = "";
    String sectionTitle = "";

    String code = "";
    String title1 = "";
    String title2 = "";
    String icon = "";
    String offline = "";

    String param01 = "";
    String param02 = "";
    String param03 = "";
    String param04 = "";
    String param05 = "";

    /**
     * enabled is cleared only by createHidden, and isHidden reports its negation; isSection is set
     * only by fromSection.
     */
    boolean enabled = true;
    boolean isSection = false;

    public MenuEntry() {

    }

    /**
     * Reads twelve strings and then two bytes, in the order writeToParcel uses, and a non-zero
     * byte reads as true.
     */
    protected MenuEntry(Parcel in) {
        sectionCode = in.readString();
        sectionTitle = in.readString();
        code = in.readString();
        title1 = in.readString();
        title2 = in.readString();
        icon = in.readString();
        offline = in.readString();
        param01 = in.readString();
        param02 = in.readString();
        param03 = in.readString();
        param04 = in.readString();
        param05 = in.readString();
        enabled = in.readByte() != 0;
        isSection = in.readByte() != 0;
    }

    /**
     * Reads twelve tags of one element, and the entry stays enabled and is not a section.
     */
    public MenuEntry(BaseActivity activity, XmlReader xmlReader, Element element) {
        sectionCode = xmlReader.getTagValue(element, "AD_sezcodice");
        sectionTitle = xmlReader.getTagValue(element, "AD_seztitolo");
        code = xmlReader.getTagValue(element, "AD_codice");
        title1 = xmlReader.getTagValue(element, "AD_titolo1");
        title2 = xmlReader.getTagValue(element, "AD_titolo2");
        icon = xmlReader.getTagValue(element, "AD_icona");
        offline = xmlReader.getTagValue(element, "AD_offline");
        param01 = xmlReader.getTagValue(element, "AD_param01");
        param02 = xmlReader.getTagValue(element, "AD_param02");
        param03 = xmlReader.getTagValue(element, "AD_param03");
        param04 = xmlReader.getTagValue(element, "AD_param04");
        param05 = xmlReader.getTagValue(element, "AD_param05");
    }

    public static MenuEntry createHidden(BaseActivity context) {
        MenuEntry entry = new MenuEntry();
        entry.enabled = false;
        return entry;
    }

    /**
     * Only the section code and title are set, so hasCode returns false for a header.
     */
    public static MenuEntry fromSection(XmlReader xmlreader, Element element) {
        MenuEntry entry = new MenuEntry();
        entry.sectionCode = xmlreader.getTagValue(element, "AD_sezcodice");
        entry.sectionTitle = xmlreader.getTagValue(element, "AD_seztitolo");
        entry.isSection = true;
        return entry;
    }

    public String getParam04() {
        return this.param04;
    }

    public String getParam02() {
        return this.param02;
    }

    public String getCode() {
        return this.code;
    }

    public String getParam01() {
        return this.param01;
    }

    public String getIcon() {
        return this.icon;
    }

    public int describeContents() {
        return 0;
    }

    public String getSectionCode() {
        return this.sectionCode;
    }

    public String getSectionTitle() {
        return this.sectionTitle;
    }

    public String getTitle1() {
        return this.title1;
    }

    public boolean isHidden() {
        return !this.enabled;
    }

    public boolean isSection() {
        return this.isSection;
    }

    /**
     * True for any non-empty code, so entries made by fromSection or createHidden keep the default
     * empty code and return false.
     */
    public boolean hasCode() {
        return !this.code.equals("");
    }

    public String getParam05() {
        return this.param05;
    }

    public String getParam03() {
        return this.param03;
    }

    /**
     * This layout and the Parcel constructor must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionCode);
        dest.writeString(sectionTitle);
        dest.writeString(code);
        dest.writeString(title1);
        dest.writeString(title2);
        dest.writeString(icon);
        dest.writeString(offline);
        dest.writeString(param01);
        dest.writeString(param02);
        dest.writeString(param03);
        dest.writeString(param04);
        dest.writeString(param05);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (isSection ? 1 : 0));
    }

    public static final Creator<MenuEntry> CREATOR = new Creator<MenuEntry>() {
        @Override
        public MenuEntry createFromParcel(Parcel in) {
            return new MenuEntry(in);
        }

        @Override
        public MenuEntry[] newArray(int size) {
            return new MenuEntry[size];
        }
    };
}
