/*
 * SectionEntry is a generic list item read from an XML element, holding a code, a title, an
 * editable value and ten generic parameters, or a header row built by fromSection. It implements
 * ItemList.ListItem, so a list can show it and update its value through setValue. It is
 * Parcelable, with a write order that the Parcel constructor mirrors.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class SectionEntry implements Parcelable, ItemList.ListItem {
    /**
     * Text fields default to empty strings, and a header from fromSection sets only the section
     * code and title.
     */
    String sectionCode = "";
    String sectionTitle = "";
    String code = "";
    String title = "";
    String value = "";
    String param01 = "";
    String param02 = "";
    String param03 = "";
    String param04 = "";
    String param05 = "";
    String param06 = "";
    String param07 = "";
    String param08 = "";
    String param09 = "";
    String param10 = "";

    /**
     * enabled has no setter here and stays true unless a parcel carries a zero byte for it;
     * isSection is set only by fromSection and exposed through isSectionHeader.
     */
    boolean enabled = true;
    boolean isSection = false;

    public SectionEntry() {
    }

    /**
     * Reads fifteen strings, then enabled and isSection as bytes, in the order writeToParcel
     * writes them.
     */
    protected SectionEntry(Parcel in) {
        sectionCode = in.readString();
        sectionTitle = in.readString();
        code = in.readString();
        title = in.readString();
        value = in.readString();
        param01 = in.readString();
        param02 = in.readString();
        param03 = in.readString();
        param04 = in.readString();
        param05 = in.readString();
        param06 = in.readString();
        param07 = in.readString();
        param08 = in.readString();
        param09 = in.readString();
        param10 = in.readString();
        enabled = in.readByte() != 0;
        isSection = in.readByte() != 0;
    }

    /**
     * Reads fifteen tags from one element, and the entry is not a section header.
     */
    public SectionEntry(BaseActivity activity, XmlReader xmlReader, Element element) {
        sectionCode = xmlReader.getTagValue(element, "AD_sezcodice");
        sectionTitle = xmlReader.getTagValue(element, "AD_seztitolo");
        code = xmlReader.getTagValue(element, "AD_codice");
        title = xmlReader.getTagValue(element, "AD_titolo");
        value = xmlReader.getTagValue(element, "AD_valore");
        param01 = xmlReader.getTagValue(element, "AD_param01");
        param02 = xmlReader.getTagValue(element, "AD_param02");
        param03 = xmlReader.getTagValue(element, "AD_param03");
        param04 = xmlReader.getTagValue(element, "AD_param04");
        param05 = xmlReader.getTagValue(element, "AD_param05");
        param06 = xmlReader.getTagValue(element, "AD_param06");
        param07 = xmlReader.getTagValue(element, "AD_param07");
        param08 = xmlReader.getTagValue(element, "AD_param08");
        param09 = xmlReader.getTagValue(element, "AD_param09");
        param10 = xmlReader.getTagValue(element, "AD_param10");
    }

    /**
     * Used for header rows, so code, title, value and all params stay empty.
     */
    public static SectionEntry fromSection(XmlReader xmlreader, Element element) {
        SectionEntry entry = new SectionEntry();
        entry.sectionCode = xmlreader.getTagValue(element, "AD_sezcodice");
        entry.sectionTitle = xmlreader.getTagValue(element, "AD_seztitolo");
        entry.isSection = true;
        return entry;
    }

    @Override
    public boolean setValue(String value) {
        // Replaces the value without any check and always reports success.
        this.value = value;

        return true;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean isLocked() {
        // Always false, whatever the params hold.
        return false;
    }

    @Override
    public String getSectionTitle() {
        return this.sectionTitle;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    /**
     * Each paramNN getter returns, unchanged, the field read from tag AD_paramNN.
     */
    @Override
    public String getParam04() {
        return this.param04;
    }

    @Override
    public String getParam06() {
        return this.param06;
    }

    @Override
    public String getParam02() {
        return this.param02;
    }

    @Override
    public String getParam01() {
        return this.param01;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getParam10() {
        return this.param10;
    }

    @Override
    public boolean isSectionHeader() {
        // True only for entries built by fromSection or restored from a parcel with that flag set.
        return this.isSection;
    }

    @Override
    public String getSectionCode() {
        return this.sectionCode;
    }

    @Override
    public String getParam09() {
        return this.param09;
    }

    @Override
    public String getParam05() {
        return this.param05;
    }

    @Override
    public String getParam03() {
        return this.param03;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionCode);
        dest.writeString(sectionTitle);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(param01);
        dest.writeString(param02);
        dest.writeString(param03);
        dest.writeString(param04);
        dest.writeString(param05);
        dest.writeString(param06);
        dest.writeString(param07);
        dest.writeString(param08);
        dest.writeString(param09);
        dest.writeString(param10);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (isSection ? 1 : 0));
    }

    public static final Creator<SectionEntry> CREATOR = new Creator<SectionEntry>() {
        @Override
        public SectionEntry createFromParcel(Parcel in) {
            return new SectionEntry(in);
        }

        @Override
        public SectionEntry[] newArray(int size) {
            return new SectionEntry[size];
        }
    };
}
