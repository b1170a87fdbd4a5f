/*
 * Holds the configuration of the code registration screens, parsed once from a menu item's
 * pipe-separated parameter string, plus the host reply added later by setResult. OpePersActivity
 * builds it from the menu item, uses its labels and flags for the widgets, and uses validateCode
 * for both typed and scanned codes. It then parcels the object, reply included, to
 * OpePersEsitoActivity. Most empty parameter slots fall back to string resources from the given
 * Activity, and the first slot is a bit mask for typing, camera and automatic scanning. Parcel
 * reading and writing follow one fixed field order.
 */
package it.nbf.mandorlacchio.ui.opepers;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.TripleMessageAlt;

public class OpePersParam implements Parcelable {
    /**
     * Intent extra key under which the parcelled object passes to the result screen.
     */
    public static String EXTRA_PARAM = "OPEPERS_PARAM";

    /**
     * Required by Parcelable so that getParcelableExtra can rebuild the object through the Parcel
     * constructor.
     */
    public static final Creator<OpePersParam> CREATOR = new Creator<OpePersParam>() {
        @Override
        public OpePersParam createFromParcel(Parcel in) {
            return new OpePersParam(in);
        }

        @Override
        public OpePersParam[] newArray(int size) {
            return new OpePersParam[size];
        }
    };

    public boolean isConfirmRequired() {
        return confirmRequired;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public boolean isAutoScan() {
        return autoScan;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isNextButtonVisible() {
        return nextButtonVisible;
    }

    /**
     * Called with the parsed host reply just before the result screen starts; the reply is
     * parcelled along with the other fields.
     */
    public void setResult(TripleMessageAlt result) {
        this.result = result;
    }

    private final String userCode;
    /**
     * Accepted code types, one per position; the type at position i is checked together with
     * minLengths[i] and maxLengths[i].
     */
    private String[] types = new String[0]; // CARD_NBF1, COUPON_NBF1, GIOCATA_NBF1, PERS, NONE
    /**
     * A value of -1 at a position means no lower bound; -1 is also stored when the slot was not a
     * number.
     */
    private int[] minLengths = new int[0]; // lunghezza minima del codice
    private int[] maxLengths = new int[0]; // lunghezza massima del codice
    private String extraInfo;

    private String title = "";                 // Il titolo da visualizzare
    private final boolean inputEnabled;          // Se true mostra la casella in modo da consente l'immissione di un codice
    private final boolean cameraEnabled;         // Se true abilia la barra di abilitazione della camera
    private final boolean autoScan;
    private final String invalidCodeMessage;


    private final String insertCodeMessage;    // Il messaggio visualizzato in attesa dell'inserimento
    private final String headerInfo;
    private final String barcodeButtonText;    // Il testo della barra di abilitazione della camera
    private final String cancelLabel;
    private final String nextButtonLabel;      // La label del pulsante Avanti
    private final String resultTitle;
    private final String newButtonLabel;       // La label del pulsante Nuovo

    private final String descriptionLine1;
    private final String orLabel;
    private final String footerText;

    private final String scanFormats;
    private final String infoTestata;
    private final String infoAgg;

    private final boolean confirmRequired;
    private final String confirmMessage;       // Il messaggio da visualizzare nella maschera di conferma
    private final String confirmButtonLabel;   // La label del pulsante si nella maschera di conferma
    private final String cancelLabelUnused;    // La label del pulsante no nella maschera di conferma


    private final boolean nextButtonVisible; // Se true viene visualizzatto il bottone nuovo

    /**
     * Null until setResult is called; it is written and read as a nested parcelable.
     */
    private TripleMessageAlt result;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one method without
     * the other shifts every later field.
     */
    protected OpePersParam(Parcel in) {
        title = "";
        scanFormats = in.readString();

        inputEnabled = in.readByte() != 0;
        cameraEnabled = in.readByte() != 0;
        autoScan = in.readByte() != 0;
        invalidCodeMessage = in.readString();

        insertCodeMessage = in.readString();
        headerInfo = in.readString();
        barcodeButtonText = in.readString();
        cancelLabel = in.readString();
        nextButtonLabel = in.readString();

        descriptionLine1 = in.readString();
        orLabel = in.readString();
        footerText = in.readString();

        infoTestata = in.readString();
        infoAgg = in.readString();

        confirmRequired = in.readByte() != 0;
        confirmMessage = in.readString();
        confirmButtonLabel = in.readString();
        cancelLabelUnused = in.readString();

        resultTitle = in.readString();
        nextButtonVisible = in.readByte() != 0;
        newButtonLabel = in.readString();
        userCode = in.readString();

        types = in.createStringArray();
        minLengths = in.createIntArray();
        maxLengths = in.createIntArray();
        extraInfo = in.readString();
        // The title is read last and replaces the empty default set at the top.
        title = in.readString();

        // The class loader of TripleMessageAlt is needed to rebuild the nested reply.
        result = in.readParcelable(TripleMessageAlt.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scanFormats);

        dest.writeByte((byte) (inputEnabled ? 1 : 0));
        dest.writeByte((byte) (cameraEnabled ? 1 : 0));
        dest.writeByte((byte) (autoScan ? 1 : 0));
        dest.writeString(invalidCodeMessage);

        dest.writeString(insertCodeMessage);
        dest.writeString(headerInfo);
        dest.writeString(barcodeButtonText);
        dest.writeString(cancelLabel);
        dest.writeString(nextButtonLabel);

        dest.writeString(descriptionLine1);
        dest.writeString(orLabel);
        dest.writeString(footerText);

        dest.writeString(infoTestata);
        dest.writeString(infoAgg);

        dest.writeByte((byte) (confirmRequired ? 1 : 0));
        dest.writeString(confirmMessage);
        dest.writeString(confirmButtonLabel);
        dest.writeString(cancelLabelUnused);

        dest.writeString(resultTitle);
        dest.writeByte((byte) (nextButtonVisible ? 1 : 0));
        dest.writeString(newButtonLabel);
        dest.writeString(userCode);

        dest.writeStringArray(types);
        dest.writeIntArray(minLengths);
        dest.writeIntArray(maxLengths);
        dest.writeString(extraInfo);
        dest.writeString(title);
        // A null result is written as null and read back as null.
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // -------------------------------------------------------------------------------
    public OpePersParam(MenuItemParam menuParam, Activity activity) {

        // A failure reading the title is logged, and the title keeps its empty default.
        try { // il titolo
            title = menuParam.getTitle();
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_OpePersParamClass", "1-", e);
        }
        userCode = menuParam.getUserCode();

        // i parametri
        String[] param = SpUtility.splitPadded(menuParam.getParameters(), "\\|", 23);

        // The parameters were split on '|', with 23 passed to splitPadded; the code below reads
        // the slots by index from 0 to 22.
        int params;
        try {
            // Slot 0 is a bit mask: 1 enables typing, 2 the camera and 4 automatic scanning. An
            // empty or unparsable slot falls back to 7, which enables all three; for example, 5
            // gives typing and autoScan without the camera.
            params = param[0].equals("") ? 7 : Integer.parseInt(param[0]);
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_OpePersParamClass", "2-", e);
            params = 7;
        }
        inputEnabled = ((params & 1) == 1);
        cameraEnabled = ((params & 2) == 2);
        autoScan = ((params & 4) == 4);

        // An empty format slot defaults to code "15" before being turned into format names.
        if (param[1].equals(""))
            param[1] = "15";
        scanFormats = SpUtility.formatNameFromCode(param[1]);

        // Types, minimum lengths and maximum lengths are '*'-separated lists. The -1 split limit
        // keeps trailing empty items, so "PERS*" gives two types.
        if (!param[2].equals(""))
            types = param[2].split("\\*", -1);

        headerInfo = param[3];

        if (!param[4].equals("")) {
            String[] lens = param[4].split("\\*", -1);
            minLengths = new int[lens.length];
            // Each entry starts at -1 and stays -1 if it is not a number; for example, "8*x*12"
            // gives [8, -1, 12].
            for (int i = 0; i < lens.length; i += 1) {
                minLengths[i] = -1;
                try {
                    minLengths[i] = Integer.parseInt(lens[i]);
                } catch (Exception e) {
                    minLengths[i] = -1;
                    CrashLogger.recordCaughtException("SP_OpePersParamClass", "3-", e);
                }
            }
        }

        if (!param[5].equals("")) {
            String[] lens = param[5].split("\\*", -1);
            maxLengths = new int[lens.length];
            for (int i = 0; i < lens.length; i += 1) {
                maxLengths[i] = -1;
                try {
                    maxLengths[i] = Integer.parseInt(lens[i]);
                } catch (Exception e) {
                    maxLengths[i] = -1;
                    CrashLogger.recordCaughtException("SP_OpePersParamClass", "4-", e);
                }
            }
        }

        // From here on, each empty slot is replaced by a string resource from the activity, except
        // slots 11 and 21, which may stay empty, and the flag slots 14 and 19.
        if (param[6].equals(""))
            param[6] = activity.getString(R.string.lbl_codicenonvalido_allert);
        invalidCodeMessage = param[6];

        if (param[7].equals(""))
            param[7] = activity.getString(R.string.lbl_inserirecodice);
        insertCodeMessage = param[7];

        if (param[8].equals(""))
            param[8] = activity.getString(R.string.lbl_rilevacodicegiocata);
        barcodeButtonText = param[8];

        if (param[9].equals(""))
            param[9] = activity.getString(R.string.lbl_ricerca);
        cancelLabel = param[9];

        if (param[10].equals(""))
            param[10] = activity.getString(R.string.lbl_avanti);
        nextButtonLabel = param[10];

        footerText = param[11];

        if (param[12].equals(""))
            param[12] = activity.getString(R.string.lbl_letturacodice);
        infoTestata = param[12];

        if (param[13].equals(""))
            param[13] = activity.getString(R.string.msg_default_status);
        infoAgg = param[13];

        // Only "S" in either case, such as "s", turns confirmation on; any other value leaves it
        // off.
        confirmRequired = param[14].toUpperCase().equals("S");

        if (param[15].equals(""))
            param[15] = activity.getString(R.string.msg_alert_confermi);
        confirmMessage = param[15];

        if (param[16].equals(""))
            param[16] = activity.getString(R.string.btn_ok);
        confirmButtonLabel = param[16];

        if (param[17].equals(""))
            param[17] = activity.getString(R.string.btn_annulla);
        // Slot 17 is the label returned by getCancelLabel and used for the confirmation dialog's
        // negative button.
        cancelLabelUnused = param[17];

        if (param[18].equals(""))
            param[18] = activity.getString(R.string.title_esito);
        resultTitle = param[18];

        // Same "S" rule as slot 14, applied to the Nuovo button on the result screen.
        nextButtonVisible = param[19].toUpperCase().equals("S");
        if (param[20].equals(""))
            param[20] = activity.getString(R.string.lbl_nuovo);
        newButtonLabel = param[20];

        descriptionLine1 = param[21];

        if (param[22].equals(""))
            param[22] = activity.getResources().getString(R.string.lbl_oppure);
        orLabel = param[22];
    }

    // -----------------------------------------------------------------------------------------
    // Determina se il codice è valido
    boolean validateCode(String code) {
        String[] types;
        int[] minLens = new int[0];
        int[] maxLens = new int[0];

        // An empty code is never valid.
        if (code.equals(""))
            return false;

        // With no types and no length lists, every non-empty code is accepted.
        if (getTypes().length == 0 && getMinLengths().length == 0 && getMaxLengths().length == 0)
            return true;

        types = getTypes();
        minLens = getMinLengths();
        maxLens = getMaxLengths();

        try {
            // The loop runs over types only, so lengths configured without types accept nothing. A
            // code is valid as soon as one position passes both its type check and its own length
            // limits; for example, types PERS*CARD_NBF1 with minimum 4*16 and maximum 10 accept
            // "12345" at position 0.
            for (int i = 0; i < getTypes().length; i += 1) {
                boolean valid = true;
                switch (types[i]) {
                    case "CARD_NBF1":
                        valid = SpUtility.isValidCardNumber(code); // Sono verificate anche le lunghezze tramite minlen e maxlen
                        break;
                    case "COUPON_NBF1":
                        valid = SpUtility.isType2Code(code); // Sono verificate anche le lunghezze tramite minlen e maxlen
                        break;
                    case "GIOCATA_NBF1":
                        valid = SpUtility.isType3Code(code); // Sono verificate anche le lunghezze tramite minlen e maxlen
                        break;
                    // PERS, and any type not listed here such as NONE, keeps valid true, so only
                    // the length limits apply.
                    case "PERS":
                        break;
                }

                // A limit applies only if its list reaches position i and the value is not
                // negative, so a missing or -1 entry means no bound.
                if ((minLens.length > i && minLens[i] >= 0) && code.length() < minLens[i])
                    valid = false;

                if ((maxLens.length > i && maxLens[i] >= 0) && code.length() > maxLens[i])
                    valid = false;

                if (valid)
                    return true;
            }
            return false;
        } catch (Exception e) {
            // An exception from a type check is logged, and the code is treated as invalid.
            CrashLogger.recordCaughtException("SP_OpePersParamClass", "5-", e);
            return false;
        }
    }

    public String getUserCode() {
        return userCode;
    }

    public TripleMessageAlt getResult() {
        return result;
    }

    public String getNewButtonLabel() {
        return newButtonLabel;
    }

    public String getResultTitle() {
        return resultTitle;
    }

    public String getNextButtonLabel() {
        return nextButtonLabel;
    }

    public String getBarcodeButtonText() {
        return barcodeButtonText;
    }

    public String getInfoTestata() {
        return infoTestata;
    }

    public String getInfoAgg() {
        return infoAgg;
    }

    /**
     * Returns the slot-17 label used as the negative button of the confirmation dialog.
     */
    public String getCancelLabel() {
        return cancelLabelUnused;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public String getConfirmButtonLabel() {
        return confirmButtonLabel;
    }

    public int[] getMaxLengths() {
        return maxLengths;
    }

    public int[] getMinLengths() {
        return minLengths;
    }

    public String getDescriptionLine1() {
        return descriptionLine1;
    }

    public String getOrLabel() {
        return orLabel;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getTitle() {
        return title;
    }

    public String getInvalidCodeMessage() {
        return invalidCodeMessage;
    }

    public String getInsertCodeMessage() {
        return insertCodeMessage;
    }

    public String[] getTypes() {
        return types;
    }

    public String getScanFormats() {
        return scanFormats;
    }
}
