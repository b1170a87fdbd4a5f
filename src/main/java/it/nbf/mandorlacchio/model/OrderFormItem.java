/*
 * One row of an order form, made in one of three ways: from an XML element with all fields, as an
 * inactive placeholder by createInactive, or as a section header by createSectionHeader, which
 * carries only the section code and title. The row can be written to a Parcel and read back, with
 * writeToParcel and the Parcel constructor moving fifteen strings and two flags in the same order.
 * The ItemList.ListItem methods expose the fields; isSectionHeader reports the selected flag and
 * isLocked marks the total-price row.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class OrderFormItem implements ItemList.ListItem, Parcelable{


    /**
     * All default to "", so items made by the no-argument constructor or the factories have empty
     * codes and fail hasCode.
     */
    String sectionCode = "", sectionTitle = "", code = "", title = "", value = "", param01 = "", param02 = "", param03 = "", param04 = "", param05 = ""
            , param06 = "", param07 = "", param08 = "", param09 = "", param10 = "";

    /**
     * Cleared only by createInactive; OrderFormList uses isInactive to find its placeholder.
     */
    boolean active = true;

    /**
     * Reads fields in exactly the order writeToParcel writes them. The two flags come back from
     * single bytes, and any non-zero byte means true.
     */
    protected OrderFormItem(Parcel in) {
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
        active = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<OrderFormItem> CREATOR = new Creator<OrderFormItem>() {
        @Override
        public OrderFormItem createFromParcel(Parcel in) {
            return new OrderFormItem(in);
        }

        @Override
        public OrderFormItem[] newArray(int size) {
            return new OrderFormItem[size];
        }
    };

    /**
     * Replaces the value and always reports success.
     */
    @Override
    public boolean setValue(String value) {
        this.value = value;

        return true;
    }



    @Override
    public String getParam10() {
        return param10;
    }

    public OrderFormItem(){}

    /**
     * Reads every field from the element. active and selected keep their defaults, true and false,
     * so the row is a normal active item and not a header.
     */
    public OrderFormItem(BaseActivity parent, XmlReader reader, Element xe) {
        this.sectionCode = reader.readValue(xe, "AD_sezcodice");
        this.sectionTitle = reader.readValue(xe, "AD_seztitolo");
        this.code = reader.readValue(xe, "AD_codice");
        this.title = reader.readValue(xe, "AD_titolo");
        this.value = reader.readValue(xe, "AD_valore");
        this.param01 = reader.readValue(xe, "AD_param01");
        this.param02 = reader.readValue(xe, "AD_param02");
        this.param03 = reader.readValue(xe, "AD_param03");
        this.param04 = reader.readValue(xe, "AD_param04");
        this.param05 = reader.readValue(xe, "AD_param05");
        this.param06 = reader.readValue(xe, "AD_param06");
        this.param07 = reader.readValue(xe, "AD_param07");
        this.param08 = reader.readValue(xe, "AD_param08");
        this.param09 = reader.readValue(xe, "AD_param09");
        this.param10 = reader.readValue(xe, "AD_param10");

    }

    /**
     * True only for rows built by createSectionHeader or restored from a Parcel that carried it;
     * isSectionHeader returns it.
     */
    private boolean selected = false;

    @Override
    public boolean isSectionHeader() {
        return selected;
    }

    public static OrderFormItem createInactive(BaseActivity parent) {
        OrderFormItem toRet = new OrderFormItem();
        toRet.active = false;
        return toRet;
    }

    public static OrderFormItem createSectionHeader(XmlReader reader, Element xe) {
        OrderFormItem toRet = new OrderFormItem();
        toRet.sectionCode = reader.readValue(xe, "AD_sezcodice");
        toRet.sectionTitle = reader.readValue(xe, "AD_seztitolo");
        toRet.selected = true;
        return toRet;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Only the row whose code is exactly TBORDINE.PREZZOTOTALE is locked, and the comparison is
     * case-sensitive.
     */
    @Override
    public boolean isLocked() {
        return this.getCode().equals("TBORDINE.PREZZOTOTALE");
    }

    @Override
    public String getSectionTitle() {
        return sectionTitle;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getValue() {
        return value;
    }


    public boolean isInactive() {
        return !active;
    }


    /**
     * False for placeholders and headers, whose code stays ""; the list classes use it to drop
     * elements that have no code.
     */
    public boolean hasCode() {
        return !code.equals("");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as 1 or 0 bytes after the fifteen strings, in the order the Parcel
     * constructor reads them.
     */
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
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public String getSectionCode() {
        return sectionCode;
    }

    @Override
    public String getParam01() {
        return param01;
    }

    @Override
    public String getParam02() {
        return param02;
    }

    @Override
    public String getParam06() {
        return param06;
    }


    @Override
    public String getParam04() {
        return param04;
    }

    @Override
    public String getParam09() {
        return param09;
    }

    @Override
    public String getParam05() {
        return param05;
    }

    @Override
    public String getParam03() {
        return param03;
    }

}
