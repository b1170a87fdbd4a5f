/*
 * Represents one point of sale read from an XML element, keeping its contact, location, social and
 * image fields as raw strings plus four rule rows. The XML constructor stores each rule's raw text
 * and its '|'-separated parameter string; parseRuleFields must then be called to split each
 * parameter into a size number, flag, text and level, otherwise those derived values stay null.
 * Instances cross component boundaries as a Parcelable whose write and read sides follow one fixed
 * field order. A disabled instance serves as a placeholder row, and onOpen and onClose track
 * whether the row is selected.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

/**
 * Applicazione concreta di un'entry di tipo pdv.
 */
public class Pdv implements Parcelable, RowList.Row {

    /**
     * Android finds this field by name to unparcel Pdv objects; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<Pdv> CREATOR = new Creator<Pdv>() {
        @Override
        public Pdv createFromParcel(Parcel in) {
            return new Pdv(in);
        }

        @Override
        public Pdv[] newArray(int size) {
            return new Pdv[size];
        }
    };

    /**
     * Plain fields start as empty strings, so an instance made by the no-argument constructor,
     * such as a placeholder, returns "" from these getters rather than null.
     */
    protected String idPdv = "";
    protected String businessName = "";
    protected String address = "";
    protected String postalCode = "";
    protected String city = "";
    protected String province = "";
    protected String nation = "";
    protected String phone = "";
    protected String fax = "";
    protected String email = "";
    protected String vatNumber = "";
    protected String description = "";
    protected String latitude = "";
    protected String longitude = "";
    protected String url = "";
    protected String facebook = "";
    protected String twitter = "";
    protected String instagram = "";
    protected String youtube = "";
    protected String pinterest = "";
    protected String whatsapp = "";
    protected String preference = "";
    protected String image = "";
    protected String images = "";
    protected String gallery = "";
    protected String extraCode01 = "";
    protected String cardId = "";
    /**
     * enabled set to false marks a placeholder row (see isPlaceholder); selected is switched by
     * onOpen and onClose.
     */
    protected boolean enabled = true;
    private boolean selected = false;

    /**
     * Raw rule rows from AD_rigatestoNN and AD_rigaparamNN; the param strings are the only input
     * to parseRuleFields.
     */
    protected String ruleText01;
    protected String ruleParam01;
    protected String ruleText02;
    protected String ruleParam02;
    protected String ruleText03;
    protected String ruleParam03;
    protected String ruleText04;
    protected String ruleParam04;

    /**
     * Derived by parseRuleFields from ruleParam01 as a size number, an on/off flag, a text and a
     * level. They stay null until that method runs and are boxed so the Parcel can record the
     * null.
     */
    protected Integer rule01Number;
    protected Boolean rule01Flag;
    protected String rule01Text;
    protected String rule01Level;

    protected Integer rule02Number;
    protected Boolean rule02Flag;
    protected String rule02Text;
    protected String rule02Level;

    protected Integer rule03Number;
    protected Boolean rule03Flag;
    protected String rule03Text;
    protected String rule03Level;

    protected Integer rule04Number;
    protected Boolean rule04Flag;
    protected String rule04Text;
    protected String rule04Level;

    /**
     * Leaves every plain string at "" and every rule value null; createPlaceholder builds on it.
     */
    public Pdv() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected Pdv(Parcel in) {
        idPdv = in.readString();
        businessName = in.readString();
        address = in.readString();
        postalCode = in.readString();
        city = in.readString();
        province = in.readString();
        nation = in.readString();
        phone = in.readString();
        fax = in.readString();
        email = in.readString();
        vatNumber = in.readString();
        description = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        url = in.readString();
        facebook = in.readString();
        twitter = in.readString();
        instagram = in.readString();
        youtube = in.readString();
        pinterest = in.readString();
        whatsapp = in.readString();
        preference = in.readString();
        image = in.readString();
        images = in.readString();
        gallery = in.readString();
        extraCode01 = in.readString();
        cardId = in.readString();
        ruleText01 = in.readString();
        ruleParam01 = in.readString();
        ruleText02 = in.readString();
        ruleParam02 = in.readString();
        ruleText03 = in.readString();
        ruleParam03 = in.readString();
        ruleText04 = in.readString();
        ruleParam04 = in.readString();

        // A presence byte tells whether an int follows: 0 restores null, any other value reads the
        // number.
        if (in.readByte() == 0) {
            rule01Number = null;
        } else {
            rule01Number = in.readInt();
        }
        byte tmpRule01Flag = in.readByte();
        // Flag byte 0 restores null, 1 gives true and any other value false, matching the 0/1/2
        // encoding in writeToParcel.
        rule01Flag = tmpRule01Flag == 0 ? null : tmpRule01Flag == 1;
        rule01Text = in.readString();
        rule01Level = in.readString();

        if (in.readByte() == 0) {
            rule02Number = null;
        } else {
            rule02Number = in.readInt();
        }
        byte tmpRule02Flag = in.readByte();
        rule02Flag = tmpRule02Flag == 0 ? null : tmpRule02Flag == 1;
        rule02Text = in.readString();
        rule02Level = in.readString();

        if (in.readByte() == 0) {
            rule03Number = null;
        } else {
            rule03Number = in.readInt();
        }
        byte tmpRule03Flag = in.readByte();
        rule03Flag = tmpRule03Flag == 0 ? null : tmpRule03Flag == 1;
        rule03Text = in.readString();
        rule03Level = in.readString();

        if (in.readByte() == 0) {
            rule04Number = null;
        } else {
            rule04Number = in.readInt();
        }
        byte tmpRule04Flag = in.readByte();
        rule04Flag = tmpRule04Flag == 0 ? null : tmpRule04Flag == 1;
        rule04Text = in.readString();
        rule04Level = in.readString();

        // enabled and selected come last, one byte each, where any non-zero byte means true.
        enabled = in.readByte() != 0;
        selected = in.readByte() != 0;

    }

    /**
     * Fills only the plain fields and the raw rule rows; the rule0N values stay null until
     * parseRuleFields is called, and enabled stays true, so the row is never a placeholder.
     */
    public Pdv(BaseActivity activity, XmlReader r, Element xml) {
        // leggiamo i dati grezzi dall'XML
        idPdv = r.getTagValue(xml, "AD_idpdv");
        businessName = r.getTagValue(xml, "AD_ragsoc");
        address = r.getTagValue(xml, "AD_indirizzo");
        postalCode = r.getTagValue(xml, "AD_cap");
        city = r.getTagValue(xml, "AD_citta");
        province = r.getTagValue(xml, "AD_prov");
        nation = r.getTagValue(xml, "AD_nazione");
        phone = r.getTagValue(xml, "AD_tel");
        fax = r.getTagValue(xml, "AD_fax");
        email = r.getTagValue(xml, "AD_email");
        vatNumber = r.getTagValue(xml, "AD_piva");
        description = r.getTagValue(xml, "AD_descragg");
        latitude = r.getTagValue(xml, "AD_lat");
        longitude = r.getTagValue(xml, "AD_lon");
        url = r.getTagValue(xml, "AD_url");
        facebook = r.getTagValue(xml, "AD_facebook");
        twitter = r.getTagValue(xml, "AD_twitter");
        instagram = r.getTagValue(xml, "AD_instagram");
        youtube = r.getTagValue(xml, "AD_youtube");
        pinterest = r.getTagValue(xml, "AD_pinterest");
        whatsapp = r.getTagValue(xml, "AD_whatsapp");
        preference = r.getTagValue(xml, "AD_pref");
        image = r.getTagValue(xml, "AD_immagine");
        images = r.getTagValue(xml, "AD_immagini");
        gallery = r.getTagValue(xml, "AD_galleria");
        extraCode01 = r.getTagValue(xml, "AD_pc01");
        cardId = r.getTagValue(xml, "AD_idcard");

        ruleText01 = r.getTagValue(xml, "AD_rigatesto01");
        ruleParam01 = r.getTagValue(xml, "AD_rigaparam01");
        ruleText02 = r.getTagValue(xml, "AD_rigatesto02");
        ruleParam02 = r.getTagValue(xml, "AD_rigaparam02");
        ruleText03 = r.getTagValue(xml, "AD_rigatesto03");
        ruleParam03 = r.getTagValue(xml, "AD_rigaparam03");
        ruleText04 = r.getTagValue(xml, "AD_rigatesto04");
        ruleParam04 = r.getTagValue(xml, "AD_rigaparam04");

    }

    /**
     * Produces an empty, disabled row; PdvList appends one in requestNextBlock and removes it in
     * onBlockChanged when it is still the last row.
     */
    public static Pdv createPlaceholder(BaseActivity baseActivity) {
        Pdv x = new Pdv();
        x.enabled = false;
        return x;
    }

    public Integer getRule03Number() {
        return rule03Number;
    }

    public Integer getRule04Number() {
        return rule04Number;
    }

    public String getGallery() {
        return gallery;
    }

    public String getIdPdv() {
        return idPdv;
    }

    public String getImage() {
        return image;
    }

    public String getImages() {
        return images;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Joins the non-empty parts into up to two lines: address "Via Roma 1", postal code "00100",
     * city "Roma" and province "RM" give "Via Roma 1\n00100 Roma (RM)"; with only city "Roma" set
     * the result is "Roma ".
     */
    public String getFullAddress() {
        String result = address.equals("") ? "" : address + "\n";
        result += postalCode.equals("") ? "" : postalCode + " ";
        result += city.equals("") ? "" : city + " ";
        result += province.equals("") ? "" : "(" + province + ")";
        return result;
    }

    public String getInstagram() {
        return instagram;
    }

    /**
     * The conditional yields latitude in both branches, so the stored text is returned unchanged;
     * getLongitude works the same way.
     */
    public String getLatitude() {
        latitude = (latitude.equals("") ? "" : latitude);
        return latitude;
    }

    public String getLongitude() {
        longitude = (longitude.equals("") ? "" : longitude);
        return longitude;
    }

    public String getExtraCode01() {
        return extraCode01;
    }

    public String getPinterest() {
        return pinterest;
    }

    public String getProvince() {
        return province;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getRuleText01() {
        return ruleText01;
    }

    public String getRuleText02() {
        return ruleText02;
    }

    public String getRuleText03() {
        return ruleText03;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public String getRuleText04() {
        return ruleText04;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Replaces every '/' with '-', so "055/123456" becomes "055-123456"; all other characters are
     * kept.
     */
    public String getNormalizedPhone() {
        return phone.replace("/", "-");
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public String getRule01Level() {
        return rule01Level;
    }

    public String getRule02Level() {
        return rule02Level;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getRule03Level() {
        return rule03Level;
    }

    public String getRule04Level() {
        return rule04Level;
    }

    public String getYoutube() {
        return youtube;
    }

    public Boolean getRule01Flag() {
        return rule01Flag;
    }

    /**
     * True only for rows built by createPlaceholder or unparceled with enabled false.
     */
    public boolean isPlaceholder() {
        return !enabled;
    }

    public Boolean getRule02Flag() {
        return rule02Flag;
    }

    /**
     * Only an exact, case-sensitive "S" counts as preferred; "N", "" or "s" do not.
     */
    public boolean isPreferred() {
        return preference.equals("S");
    }

    public Boolean getRule03Flag() {
        return rule03Flag;
    }

    public Boolean getRule04Flag() {
        return rule04Flag;
    }

    /**
     * Every Pdv passes this check, so PdvList.addItem keeps every parsed row.
     */
    public boolean isValid() { return true; }

    public String getRule01Text() {
        return rule01Text;
    }

    /**
     * Writes the same "S" or "N" values that isPreferred reads, and preference is parceled, so the
     * change survives a round trip.
     */
    public void setPreferred(boolean value) {
        preference = (value ? "S" : "N");
    }

    /**
     * Every Pdv reports an empty section code.
     */
    @Override
    public String getSectionCode() {
        return "";
    }

    /**
     * First resets all four rules to defaults (number 13, rule 01 flag true and the others false,
     * empty text and level), then overwrites them from each ruleParam, whose fields are
     * size|flag|text|level. Calling it again recomputes everything from the raw params.
     */
    public void parseRuleFields() {
        // 13 is both the fallback and the value parseRuleNumber gives for "S".
        final Integer DEFAULT_RULE_NUMBER = 13;

        rule01Number = DEFAULT_RULE_NUMBER;
        rule01Flag = true;
        rule01Text = "";
        rule01Level = "";

        rule02Number = DEFAULT_RULE_NUMBER;
        rule02Flag = false;
        rule02Text = "";
        rule02Level = "";

        rule03Number = DEFAULT_RULE_NUMBER;
        rule03Flag = false;
        rule03Text = "";
        rule03Level = "";

        rule04Number = DEFAULT_RULE_NUMBER;
        rule04Flag = false;
        rule04Text = "";
        rule04Level = "";

        // ogni rigaparam contiene fino a quattro campi separati da '|'
        try { // rigaparam01
            // The -1 limit keeps trailing empty fields, so "M|S||" yields four elements; missing
            // fields keep their defaults and any after the fourth are ignored. Example:
            // "M|S|Text|L" gives 15, true, "Text", "L".
            String[] elements = ruleParam01.split("\\|", -1);
            for (int i = 0; i < elements.length; i++) {
                if (i==0) {
                    try {
                        rule01Number = parseRuleNumber(elements[i]);
                    } catch(Exception e) {
                        rule01Number = DEFAULT_RULE_NUMBER;
                    }
                }
                else if (i==1) {
                    // Rule 01's flag is on unless the field is exactly "N", so "" or "S" leave it
                    // true.
                    rule01Flag = !elements[i].equals("N");
                }
                else if (i==2) {
                    rule01Text = elements[i];
                }
                else if (i==3) {
                    rule01Level = elements[i];
                }
            }
        } catch (Exception ex) {
            // Reached when the split throws, as it does for a null ruleParam01; the rule then gets
            // its defaults but with level "L" instead of the "" set before the try.
            rule01Number = DEFAULT_RULE_NUMBER;
            rule01Flag = true;
            rule01Text = "";
            rule01Level = "L";
        }

        try { // rigaparam02
            String[] elements = ruleParam02.split("\\|", -1);
            for (int i = 0; i < elements.length; i++) {
                if (i==0) {
                    try {
                        rule02Number = parseRuleNumber(elements[i]);
                    } catch (Exception e) {
                        rule02Number = DEFAULT_RULE_NUMBER;
                    }
                }
                else if (i==1) {
                    // Unlike rule 01, only an exact "S" turns this flag on, so "" leaves it false;
                    // rules 03 and 04 follow the same rule.
                    rule02Flag = elements[i].equals("S");
                }
                else if (i==2) {
                    rule02Text = elements[i];
                }
                else if (i==3){
                    rule02Level = elements[i];
                }
            }
        } catch(Exception ex) {
            // Fallback when the split throws: flag false, empty text and level "L"; rules 03 and
            // 04 use the same values.
            rule02Number = DEFAULT_RULE_NUMBER;
            rule02Flag = false;
            rule02Text = "";
            rule02Level = "L";
        }

        try { // rigaparam03
            String[] elements = ruleParam03.split("\\|", -1);
            for (int i = 0; i < elements.length; i++) {
                if (i==0) {
                    try {
                        rule03Number = parseRuleNumber(elements[i]);
                    } catch(Exception e) {
                        rule03Number = DEFAULT_RULE_NUMBER;
                    }
                }
                else if (i==1) {
                    rule03Flag = elements[i].equals("S");
                }
                else if (i==2) {
                    rule03Text = elements[i];
                }
                else if (i==3){
                    rule03Level = elements[i];
                }
            }
        } catch(Exception e) {
            rule03Number = DEFAULT_RULE_NUMBER;
            rule03Flag = false;
            rule03Text = "";
            rule03Level = "L";
        }

        try { // rigaparam04
            String[] elements = ruleParam04.split("\\|", -1);
            for (int i = 0; i < elements.length; i++) {
                if (i==0) {
                    try {
                        rule04Number = parseRuleNumber(elements[i]);
                    } catch(Exception e) {
                        rule04Number = DEFAULT_RULE_NUMBER;
                    }
                }
                else if (i==1) {
                    rule04Flag = elements[i].equals("S");
                }
                else if (i==2) {
                    rule04Text = elements[i];
                }
                else if (i==3){
                    rule04Level = elements[i];
                }
            }
        } catch(Exception e) {
            rule04Number = DEFAULT_RULE_NUMBER;
            rule04Flag = false;
            rule04Text = "";
            rule04Level = "L";
        }

    }

    /**
     * Marks the row as selected; the state is carried through the Parcel.
     */
    @Override
    public void onOpen() {
        selected = true;
    }

    /**
     * Clears the selection set by onOpen.
     */
    @Override
    public void onClose() {
        selected = false;
    }

    public String getRule02Text() {
        return rule02Text;
    }

    public String getRule03Text() {
        return rule03Text;
    }

    public String getRule04Text() {
        return rule04Text;
    }

    /**
     * Maps a size letter to a number: "S" gives 13, "M" 15, "L" 17, and any other text, including
     * "" or lowercase letters, gives 13. A null argument throws NullPointerException, which the
     * callers in parseRuleFields catch.
     */
    public Integer parseRuleNumber(String ruleParam) {

        final Integer DEFAULT_RULE_NUMBER = 13;

        if (ruleParam.equals("S")) { return DEFAULT_RULE_NUMBER; }
        else if (ruleParam.equals("M")) { return DEFAULT_RULE_NUMBER + 2; }
        else if (ruleParam.equals("L")) { return DEFAULT_RULE_NUMBER + 4; }
        else {
            return DEFAULT_RULE_NUMBER;
        }

    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them: all strings first, then
     * for each rule a presence byte with an optional int, a flag byte, text and level, then
     * enabled and selected.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(idPdv);
        dest.writeString(businessName);
        dest.writeString(address);
        dest.writeString(postalCode);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(nation);
        dest.writeString(phone);
        dest.writeString(fax);
        dest.writeString(email);
        dest.writeString(vatNumber);
        dest.writeString(description);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(url);
        dest.writeString(facebook);
        dest.writeString(twitter);
        dest.writeString(instagram);
        dest.writeString(youtube);
        dest.writeString(pinterest);
        dest.writeString(whatsapp);
        dest.writeString(preference);
        dest.writeString(image);
        dest.writeString(images);
        dest.writeString(gallery);
        dest.writeString(extraCode01);
        dest.writeString(cardId);
        dest.writeString(ruleText01);
        dest.writeString(ruleParam01);
        dest.writeString(ruleText02);
        dest.writeString(ruleParam02);
        dest.writeString(ruleText03);
        dest.writeString(ruleParam03);
        dest.writeString(ruleText04);
        dest.writeString(ruleParam04);

        // Byte 1 followed by the int, or byte 0 alone when the number is null, so the reader knows
        // whether an int follows.
        if (rule01Number == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(rule01Number);
        }
        // Flag encoding: 0 for null, 1 for true, 2 for false.
        dest.writeByte((byte) (rule01Flag == null ? 0 : (rule01Flag ? 1 : 2)));
        dest.writeString(rule01Text);
        dest.writeString(rule01Level);

        if (rule02Number == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(rule02Number);
        }
        dest.writeByte((byte) (rule02Flag == null ? 0 : (rule02Flag ? 1 : 2)));
        dest.writeString(rule02Text);
        dest.writeString(rule02Level);

        if (rule03Number == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(rule03Number);
        }
        dest.writeByte((byte) (rule03Flag == null ? 0 : (rule03Flag ? 1 : 2)));
        dest.writeString(rule03Text);
        dest.writeString(rule03Level);

        if (rule04Number == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(rule04Number);
        }
        dest.writeByte((byte) (rule04Flag == null ? 0 : (rule04Flag ? 1 : 2)));
        dest.writeString(rule04Text);
        dest.writeString(rule04Level);

        // One byte per boolean, which the reader turns back into true for any non-zero value.
        dest.writeByte((byte)(enabled ? 1 : 0));
        dest.writeByte((byte)(selected ? 1 : 0));

    }

    public Integer getRule01Number() {
        return rule01Number;
    }

    public Integer getRule02Number() {
        return rule02Number;
    }

}
