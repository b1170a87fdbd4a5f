package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One slide-menu record as LoginConfigParser builds it from an AD_ArrayOf_menulist entry (or a
 * section record when AD_sezcodice changes). getText() is the form stored in the "menu_data" file
 * and read back by FidelityBaseActivity.loadMenuItems: the 15 fields in constructor order joined
 * by ";-;", ended by the record separator ";_;". The screens read the same fields through getter
 * names of their own.
 */
public class MenuItemParam implements Parcelable {
    private static final String FIELD_SEPARATOR = ";-;";
    private static final String RECORD_SEPARATOR = ";_;";

    private final String sectionCode;   // AD_sezcodice
    private final String sectionTitle;  // AD_seztitolo
    private final String activityCode;  // AD_codice, the MenuItems key; "" in a section record
    private final String label;         // AD_titolo1, text of the slide-menu row
    private final String title;         // AD_titolo2, page title; the address for link keys
    private final String templateUrl;   // AD_icona, icon URL downloaded after login
    private final String iconFile;      // file name of the downloaded icon
    private final String offlineFlag;   // AD_offline, "S" keeps the entry in the menu offline
    private final String param01;
    private final String param02;
    private final String param03;
    private final String param04;
    private final String param05;
    private final String param06;
    private final String sectionFlag;   // "S" for a section record, "N" for an entry

    public MenuItemParam(String sectionCode, String sectionTitle, String activityCode, String label,
                         String title, String templateUrl, String iconFile, String offlineFlag,
                         String param01, String param02, String param03, String param04,
                         String param05, String param06, String sectionFlag) {
        this.sectionCode = sectionCode;
        this.sectionTitle = sectionTitle;
        this.activityCode = activityCode;
        this.label = label;
        this.title = title;
        this.templateUrl = templateUrl;
        this.iconFile = iconFile;
        this.offlineFlag = offlineFlag;
        this.param01 = param01;
        this.param02 = param02;
        this.param03 = param03;
        this.param04 = param04;
        this.param05 = param05;
        this.param06 = param06;
        this.sectionFlag = sectionFlag;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, which is the constructor order.
     */
    protected MenuItemParam(Parcel in) {
        sectionCode = in.readString();
        sectionTitle = in.readString();
        activityCode = in.readString();
        label = in.readString();
        title = in.readString();
        templateUrl = in.readString();
        iconFile = in.readString();
        offlineFlag = in.readString();
        param01 = in.readString();
        param02 = in.readString();
        param03 = in.readString();
        param04 = in.readString();
        param05 = in.readString();
        param06 = in.readString();
        sectionFlag = in.readString();
    }

    public static final Creator<MenuItemParam> CREATOR = new Creator<MenuItemParam>() {
        @Override
        public MenuItemParam createFromParcel(Parcel in) {
            return new MenuItemParam(in);
        }

        @Override
        public MenuItemParam[] newArray(int size) {
            return new MenuItemParam[size];
        }
    };

    /**
     * The "menu_data" record: the 15 fields joined by ";-;" and followed by ";_;". The file is
     * read back without line breaks, so the trailing separator is what keeps records apart.
     */
    public String getText() {
        return sectionCode + FIELD_SEPARATOR
                + sectionTitle + FIELD_SEPARATOR
                + activityCode + FIELD_SEPARATOR
                + label + FIELD_SEPARATOR
                + title + FIELD_SEPARATOR
                + templateUrl + FIELD_SEPARATOR
                + iconFile + FIELD_SEPARATOR
                + offlineFlag + FIELD_SEPARATOR
                + param01 + FIELD_SEPARATOR
                + param02 + FIELD_SEPARATOR
                + param03 + FIELD_SEPARATOR
                + param04 + FIELD_SEPARATOR
                + param05 + FIELD_SEPARATOR
                + param06 + FIELD_SEPARATOR
                + sectionFlag + RECORD_SEPARATOR;
    }

    // ---- record fields ----------------------------------------------------------------------

    /** Section code (AD_sezcodice). */
    public String getTag() {
        return sectionCode;
    }

    /** Section title (AD_seztitolo), shown as the header of a section record. */
    public String getSubtitle() {
        return sectionTitle;
    }

    public String getActivityCode() {
        return activityCode;
    }

    /** Same as getActivityCode: the key looked up in MenuItems. */
    public String getMenuKey() {
        return activityCode;
    }

    /** Same as getActivityCode; HomeActivity tells "HOME" from the news-list codes with it. */
    public String getMenuType() {
        return activityCode;
    }

    /** Same as getActivityCode. */
    public String getId() {
        return activityCode;
    }

    /** Menu row text (AD_titolo1). */
    public String getLabel() {
        return label;
    }

    /** Page title (AD_titolo2); for link keys the address opened in the browser. */
    public String getTitle() {
        return title;
    }

    /** Same as getTitle (movements title). */
    public String getTitolo() {
        return title;
    }

    /** Same as getTitle (prizes list title). */
    public String getCodice() {
        return title;
    }

    /** Same as getTitle (transfer form title). */
    public String getHeader() {
        return title;
    }

    /** Same as getTitle. */
    public String getDescription() {
        return title;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getIconFile() {
        return iconFile;
    }

    public String getOfflineFlag() {
        return offlineFlag;
    }

    /** "S" for a section record, "N" for a menu entry. */
    public String getExtra() {
        return sectionFlag;
    }

    public String getParam01() {
        return param01;
    }

    public String getParam02() {
        return param02;
    }

    public String getParam03() {
        return param03;
    }

    public String getParam04() {
        return param04;
    }

    public String getParam05() {
        return param05;
    }

    public String getParam06() {
        return param06;
    }

    // ---- screen-specific names for the menu parameters --------------------------------------

    /** HOME layout "size|autoscroll|seconds|clickable" (param01, as LoginConfigParser reads it). */
    public String getLayoutConfig() {
        return param01;
    }

    /** Catalogue image URLs, "|"-separated (param01). */
    public String getCatalogUrls() {
        return param01;
    }

    /** Code sent with a personal operation (param01). */
    public String getUserCode() {
        return param01;
    }

    /** Invite-a-friend "mode|flags" (param01). */
    public String getShowPolicy() {
        return param01;
    }

    /** Invite-a-friend e-mail subject (param02). */
    public String getEmailSubject() {
        return param02;
    }

    /** HOME filter labels, "|"-separated (param02). */
    public String getDescriptions() {
        return param02;
    }

    /** Invite-a-friend e-mail body (param03). */
    public String getEmailBody() {
        return param03;
    }

    /** HOME filter values, "|"-separated (param03). */
    public String getLinks() {
        return param03;
    }

    /** Prize list "type|active" options (param03). */
    public String getOpzioniPremio() {
        return param03;
    }

    /** Screen settings string (param04; CardActivity keeps it as "PARAM04"). */
    public String getParams() {
        return param04;
    }

    /** Same as getParams (personal operation settings). */
    public String getParameters() {
        return param04;
    }

    /** Same as getParams (order settings). */
    public String getParamValues() {
        return param04;
    }

    /** Same as getParams (transfer confirmation settings). */
    public String getConfigValues() {
        return param04;
    }

    /** Same as getParams (prize screens' texts). */
    public String getMessaggi() {
        return param04;
    }

    /** Same as getParams (map "snippet|arrows|clickMode"). */
    public String getExtraParams() {
        return param04;
    }

    /** Same as getParams (events "id|code"). */
    public String getSearchParams() {
        return param04;
    }

    /** Same as getParams (movements type). */
    public String getTipoString() {
        return param04;
    }

    /** HOME slider link kinds "E"/"I", "|"-separated (param04). */
    public String getSubtitles() {
        return param04;
    }

    /** Invite-a-friend SMS body (param04). */
    public String getSmsBody() {
        return param04;
    }

    /**
     * Points-of-sale filter labels (param04): PdvParams pairs the stored param04 list with the
     * param05 list, padded to its length.
     */
    public String getListLabels() {
        return param04;
    }

    /** Filter-tab labels, "|"-separated (param05, as CouponListActivity uses PARAM05). */
    public String getLabelsString() {
        return param05;
    }

    /** Same as getLabelsString (events). */
    public String getFilterLabels() {
        return param05;
    }

    /** Same as getLabelsString (prizes). */
    public String getValoriPremi() {
        return param05;
    }

    /** HOME slider images; filter labels outside HOME (param05). */
    public String getTitles() {
        return param05;
    }

    /** Points-of-sale filter codes (param05). */
    public String getListCodes() {
        return param05;
    }

    /** Invite-a-friend WhatsApp URL template (param05). */
    public String getWhatsappUrlTemplate() {
        return param05;
    }

    /** Filter-tab values, "|"-separated (param06, as CouponListActivity uses PARAM06). */
    public String getValuesString() {
        return param06;
    }

    /** Same as getValuesString (events). */
    public String getFilterIds() {
        return param06;
    }

    /** Same as getValuesString (prizes). */
    public String getCodiciPremi() {
        return param06;
    }

    /** HOME slider targets; filter values outside HOME (param06). */
    public String getDates() {
        return param06;
    }

    /** Points-of-sale "search hint|display mode" (param06). */
    public String getTypeParams() {
        return param06;
    }

    /** Invite-a-friend WhatsApp mode (param06). */
    public String getWhatsappMode() {
        return param06;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionCode);
        dest.writeString(sectionTitle);
        dest.writeString(activityCode);
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(templateUrl);
        dest.writeString(iconFile);
        dest.writeString(offlineFlag);
        dest.writeString(param01);
        dest.writeString(param02);
        dest.writeString(param03);
        dest.writeString(param04);
        dest.writeString(param05);
        dest.writeString(param06);
        dest.writeString(sectionFlag);
    }
}
