/*
 * Models one row of a sectioned date/time list, in one of three forms: a data row read from an XML
 * element, a header row from fromSection that carries only section code and title, or a disabled
 * filler row from createEmpty. Through RowList.Row a list reads the section code and flips the
 * checked flag with onOpen and onClose. The flags are boxed Booleans, so writeToParcel encodes
 * each as a byte that can also represent null, and the Parcel constructor reads the five strings
 * and three bytes back in the same order.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class DateTimeItem implements RowList.Row, Parcelable {

    String sectionCode = "";
    String sectionTitle = "";
    String code = "";
    String text01 = "";
    String param01 = "";
    /**
     * Boxed so that the parcel round trip can keep a null value; writeToParcel maps null to 0,
     * true to 1 and false to 2.
     */
    Boolean checked = false;
    Boolean enabled = true;
    Boolean header = false;

    public DateTimeItem(){}

    /**
     * Reads only the section and row tags; checked, enabled and header keep their defaults, so the
     * row is unchecked, enabled and not a header.
     */
    public DateTimeItem(BaseActivity context, XmlReader reader, Element element) {
        sectionCode = reader.getElementText(element, "AD_sezcodice");
        sectionTitle = reader.getElementText(element, "AD_seztitolo");
        this.code = reader.getElementText(element, "AD_codice");
        this.text01 = reader.getElementText(element, "AD_rigatesto01");
        param01 = reader.getElementText(element, "AD_rigaparam01");
    }

    /**
     * The only place enabled becomes false, so isDisabled() is true just for these rows;
     * DateTimeList appends one in requestNextBlock and drops it in onBlockChanged when it is still
     * last.
     */
    public static DateTimeItem createEmpty(BaseActivity context) {
        DateTimeItem item = new DateTimeItem();
        item.enabled = false;
        return item;
    }

    /**
     * code stays "", so a header row reports false from hasCode() and isValid().
     */
    public static DateTimeItem fromSection(XmlReader reader, Element element) {
        DateTimeItem item = new DateTimeItem();

        item.sectionCode = reader.getElementText(element, "AD_sezcodice");
        item.sectionTitle = reader.getElementText(element, "AD_seztitolo");
        item.header = true;
        return item;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getCode() {
        return code;
    }

    public String getText01() {
        return this.text01;
    }

    public Boolean hasCode() {
        return (getCode().equals("") == false);
    }

    public boolean isDisabled() {
        return enabled == false;
    }

    @Override
    public String getSectionCode() {
        return sectionCode;
    }

    @Override
    public void onOpen() {
        checked = true;
    }

    @Override
    public void onClose() {
        checked = false;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Same test as hasCode(); DateTimeList.addItem uses it to drop rows whose code is empty.
     */
    public boolean isValid() {
        return code.equals("") == false;
    }

    public boolean isHeader() {
        return header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sectionCode);
        dest.writeString(this.sectionTitle);
        dest.writeString(this.code);
        dest.writeString(this.text01);
        dest.writeString(this.param01);
        // For example checked true writes 1, checked false writes 2, and a null flag writes 0.
        dest.writeByte(this.checked == null ? 0 : checked ? (byte) 1 : (byte) 2);
        dest.writeByte(this.enabled == null ? 0 : enabled ? (byte) 1 : (byte) 2);
        dest.writeByte(this.header == null ? 0 : header ? (byte) 1 : (byte) 2);
    }

    /**
     * Must read fields in exactly the order writeToParcel wrote them, or values land in the wrong
     * fields.
     */
    protected DateTimeItem(Parcel in) {
        this.sectionCode = in.readString();
        this.sectionTitle = in.readString();
        this.code = in.readString();
        this.text01 = in.readString();
        this.param01 = in.readString();
        byte tmpChecked = in.readByte();
        // Inverse of the encoding: 0 gives null, 1 gives true and any other byte gives false.
        this.checked = tmpChecked == 0 ? null : tmpChecked == 1;
        byte tmpEnabled = in.readByte();
        this.enabled = tmpEnabled == 0 ? null : tmpEnabled == 1;
        byte tmpHeader = in.readByte();
        this.header = tmpHeader == 0 ? null : tmpHeader == 1;
    }

    public static final Creator<DateTimeItem> CREATOR = new Creator<DateTimeItem>() {
        @Override
        public DateTimeItem createFromParcel(Parcel source) {
            return new DateTimeItem(source);
        }

        @Override
        public DateTimeItem[] newArray(int size) {
            return new DateTimeItem[size];
        }
    };
}
