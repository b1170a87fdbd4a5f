/*
 * Booking is one row of a booking list, built from the AD_ tags of an XML element, as a section
 * header via fromSection, or as a hidden entry via createHidden. It moves between Android
 * components as a Parcelable, and its write and read orders mirror each other. As a RowList row it
 * is grouped by its section code. Every text field starts as an empty string.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class Booking implements Parcelable, RowList.Row{
    /**
     * Text fields default to empty strings, and the XML constructor overwrites each one with the
     * value of its matching tag.
     */
    protected String sectionCode = "";
    protected String sectionTitle = "";
    protected String code = "";
    protected String image = "";
    protected String title = "";
    protected String dateTime = "";
    protected String status = "";

    /**
     * isSection marks a header row and is set only by fromSection, while visible is cleared only
     * by createHidden.
     */
    protected boolean isSection = false;
    protected boolean visible = true;

    public Booking()
    {}

    /**
     * Reads fields in exactly the order writeToParcel writes them: seven strings, then isSection
     * and visible as bytes, where any non-zero byte means true.
     */
    protected Booking(Parcel in) {
        sectionCode = in.readString();
        sectionTitle = in.readString();
        code = in.readString();
        image = in.readString();
        title = in.readString();
        dateTime = in.readString();
        status = in.readString();
        isSection = in.readByte() != 0;
        visible = in.readByte() != 0;
    }

    /**
     * Fills the seven text fields from tags of one element, and leaves isSection false and visible
     * true.
     */
    public Booking(BaseActivity activity, XmlReader xmlReader, Element element) {
        sectionCode = xmlReader.getTagValue(element, "AD_sezcodice");
        sectionTitle = xmlReader.getTagValue(element, "AD_seztitolo");
        code = xmlReader.getTagValue(element, "AD_codice");
        image = xmlReader.getTagValue(element, "AD_immagine");
        title = xmlReader.getTagValue(element, "AD_titolo");
        dateTime = xmlReader.getTagValue(element, "AD_dataora");
        status = xmlReader.getTagValue(element, "AD_stato");
    }

    /**
     * Returns an entry with visible false and every text field empty.
     */
    public static Booking createHidden(BaseActivity context) {
        Booking entry = new Booking();
        entry.visible = false;
        return entry;
    }

    /**
     * Builds a header row that carries only the section code and title, so the other text fields
     * stay empty.
     */
    public static Booking fromSection(XmlReader xmlreader, Element element) {
        Booking entry = new Booking();
        entry.sectionCode = xmlreader.getTagValue(element, "AD_sezcodice");
        entry.sectionTitle = xmlreader.getTagValue(element, "AD_seztitolo");
        entry.isSection = true;
        return entry;
    }

    public String getTitle() {
        return title;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Always empty, because a booking row has no subtitle text.
     */
    public String getSubtitle() {
        return "";
    }
    public int describeContents() {
        return 0;
    }

    public String getImage()
    {
        return this.image;
    }

    public String getSectionTitle() {
        return this.sectionTitle;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isSection() {
        return this.isSection;
    }

    @Override
    public String getSectionCode() {
        return sectionCode;
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }

    /**
     * The field order here is the layout the Parcel constructor reads back, so adding or moving a
     * field needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionCode);
        dest.writeString(sectionTitle);
        dest.writeString(code);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(dateTime);
        dest.writeString(status);
        dest.writeByte((byte) (isSection ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };
}
