/*
 * Models one row of the event list. A row can be a real event read from an AD_item element, a
 * section header carrying only a section code and title, or a disabled placeholder marking that
 * more blocks remain. isSection and isPlaceholder tell the kinds apart. The Parcel constructor and
 * writeToParcel carry every field, including both flags, in the same order.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class EventSummary implements Parcelable, RowList.Row {
    public static final Creator<EventSummary> CREATOR = new Creator<EventSummary>() {
        @Override
        public EventSummary createFromParcel(Parcel in) {
            return new EventSummary(in);
        }

        @Override
        public EventSummary[] newArray(int size) {
            return new EventSummary[size];
        }
    };
    protected String sectionCode = "";
    protected String sectionTitle = "";
    protected String code = "";
    protected String image = "";
    protected String title = "";
    protected String dateTime = "";
    protected String place = "";
    /**
     * section marks header rows, and enabled is false only for placeholders. A normal event row
     * has section false and enabled true.
     */
    protected boolean section = false;
    protected boolean enabled = true;

    public EventSummary() {

    }

    /**
     * Each event row also keeps its own section code and title, which getSectionCode returns for
     * RowList.
     */
    public EventSummary(BaseActivity context, XmlReader xml, Element item) {
        sectionCode = xml.getValue(item, "AD_sezcodice");
        sectionTitle = xml.getValue(item, "AD_seztitolo");
        code = xml.getValue(item, "AD_codice");
        image = xml.getValue(item, "AD_immagine");
        title = xml.getValue(item, "AD_titolo");
        dateTime = xml.getValue(item, "AD_dataora");
        place = xml.getValue(item, "AD_luogo");
    }

    /**
     * A placeholder row carries no data; it differs from a blank event only by enabled being
     * false.
     */
    public static EventSummary empty(BaseActivity context) {
        EventSummary emptyItem = new EventSummary();
        emptyItem.enabled = false;
        return emptyItem;
    }

    /**
     * Only the two section fields are set; code, title and the other fields stay empty.
     */
    public static EventSummary sectionHeader(XmlReader xml, Element item) {
        EventSummary emptyItem = new EventSummary();
        emptyItem.sectionCode = xml.getValue(item, "AD_sezcodice");
        emptyItem.sectionTitle = xml.getValue(item, "AD_seztitolo");
        emptyItem.section = true;
        return emptyItem;
    }

    /**
     * Must read fields in the same order as writeToParcel: seven strings, then the section byte
     * and the enabled byte.
     */
    protected EventSummary(Parcel in) {
        sectionCode = in.readString();
        sectionTitle = in.readString();
        code = in.readString();
        image = in.readString();
        title = in.readString();
        dateTime = in.readString();
        place = in.readString();
        section = in.readByte() != 0;
        enabled = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Summaries carry no description, so this always returns an empty string.
     */
    public String getDescription() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImage() {
        return image;
    }

    public String getPlace() {
        return place;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public boolean isSection() {
        return section;
    }

    /**
     * True for the disabled row EventList appends while more records remain.
     */
    public boolean isPlaceholder() {
        return !enabled;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionCode);
        dest.writeString(sectionTitle);
        dest.writeString(code);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(dateTime);
        dest.writeString(place);
        dest.writeByte((byte) (section ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
