/*
 * Models one field of a transfer form: a code, a title, an editable value and ten parameter
 * strings, plus enabled and header flags. Like DateTimeItem it is built in one of three ways: from
 * an XML element as a data row, from fromSection as a header carrying only section code and title,
 * or from createEmpty as a disabled filler row. As an ItemList.ListItem it accepts every setValue
 * call and never reports itself locked. writeToParcel stores the fifteen strings and then the two
 * flags as bytes, and the Parcel constructor reads them back in the same order.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class TransferFormItem implements Parcelable, ItemList.ListItem {

    String sectionCode = "";
    String sectionTitle = "";
    String code = "";
    String title = "";
    /**
     * The only field changed after construction, through setValue; getValue returns the latest
     * value set or else the one read from AD_valore.
     */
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
     * False only for rows from createEmpty; TransferFormList removes such a row in onBlockChanged
     * when it is still last.
     */
    boolean enabled = true;
    boolean header = false;

    public TransferFormItem() {
    }

    /**
     * Reads all fifteen text tags; enabled and header keep their defaults, so the result is an
     * enabled data row.
     */
    public TransferFormItem(BaseActivity context, XmlReader reader, Element element) {
        sectionCode = reader.getElementText(element,"AD_sezcodice");
        sectionTitle = reader.getElementText(element,"AD_seztitolo");
        code = reader.getElementText(element,"AD_codice");
        title = reader.getElementText(element,"AD_titolo");
        value = reader.getElementText(element,"AD_valore");
        param01 = reader.getElementText(element,"AD_param01");
        param02 = reader.getElementText(element,"AD_param02");
        param03 = reader.getElementText(element,"AD_param03");
        param04 = reader.getElementText(element,"AD_param04");
        param05 = reader.getElementText(element,"AD_param05");
        param06 = reader.getElementText(element,"AD_param06");
        param07 = reader.getElementText(element,"AD_param07");
        param08 = reader.getElementText(element,"AD_param08");
        param09 = reader.getElementText(element,"AD_param09");
        param10 = reader.getElementText(element,"AD_param10");



    }

    public static TransferFormItem createEmpty(BaseActivity context) {
        TransferFormItem item = new TransferFormItem();
        item.enabled = false;
        return item;
    }

    /**
     * code stays "", so hasCode() is false for header rows.
     */
    public static TransferFormItem fromSection(XmlReader reader, Element element) {
        TransferFormItem item = new TransferFormItem();

        item.sectionCode = reader.getElementText(element, "AD_sezcodice");
        item.sectionTitle = reader.getElementText(element, "AD_seztitolo");
        item.header = true;
        return item;
    }

    /**
     * Stores the argument as given, without any check, and always reports success.
     */
    @Override
    public boolean setValue(String value) {
        this.value = value;
        return true;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Always false, so every row, headers and fillers included, is reported as not locked.
     */
    @Override
    public boolean isLocked() {
        return false;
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
    public String getParam04() {
        return param04;
    }

    @Override
    public String getParam06() {
        return param06;
    }

    @Override
    public String getParam02() {
        return param02;
    }

    @Override
    public String getParam01() {
        return param01;
    }

    public boolean isDisabled() {
        return enabled == false;
    }

    public boolean hasCode() {
        return code.equals("") == false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getParam10() {
        return param10;
    }

    @Override
    public boolean isSectionHeader() {
        return header;
    }

    @Override
    public String getSectionCode() {
        return sectionCode;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sectionCode);
        dest.writeString(this.sectionTitle);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.value);
        dest.writeString(this.param01);
        dest.writeString(this.param02);
        dest.writeString(this.param03);
        dest.writeString(this.param04);
        dest.writeString(this.param05);
        dest.writeString(this.param06);
        dest.writeString(this.param07);
        dest.writeString(this.param08);
        dest.writeString(this.param09);
        dest.writeString(this.param10);
        // Plain booleans need no null case, so true writes 1 and false writes 0.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.header ? (byte) 1 : (byte) 0);
    }

    /**
     * Must follow the exact order of writeToParcel; a new field has to be added at the same
     * position in both.
     */
    protected TransferFormItem(Parcel in) {
        this.sectionCode = in.readString();
        this.sectionTitle = in.readString();
        this.code = in.readString();
        this.title = in.readString();
        this.value = in.readString();
        this.param01 = in.readString();
        this.param02 = in.readString();
        this.param03 = in.readString();
        this.param04 = in.readString();
        this.param05 = in.readString();
        this.param06 = in.readString();
        this.param07 = in.readString();
        this.param08 = in.readString();
        this.param09 = in.readString();
        this.param10 = in.readString();
        // Any non-zero byte reads back as true.
        this.enabled = in.readByte() != 0;
        this.header = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TransferFormItem> CREATOR = new Parcelable.Creator<TransferFormItem>() {
        @Override
        public TransferFormItem createFromParcel(Parcel source) {
            return new TransferFormItem(source);
        }

        @Override
        public TransferFormItem[] newArray(int size) {
            return new TransferFormItem[size];
        }
    };

    @Override
    public String getValue() {
        return value;
    }

}
