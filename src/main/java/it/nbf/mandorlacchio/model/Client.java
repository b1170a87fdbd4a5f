package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

/**
 * One profile field of the CLIENTEGET list, shown by the form adapter: a regular field, a section
 * header (section = true) or the placeholder row added when more blocks remain (present = false).
 * Headers and placeholders leave code empty.
 */
public class Client implements Parcelable, ItemList.ListItem {
    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    private String sectionCode = "";
    private String sectionTitle = "";

    private String code = "";
    private String title = "";
    private String value = "";
    private String param01 = "";
    private String param02 = "";
    private String param03 = "";
    private String param04 = "";
    private String param05 = "";
    private String param06 = "";
    private String param07 = "";
    private String param08 = "";
    private String param09 = "";
    private String param10 = "";

    private boolean present = true;
    private boolean section = false;

    public Client() {
    }

    /**
     * The read order must mirror writeToParcel exactly: two section strings, code, title, value,
     * param01 to param10, then the present and section bytes.
     */
    protected Client(Parcel in) {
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

        present = in.readByte() != 0;
        section = in.readByte() != 0;
    }

    /**
     * Reads the same item fields as the other form lists; the context argument is not used.
     */
    public Client(BaseActivity context, XmlReader xml, Element root) {
        sectionCode = xml.getTagValue(root, "AD_sezcodice");
        sectionTitle = xml.getTagValue(root, "AD_seztitolo");

        code = xml.getTagValue(root, "AD_codice");
        title = xml.getTagValue(root, "AD_titolo");
        value = xml.getTagValue(root, "AD_valore");
        param01 = xml.getTagValue(root, "AD_param01");
        param02 = xml.getTagValue(root, "AD_param02");
        param03 = xml.getTagValue(root, "AD_param03");
        param04 = xml.getTagValue(root, "AD_param04");
        param05 = xml.getTagValue(root, "AD_param05");
        param06 = xml.getTagValue(root, "AD_param06");
        param07 = xml.getTagValue(root, "AD_param07");
        param08 = xml.getTagValue(root, "AD_param08");
        param09 = xml.getTagValue(root, "AD_param09");
        param10 = xml.getTagValue(root, "AD_param10");
    }

    /**
     * The row standing for the blocks still to load; ClientListParser removes it through
     * isAbsent before appending the next block.
     */
    public static Client createPlaceholder(BaseActivity context) {
        Client tmp = new Client();
        tmp.present = false;
        return tmp;
    }

    /**
     * A header carries only the section code and title.
     */
    public static Client createHeader(XmlReader xml, Element root) {
        Client tmp = new Client();
        tmp.sectionCode = xml.getTagValue(root, "AD_sezcodice");
        tmp.sectionTitle = xml.getTagValue(root, "AD_seztitolo");
        tmp.section = true;
        return tmp;
    }

    public boolean isAbsent() {
        return !present;
    }

    /**
     * A field is kept only with a non-empty code, the key it is saved under.
     */
    public boolean isValid() {
        return !code.equals("");
    }

    @Override
    public boolean isSectionHeader() {
        return section;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public String getSectionCode() {
        return sectionCode;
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
    public String getTitle() {
        return title;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * The text is stored without checks, and true is always returned.
     */
    @Override
    public boolean setValue(String text) {
        value = text;
        return true;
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
    public String getParam03() {
        return param03;
    }

    @Override
    public String getParam04() {
        return param04;
    }

    @Override
    public String getParam05() {
        return param05;
    }

    @Override
    public String getParam06() {
        return param06;
    }

    @Override
    public String getParam09() {
        return param09;
    }

    @Override
    public String getParam10() {
        return param10;
    }

    @Override
    public int describeContents() {
        return 0;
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

        dest.writeByte((byte) (present ? 1 : 0));
        dest.writeByte((byte) (section ? 1 : 0));
    }
}
