/*
 * Holds the settings for the game screen. The constructor turns a menu item's pipe-separated
 * parameter string into 21 positional fields, fills blank display texts from string resources and
 * clamps coded fields to their allowed values, and the object then travels between screens as a
 * Parcelable. isValidCode checks a typed or scanned code against the configured type list, pairing
 * each type with the minimum and maximum length at the same index. Afterwards, setScannedCode and
 * setResult add the scanned code and the server's Advertisement, which replaces the default
 * unregistered-play message when it carries text. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package it.nbf.mandorlacchio.ui.game;

import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.Advertisement;
import it.nbf.mandorlacchio.model.MenuItemParam;

/**
 * Parameters for the game screen, parsed from a menu item's pipe-separated settings.
 */
public class GameParams implements Parcelable {
    /**
     * Rebuilds instances from a Parcel through the Parcel constructor; Android looks this field up
     * by name, so it must stay public, static and called CREATOR.
     */
    public static final Creator<GameParams> CREATOR = new Creator<GameParams>() {
        @Override
        public GameParams createFromParcel(Parcel in) {
            return new GameParams(in);
        }

        @Override
        public GameParams[] newArray(int size) {
            return new GameParams[size];
        }
    };

    /**
     * Field 17 exactly as configured, possibly empty; kept apart from resultTitle, which
     * substitutes the resource default when this is empty, and both are parcelled.
     */
    private final String resultTitleRaw;
    private final String codeFormat;
    private final String invalidCodeMessage;
    private final String gameTitle;
    private final String scanHint;
    private final String orText;
    private final String enterCodeHint;
    private final String playLabel;
    private final String promoText;
    private final String promoLink;
    private final String promoImage;
    private final String actionType;
    private final String altPlayLabel;
    private final String altAction;

    private final String mode;
    private final boolean barcodeOption;
    private final boolean codeOption;
    private final String scanFormats;
    private final String[] types;
    private final String extraParam;
    private final String resultTitle;

    /**
     * Per-type length bounds aligned by index with types; they stay empty when their field is
     * blank, and an entry of -1 means that type has no bound on that side.
     */
    private int[] minLengths = new int[0];
    private int[] maxLengths = new int[0];

    /**
     * result and scannedCode stay null until their setters run, while unregisteredMessage starts
     * as a resource text and may be replaced in setResult.
     */
    private Advertisement result;
    private String title;
    private String scannedCode;
    private String unregisteredMessage;

    /**
     * Reads values in the same sequence writeToParcel writes them: the strings first, then the two
     * option flags as bytes, the three arrays, and finally title, result, scannedCode and
     * unregisteredMessage. Changing the order in one method without the other makes fields receive
     * each other's values.
     */
    protected GameParams(Parcel in) {
        invalidCodeMessage = in.readString();
        codeFormat = in.readString();
        scanHint = in.readString();
        orText = in.readString();
        enterCodeHint = in.readString();
        playLabel = in.readString();
        promoText = in.readString();
        promoLink = in.readString();
        promoImage = in.readString();
        actionType = in.readString();
        resultTitleRaw = in.readString();
        altPlayLabel = in.readString();
        altAction = in.readString();
        gameTitle = in.readString();
        mode = in.readString();
        scanFormats = in.readString();
        extraParam = in.readString();
        resultTitle = in.readString();
        // Booleans travel as single bytes, any non-zero byte meaning true.
        barcodeOption = in.readByte() != 0;
        codeOption = in.readByte() != 0;
        types = in.createStringArray();
        minLengths = in.createIntArray();
        maxLengths = in.createIntArray();
        title = in.readString();
        result = in.readParcelable(Advertisement.class.getClassLoader());
        scannedCode = in.readString();
        unregisteredMessage = in.readString();
    }

    /**
     * Indexes 0 to 20 of the split result are read directly, so it must hold at least 21 entries;
     * the activity is used only to look up fallback texts from resources.
     */
    public GameParams(MenuItemParam mParam, FidelityBaseActivity activity) {
        title = mParam.getTitle();
        // An empty menu title falls back to the generic game title resource.
        if (title.equals("")) {
            title = activity.getResources().getString(R.string.title_game);
        }

        // 21 pipe-separated settings fields
        String[] values = SpUtility.splitPadded(mParam.getParams(), "\\|", 21);

        // Only AUTO and MAN are accepted; any other value, including empty, becomes MAN.
        mode = switch (values[0]) {
            case "AUTO", "MAN" -> values[0];
            default -> "MAN";
        };

        int options;
        try {
            // Options is a bit mask: bit 1 enables barcode scanning and bit 2 manual code entry.
            // Blank or unparseable input gives 3, both enabled; "1" gives barcode only, "2" code
            // only, "0" neither.
            options = values[1].equals("") ? 3 : Integer.parseInt(values[1]);
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_GameParamClass", "2-", e);
            options = 3;
        }
        barcodeOption = (options & 1) == 1;
        codeOption = (options & 2) == 2;

        // An empty scan-formats field defaults to "15" before formatting.
        scanFormats = SpUtility.formatNameFromCode(values[2].equals("") ? "15" : values[2]);

        // Types are separated by '*'; the -1 limit keeps trailing empty entries, so "PERS*" yields
        // two types, the second empty, which isValidCode treats as accepting any code. A blank
        // field gives the single type NONE.
        types = !values[3].equals("") ? values[3].split("\\*", -1) : new String[]{"NONE"};

        extraParam = values[4];

        // Minimum lengths use the same '*' separator and positions as types; each entry that fails
        // to parse is stored as -1 and logged, so "6*x" gives [6, -1].
        if (!values[5].equals("")) {

            String[] temp = values[5].split("\\*", -1);
            minLengths = new int[temp.length];
            for (int i = 0; i < temp.length; i++) {
                minLengths[i] = -1;
                try {
                    minLengths[i] = Integer.parseInt(temp[i]);
                } catch (Exception e) {
                    minLengths[i] = -1;
                    CrashLogger.recordCaughtException("SP_GameParamClass", "3-", e);
                }
            }
        }

        // Maximum lengths are parsed the same way, with -1 for entries that do not parse.
        if (!values[6].equals("")) {

            String[] temp = values[6].split("\\*", -1);
            maxLengths = new int[temp.length];
            for (int i = 0; i < temp.length; i++) {
                maxLengths[i] = -1;
                try {
                    maxLengths[i] = Integer.parseInt(temp[i]);
                } catch (Exception e) {
                    maxLengths[i] = -1;
                    CrashLogger.recordCaughtException("SP_GameParamClass", "4-", e);
                }
            }
        }


        // Blank display texts from here on fall back to string resources; codeFormat, the promo
        // fields, altAction and gameTitle are kept as given, even when empty.
        invalidCodeMessage = values[7].equals("") ? activity.getResources().getString(R.string.lbl_codicegnonvalido) : values[7];
        codeFormat = values[8];
        scanHint = values[9].equals("") ? activity.getResources().getString(R.string.lbl_inquadrabarcode) : values[9];
        orText = values[10].equals("") ? activity.getResources().getString(R.string.lbl_oppure) : values[10];
        enterCodeHint = values[11].equals("") ? activity.getResources().getString(R.string.lbl_inserirecodicegiocata) : values[11];
        playLabel = values[12].equals("") ? activity.getResources().getString(R.string.lbl_gioca) : values[12];
        promoText = values[13];
        promoLink = values[14];
        promoImage = values[15];

        // Only action types 01, 02 and 03 are kept; anything else becomes 01.
        actionType = switch (values[16]) {
            case "01", "02", "03" -> values[16];
            default -> "01";
        };

        resultTitleRaw = values[17];
        resultTitle = resultTitleRaw.equals("") ? activity.getResources().getString(R.string.title_esitogame) : resultTitleRaw;

        altPlayLabel = values[18].equals("") ? activity.getResources().getString(R.string.btn_altragiocata) : values[18];


        altAction = values[19];
        gameTitle = values[20];

        // Default message, replaced by setResult when the server's result carries its own message.
        unregisteredMessage = activity.getResources().getString(R.string.lbl_giocatanonregistrata);

    }

    public String getTitle() {
        return title;
    }

    public String getResultTitle() {
        return resultTitle;
    }

    public boolean isBarcodeOption() {
        return barcodeOption;
    }

    public boolean isCodeOption() {
        return codeOption;
    }

    public void setScannedCode(String fidelityCodeFromBarcode) {
        this.scannedCode = fidelityCodeFromBarcode;
    }

    /**
     * The result must be non-null, since its message is read at once; an empty message keeps the
     * previous unregistered-play text.
     */
    public void setResult(Advertisement result) {
        this.result = result;
        if (!result.getMessage().equals("")) {
            unregisteredMessage = result.getMessage();
        }
    }

    // A code is valid if it matches any configured type together with that type's length bounds
    boolean isValidCode(String code) {

        // An empty code is always rejected; with no types and no bounds configured at all, any
        // non-empty code passes.
        if (code.equals("")) return false;
        if (getTypes().length == 0 && getMinLengths().length == 0 && getMaxLengths().length == 0) return true;

        String[] strings = getTypes();
        int[] minLength = getMinLengths();
        int[] maxLengths = getMaxLengths();

        try {
            // Tries each configured type in turn and accepts on the first whose check and length
            // bounds both pass. For example, types CARD_NBF1*PERS, min 13*4 and max 13* give
            // minimums [13, 4] and maximums [13, -1]; a five-character code that fails the card
            // check is still accepted at index 1, since 5 >= 4 and -1 leaves the maximum open.
            for (int i = 0; i < getTypes().length; i++) {
                int type = -1;  //Recognize Type
                // Unknown type names keep -1 and fall into the default branch below, which accepts
                // the code just like PERS and NONE.
                type = switch (strings[i]) {
                    case "CARD_NBF1" -> 0;
                    case "COUPON_NBF1" -> 1;
                    case "GIOCATA_NBF1" -> 2;
                    case "PERS" -> 3;
                    case "NONE" -> 4;   //Valido di default
                    default -> type;
                };

                boolean isValid = switch (type) {
                    case 0 -> SpUtility.isValidCardNumber(code);
                    case 1 -> SpUtility.isType2Code(code);
                    case 2 -> SpUtility.isType3Code(code);
                    case 3 -> true;
                    case 4 -> true;     //No controls
                    default -> true;
                };

                // A bound is ignored when its array is shorter than the type list or the entry is
                // negative, so types beyond the configured lengths are checked by type alone.
                if (isValid
                        && (minLength.length <= i || minLength[i] < 0 || code.length() >= minLength[i])
                        && (maxLengths.length <= i || maxLengths[i] < 0 || code.length() <= maxLengths[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception raised during the checks is logged and makes the code count as
            // invalid.
            CrashLogger.recordCaughtException("SP_GameParamClass", "5-", e);
            return false;
        }
        return false;
    }

    public String getScannedCode() {
        return scannedCode;
    }

    public String getAltPlayLabel() {
        return altPlayLabel;
    }

    public String getAltAction() {
        return altAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getUnregisteredMessage() {
        return unregisteredMessage;
    }

    public Advertisement getResult() {
        return result;
    }

    public int[] getMaxLengths() {
        return maxLengths;
    }

    public int[] getMinLengths() {
        return minLengths;
    }

    public String getInvalidCodeMessage() {
        return invalidCodeMessage;
    }

    public String getCodeFormat() {
        return codeFormat;

    }

    public String getScanHint() {
        return scanHint;
    }

    public String getOrText() {
        return orText;
    }

    public String getEnterCodeHint() {
        return enterCodeHint;
    }

    public String getPlayLabel() {
        return playLabel;
    }

    public String getPromoText() {
        return promoText;
    }

    public String getPromoLink() {
        return promoLink;
    }

    public String getPromoImage() {
        return promoImage;
    }

    public String[] getTypes() {
        return types;
    }

    public String getActionType() {
        return actionType;
    }

    /**
     * Writes in the exact order the Parcel constructor reads; result goes through writeParcelable,
     * so Advertisement must itself be Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invalidCodeMessage);
        dest.writeString(codeFormat);
        dest.writeString(scanHint);
        dest.writeString(orText);
        dest.writeString(enterCodeHint);
        dest.writeString(playLabel);
        dest.writeString(promoText);
        dest.writeString(promoLink);
        dest.writeString(promoImage);
        dest.writeString(actionType);
        dest.writeString(resultTitleRaw);
        dest.writeString(altPlayLabel);
        dest.writeString(altAction);
        dest.writeString(gameTitle);
        dest.writeString(mode);
        dest.writeString(scanFormats);
        dest.writeString(extraParam);
        dest.writeString(resultTitle);
        dest.writeByte((byte) (barcodeOption ? 1 : 0));
        dest.writeByte((byte) (codeOption ? 1 : 0));
        dest.writeStringArray(types);
        dest.writeIntArray(minLengths);
        dest.writeIntArray(maxLengths);
        dest.writeString(title);
        dest.writeParcelable(result, flags);
        dest.writeString(scannedCode);
        dest.writeString(unregisteredMessage);
    }

    public String getMode() {
        return mode;
    }

    public String getScanFormats() {
        return scanFormats;
    }
}
