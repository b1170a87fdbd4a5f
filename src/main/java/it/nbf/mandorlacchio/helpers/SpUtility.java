package it.nbf.mandorlacchio.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class SpUtility
{
    private static final String CATEGORY_NAME_DEFAULT = "";
    private static final String CATEGORY_NAME_ALL = "ALL_FORMATS";
    private static final String CATEGORY_NAME_ALL_EAN = "EAN13Code";
    private static final String CATEGORY_NAME_ALL_QR = "QRCode";
    private static final String CATEGORY_NAME_ALL_CODE128 = "Code128Code";
    private static final String CATEGORY_NAME_ALL_CODE39 = "Code39Code";

    private static final String CATEGORY_NAME_QR_CODE128 = "QRCode,Code128Code";
    private static final String CATEGORY_NAME_QR_CODE39 = "QRCode,Code39Code";
    private static final String CATEGORY_NAME_CODE128_CODE39 = "Code128Code,Code39Code";
    private static final String CATEGORY_NAME_QR_CODE128_CODE39 = "QRCode,Code128Code,Code39Code";
    private static final String CATEGORY_NAME_QR_EAN = "QRCode,EAN13Code";
    private static final String CATEGORY_NAME_CODE128_EAN = "Code128Code,EAN13Code";
    private static final String CATEGORY_NAME_QR_CODE128_EAN = "QRCode,Code128Code,EAN13Code";
    private static final String CATEGORY_NAME_CODE39_EAN = "Code39Code,EAN13Code";
    private static final String CATEGORY_NAME_QR_CODE39_EAN = "QRCode,Code39Code,EAN13Code";
    private static final String CATEGORY_NAME_CODE128_CODE39_EAN = "Code128Code,Code39Code,EAN13Code";
    private static final String CATEGORY_NAME_QR_CODE128_CODE39_EAN = "QRCode,Code128Code,Code39Code,EAN13Code";

    private static final String DATE_PATTERN_START = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";

    /**
     * Verifica se il codice corrisponde a uno dei codici card riconosciuti
     *
     * @param strCode
     *            Codice da verificare
     * @return True se il codice e' riconosciuto
     */
    public static boolean isCardNbf(String strCode) {
        // Matching is exact and case-sensitive, and a null argument throws.
        return (strCode.equals("CARDNBF1") || strCode.equals("CARD_NBF1")) ? true : false;
    }

    /**
     * Controlla se sul numero di fidelity e' abilitato il servizio basato su numPdv
     * 
     * @param activity
     *            Dove verra' eseguito il controllo
     * @return true se attivo
     */
    public static boolean isServNumPdvEnabled(FidelityBaseActivity activity) {
        String strValue = activity.getPreferences().getString("pref_servnumpdv", "");
        // Only the exact value "1" enables the service. A missing preference reads as "" and gives
        // false.
        return strValue.equals("1") ? true : false;
    }

    /**
     * Apre la tastiera
     *
     * @param context
     *            Activity dove occorre visualizzare la tastiera
     * @param view
     *            Wiew che ha il focus
     */
    public static void openKeyboard(Activity context, View view) {
        try {
            // The keyboard is hidden first so that the toggle below always opens it and never
            // closes one that is already showing.
            hideKeyboard(context);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
        catch (Exception e) {
            CrashLogger.logDebug("SP_Utility", "openKeyboard: " + e.toString());
        }
    }

    /**
     * Imposta i testi di una view prendendoli dalle preferenze
     * 
     * @param tvView
     *            Widget
     * @param prefName
     *            Nome preferenza
     * @return True se e' stato impostato altrimenti false
     */
    public static boolean setTextFromPref(BaseActivity context, TextView tvView, String prefName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The view is left unchanged when the key is missing. A key stored with a non-String type
        // makes getString throw ClassCastException.
        if (preferences.contains(prefName)) {
            String strValue = preferences.getString(prefName, "");
            tvView.setText(strValue);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Same rules as setTextFromPref, but the value is set as the hint.
     */
    public static boolean setHintFromPref(BaseActivity context, TextView tvView, String prefName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.contains(prefName)) {
            String strValue = preferences.getString(prefName, "");
            tvView.setHint(strValue);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Imposta la visibilita' di un controllo prendendo l'impostazione dalle Shared preferences
     * 
     * @param Context
     *            Activity corrente
     * @param cView
     *            View da modificare
     * @param strPrefPropertyVisibility
     *            Nome preferenza
     * @return True se e' stato impostato altrimenti false
     */
    public static boolean setVisibilityFromPref(BaseActivity Context, View cView, String strPrefPropertyVisibility) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Context);
        if (preferences.contains(strPrefPropertyVisibility)) {
            String strValue = preferences.getString(strPrefPropertyVisibility, "").toUpperCase();
            switch (strValue) {
                // Returns true only when the visibility actually changed. A value already in the
                // requested state, or any value other than S or N in any case, returns false.
                case "S":
                    // View viene resa visibile solo se invisibile per cui se
                    // passato una seconda volta non aggiorna
                    if (cView.getVisibility() == View.VISIBLE)
                        return false;
                    else
                        cView.setVisibility(View.VISIBLE);
                    break;
                case "N":
                    // View viene nascosta solo se visibile per cui se
                    // passato una seconda volta non aggiorna
                    if (cView.getVisibility() != View.VISIBLE)
                        return false;
                    else
                        cView.setVisibility(View.GONE);
                    break;
                default:
                    return false;
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Formatta un importo in centesimi nella sua dezziale in euro
     *
     * @param strCent
     *            Importo in centesimi
     * @return Importo formattato
     */
    public static String formatCentsString(String strCent) {
        BigDecimal bdImporto = new BigDecimal(strCent);
        // divide without a scale throws ArithmeticException only for non-terminating results.
        // Dividing by 100 always terminates. "#0.00" gives "12.34" for "1234", using the default
        // locale's decimal separator. A non-numeric or null string throws.
        bdImporto = bdImporto.divide(new BigDecimal("100"));
        DecimalFormat formatter = new DecimalFormat("#0.00");
        return (formatter.format(bdImporto));
    }

    /**
     * Formatta un importo in centesimi nella sua dezziale in euro
     *
     * @param biCent
     *            Importo in centesimi
     * @return Importo formattato
     */
    public static String formatCentsInteger(BigInteger biCent)
    {
        BigDecimal bdImporto = new BigDecimal(biCent);
        bdImporto = bdImporto.divide(new BigDecimal("100"));
        DecimalFormat formatter = new DecimalFormat("#0.00");
        return (formatter.format(bdImporto));
    }

    /**
     * Rimuove l'estensione di un file
     *
     * @param fileName
     *            Nome file
     * @param ext
     *            Estensione
     * @return Stringa senza estensione
     */
    public static String removeSuffix(String fileName, String ext)
    {
        // A null file name returns null. A null ext throws NullPointerException. The suffix is
        // removed only once and matching is case-sensitive, so "a.TXT" keeps ".TXT".
        if (fileName == null) {
            return null;
        }

        if (fileName.endsWith(ext)) {
            return fileName.substring(0, fileName.length() - ext.length());
        }

        return fileName;
    }

    /**
     * Colora il testo e le icone di un button
     *
     * @param btButton
     *            Button
     * @param iColor
     *            Colore
     */
    public static void tintButtonDrawables(Button btButton, int iColor)
    {
        // Drawable di default
        try {
            btButton.setTextColor(iColor);
            boolean bResult = false;
            Drawable[] dNewDrawable = new Drawable[4];
            for (int i = 0; i < 4; i++) {
                // Indices 0-3 are left, top, right, bottom. DrawableCompat.wrap allows tinting on
                // old API levels. Slots that are null stay null in the new set.
                Drawable dDrawable = btButton.getCompoundDrawables()[i];
                if (dDrawable != null) {
                    dNewDrawable[i] = androidx.core.graphics.drawable.DrawableCompat.wrap(dDrawable);
                    androidx.core.graphics.drawable.DrawableCompat.setTint(dNewDrawable[i], iColor);
                    bResult = true;
                }
            }
            // The drawables are set back only if at least one was tinted, so a button with no
            // icons is left untouched.
            if (bResult)
                btButton.setCompoundDrawables(dNewDrawable[0], dNewDrawable[1], dNewDrawable[2], dNewDrawable[3]);
        }
        catch (Exception e) {
            CrashLogger.recordCaughtException("SP_Utility", "2-", e);
        }

        // Drawable relativi (start/end)
        try {
            btButton.setTextColor(iColor);
            boolean bResult = false;
            Drawable[] dNewDrawable = new Drawable[4];
            for (int i = 0; i < 4; i++) {
                Drawable dDrawable = btButton.getCompoundDrawablesRelative()[i];
                if (dDrawable != null) {
                    dNewDrawable[i] = androidx.core.graphics.drawable.DrawableCompat.wrap(dDrawable);
                    androidx.core.graphics.drawable.DrawableCompat.setTint(dNewDrawable[i], iColor);
                    bResult = true;
                }
            }
            if (bResult)
                btButton.setCompoundDrawablesRelative(dNewDrawable[0], dNewDrawable[1], dNewDrawable[2], dNewDrawable[3]);
        }
        catch (Exception e) {
            CrashLogger.recordCaughtException("SP_Utility", "3-", e);
        }
    }

    /**
     * Imposta il testo di una TextView se non null (se null la rende invisibile)
     *
     * @param tvTextView
     *            <code>TextView</code> da impostare
     * @param strText
     *            Testo da impostare
     */
    public static void setTextOrHide(TextView tvTextView, String strText)
    {
        int iVisibility;

        // Both null and empty text hide the view with GONE. The old text stays in the view when it
        // is hidden.
        if (strText != null && !strText.equals("")) {
            iVisibility = View.VISIBLE;
            tvTextView.setText(strText);
        }
        else {
            iVisibility = View.GONE;
        }

        tvTextView.setVisibility(iVisibility);
    }

    /**
     * Nasconde la tastiera
     *
     * @param Context
     *            Activity per cui applicare l'operazione
     */
    public static void hideKeyboard(Activity Context) {
        try {
            InputMethodManager imm = (InputMethodManager) Context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token, and nothing is hidden.
            if (imm != null && Context.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(Context.getCurrentFocus().getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            CrashLogger.recordCaughtException("SP_Utility", "1-", e);
        }
    }

    /**
     * Splitta una stringa con un delimitatore definito, e, se necessario, allunga la risposta
     *
     * @param strText
     *            Stringa da splittare
     * @param regex
     *            Delimitatore
     * @param iPadSize
     *            Numero di elementi richiesto
     * @return Array di stringhe
     */
    public static String[] splitPadded(String strText, String regex, int iPadSize)
    {
        String[] aParts = null;
        String[] aoArray;

        // Stringa vuota e nessun elemento richiesto
        if (strText.equals("") && iPadSize == 0)
            return new String[]{};

        // Split dell'oggetto
        try {
            // The -1 limit keeps trailing empty fields, so "a;b;" gives three elements, not two.
            // regex is a regular expression, so "|" or "." must be escaped to be used as a literal
            // delimiter.
            aoArray = strText.split(regex, -1);
        }
        catch (Exception e) {
            // Split della stringa nulla
            aoArray = new String[]{""};
        }

        // Allunga la risposta
        aParts = new String[Math.max(aoArray.length, iPadSize)];
        System.arraycopy(aoArray, 0, aParts, 0, aoArray.length);
        for (int i = aoArray.length; i < iPadSize; i++)
            aParts[i] = "";

        return aParts;
    }

    /**
     * Salvataggio nelle preferenze dei dati delle card del cliente
     *
     * @param Context
     *            Activity
     * @param cReader
     *            XML con i dati
     * @param tagElement
     *            Elemento
     */
    public static void saveCardPrefs(Activity Context, XmlReader cReader, Element tagElement)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Context).edit();
        int iMaxCards;
        try {
            iMaxCards = Integer.parseInt(cReader.getTagValue(tagElement, "AD_CRD_num"));
        }
        catch (Exception e) {
            CrashLogger.recordCaughtException("SP_Utility", "5-", e);
            iMaxCards = 1;
        }
        // A count of 1 or less, or a count that could not be parsed (forced to 1), uses the
        // unsuffixed single-card tags and stores them under the "00" keys. Only counts above 1
        // read the indexed tags "AD_CRD_...00", "...01" and so on.
        if (iMaxCards > 1) {
            for (int i = 0; i < iMaxCards; i++) {
                try {
                    // The suffix is padded to two digits, so card 3 uses "03". From index 100 on
                    // the suffix has three digits.
                    editor.putString("pref_clienteidcard" + padTwoDigits(i), cReader.getTagValue(tagElement, "AD_CRD_idcard" + padTwoDigits(i)));
                    editor.putString("pref_clientecardpwd" + padTwoDigits(i), cReader.getTagValue(tagElement, "AD_CRD_pwd" + padTwoDigits(i)));
                    editor.putString("pref_clienteblacklist" + padTwoDigits(i), cReader.getTagValue(tagElement, "AD_CRD_blacklist" + padTwoDigits(i)));
                    editor.putString("pref_clientesaldor" + padTwoDigits(i), cReader.getTagValue(tagElement, "AD_CRD_saldor" + padTwoDigits(i)));
                    editor.putString("pref_clientesaldop" + padTwoDigits(i), cReader.getTagValue(tagElement, "AD_CRD_saldop" + padTwoDigits(i)));
                    editor.putString("pref_clientedatalastr" + padTwoDigits(i), cReader.getTagValue(tagElement, "AD_CRD_datalastr" + padTwoDigits(i)));
                    editor.putString("pref_clientedatalastp" + padTwoDigits(i), cReader.getTagValue(tagElement, "AD_CRD_datalastp" + padTwoDigits(i)));
                    editor.putString("pref_clientestato" + padTwoDigits(i), cReader.getTagValue(tagElement, "AD_CRD_statocard" + padTwoDigits(i)));
                }
                catch (Exception e) {
                    editor.putString("pref_clienteidcard00", cReader.getTagValue(tagElement, "AD_CRD_idcard00"));
                    editor.putString("pref_clientecardpwd00", cReader.getTagValue(tagElement, "AD_CRD_pwd00"));
                    editor.putString("pref_clienteblacklist00", cReader.getTagValue(tagElement, "AD_CRD_blacklist00"));
                    editor.putString("pref_clientesaldor00", cReader.getTagValue(tagElement, "AD_CRD_saldor00"));
                    editor.putString("pref_clientesaldop00", cReader.getTagValue(tagElement, "AD_CRD_saldop00"));
                    editor.putString("pref_clientedatalastr00", cReader.getTagValue(tagElement, "AD_CRD_datalastr00"));
                    editor.putString("pref_clientedatalastp00", cReader.getTagValue(tagElement, "AD_CRD_datalastp00"));
                    editor.putString("pref_clientestato00", cReader.getTagValue(tagElement, "AD_CRD_statocard00"));
                }
            }
        }
        else {
            editor.putString("pref_clienteidcard00", cReader.getTagValue(tagElement, "AD_CRD_idcard"));
            editor.putString("pref_clientecardpwd00", cReader.getTagValue(tagElement, "AD_CRD_pwd"));
            editor.putString("pref_clienteblacklist00", cReader.getTagValue(tagElement, "AD_CRD_blacklist"));
            editor.putString("pref_clientesaldor00", cReader.getTagValue(tagElement, "AD_CRD_saldor"));
            editor.putString("pref_clientesaldop00", cReader.getTagValue(tagElement, "AD_CRD_saldop"));
            editor.putString("pref_clientedatalastr00", cReader.getTagValue(tagElement, "AD_CRD_datalastr"));
            editor.putString("pref_clientedatalastp00", cReader.getTagValue(tagElement, "AD_CRD_datalastp"));
            editor.putString("pref_clientestato00", cReader.getTagValue(tagElement, "AD_CRD_statocard"));
        }

        // Nothing is stored until apply(). All the puts are committed together and written
        // asynchronously.
        editor.apply();
    }

    /**
     * Verifica se un numero di fidelity e' valido
     *
     * @param strCard
     *            Codice
     * @return Risultato
     */
    public static boolean isValidCardNumber(String strCard)
    {
        boolean bResult;

        // 20 cifre
        if (strCard.length() == 20) {
            String strTotalCheck = strCard.substring(0, 1);
            String strCardNumber = strCard.substring(3, 17);
            String strCardCheck = strCard.substring(1, 3);
            String strHash = strCard.substring(17, 19);
            String strCentCol = strCard.substring(19);

            // Each check runs only if the one before it passed. A 20-character number is split as:
            // position 0 must be "1", 1-2 are the digit-sum check, 3-16 are the 14-digit body,
            // 17-18 are the hash check and 19 is the final Luhn digit. Any non-digit makes the
            // parse calls throw NumberFormatException, so the caller gets an exception, not false.
            bResult = (strTotalCheck.equals("1") && verifyHashCheck(strTotalCheck + strCardNumber, strHash) && checkDigitSum(strTotalCheck + strCardNumber + strHash, strCardCheck) && isLuhnValid(strTotalCheck + strCardCheck + strCardNumber + strHash + strCentCol));
        }
        else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * Verifica se un codice a barre e' di tipo 2
     *
     * @param strCard
     *            Stringa da verificare
     * @return True se e' di tipo 2 altrimenti false
     */
    public static boolean isType2Code(String strCard)
    {
        boolean bResult;

        // 20 cifre
        if (strCard.equals("") || strCard.length() != 20) {
            bResult = false;
        }
        else {
            String strType = strCard.substring(0, 1);
            bResult = strType.equals("2");
        }

        return bResult;
    }

    /**
     * Verifica se un codice a barre e' di tipo 3
     *
     * @param strCard
     *            Stringa da verificare
     * @return True se e' di tipo 3 altrimenti false
     */
    public static boolean isType3Code(String strCard)
    {
        boolean bResult;

        // 20 cifre
        if (strCard.equals("") || strCard.length() != 20) {
            bResult = false;
        }
        else {
            String strType = strCard.substring(0, 1);
            bResult = strType.equals("3");
        }

        return bResult;
    }

    /**
     * Verifica il digit di controllo su un valore numerico
     *
     * @param strValue
     *            Valore numerico (per qualunque altro valore da' errore)
     * @param Check
     *            Valore con cui confrontare
     * @return Risultato
     */
    public static boolean checkDigitSum(String strValue, String Check)
    {
        int iControl = 0;
        char[] cChars = strValue.toLowerCase().toCharArray();

        // Each character must be a decimal digit, or Integer.parseInt throws
        // NumberFormatException.
        for (char c : cChars)
            iControl += 9 - Integer.parseInt(String.valueOf(c));
        // Only the last two decimal digits of the sum are compared with Check. A 15-digit input
        // adds 9 minus each digit, so the sum is at most 135. For example, a sum of 78 matches
        // "78" and a sum of 105 matches "05". A sum under 10 has a one-character string, so
        // substring(-1) throws StringIndexOutOfBoundsException.
        return (Integer.toString(iControl).substring(Integer.toString(iControl).length() - 2).equals(Check));
    }

    /**
     * Verifica il checksum di un valore MD5
     *
     * @param strValue
     *            Valore numerico
     * @param strCheck
     *            Valore con cui confrontare
     * @return Risultato
     */
    public static boolean verifyHashCheck(String strValue, String strCheck)
    {
        // prima passata
        String strHash1 = md5Hex(strValue);
        if (strHash1 == null) {
            return (false);
        }

        // calcolo Md5
        strHash1 = md5Hex(strHash1);
        if (strHash1 == null) {
            return (false);
        }

        // Altra somma
        int iControlSum = 0;
        char[] cChars = strHash1.toLowerCase().toCharArray();
        // Each hex character adds its value 0-15, so a 32-character hash sums to between 0 and
        // 480. As in checkDigitSum, only the last two decimal digits are compared, and a sum below
        // 10 makes substring throw.
        for (char c : cChars) {
            if (c == 'a')
                iControlSum += 10;
            else if (c == 'b')
                iControlSum += 11;
            else if (c == 'c')
                iControlSum += 12;
            else if (c == 'd')
                iControlSum += 13;
            else if (c == 'e')
                iControlSum += 14;
            else if (c == 'f')
                iControlSum += 15;
            else
                iControlSum += Integer.parseInt(String.valueOf(c));
        }


        return (Integer.toString(iControlSum).substring(Integer.toString(iControlSum).length() - 2).equals(strCheck));
    }

    /**
     * Calcola il valore Md5 del valore
     *
     * @param strValue
     *            Valore numerico
     * @return Hash
     */
    public static String md5Hex(String strValue)
    {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() with no argument uses the platform default charset. For digit strings the
            // bytes are the same in any ASCII-compatible charset.
            byte[] hash = md.digest(strValue.getBytes());
            BigInteger number = new BigInteger(1, hash);
            StringBuilder hexString = new StringBuilder(number.toString(16));

            // BigInteger drops leading zero bytes, so the hex text is padded back to 32
            // characters. Without the padding the character sum would still match, but callers
            // that compare or rehash the text would get different results.
            while (hexString.length() < 32) {
                hexString.insert(0, "0");
            }

            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Verifica il digit di controllo su un codice secondo l'algoritmo di Luhn
     *
     * @param strValue
     *            Numero da verificare
     * @return Risultato
     */
    public static boolean isLuhnValid(String strValue) {
        final int[] iLuhn = new int[strValue.length()];
        int iControl = 0;
        char[] cChars = strValue.toLowerCase().toCharArray();
        int iIndex = 0;
        for (char c : cChars) {
            // A non-digit character throws NumberFormatException. toLowerCase has no effect on
            // digits.
            iLuhn[iIndex] = Integer.parseInt(String.valueOf(c));
            iIndex++;
        }

        for (int i = 0; i < iLuhn.length; i++) {
            // Digits are walked from the rightmost one. Every second digit from the right (i odd)
            // is doubled, and 9 is taken off any result over 9. For example, 7 becomes 14, then 5.
            // The value is valid when the total is a multiple of 10, so "79927398713" is valid. An
            // empty string gives a total of 0 and counts as valid.
            int iDigit = iLuhn[iLuhn.length - i - 1];

            if (i % 2 == 1) {
                iDigit *= 2;
            }

            if (iDigit > 9) {
                iDigit -= 9;
            }

            iControl += iDigit;
        }

        return (iControl % 10 == 0);
    }

    /**
     * Classe generica per contenere una coppia
     */
    static public class ParcelPair implements Parcelable
    {

        /**
         * Costruttore da etichetta e valore
         */
        public ParcelPair(String label, String value) {
            this.label = label;
            this.value = value;
        }

        /**
         * Creatore dal parcel
         *
         * @param in
         */
        protected ParcelPair(Parcel in) {
            label = in.readString();
            value = in.readString();
        }

        /**
         * Creator del parcel
         */
        public static final Creator<ParcelPair> CREATOR = new Creator<ParcelPair>() {
            @Override
            public ParcelPair createFromParcel(Parcel in) {
                return new ParcelPair(in);
            }

            @Override
            public ParcelPair[] newArray(int size)
            {
                return new ParcelPair[size];
            }
        };

        /**
         * Etichetta del dato
         */
        public String label = "";
        /**
         * Valore del dato
         */
        public String value = "";

        /**
         * Nessun contenuto speciale
         *
         * @return Sempre 0
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Scrive il contenuto nel parcel
         *
         * @param dest
         *            Destinazione
         * @param flags
         *            Flag
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(value);
        }
    }

    /**
     * Formatta il nome di una codifica
     *
     * @param strFormats
     *            Formato da formattare
     * @return Stringa coi formati
     */
    public static String formatNameFromCode(String strFormats) {
        String strResult = "";

        // Codes 1-15 behave like a bit mask of formats: 1 = QR, 2 = Code128, 4 = Code39, 8 =
        // EAN13. For example, 11 = 1+2+8 gives "QRCode,Code128Code,EAN13Code". "0" means all
        // formats, and any other value, such as "16" or " 1", gives the empty default. A null
        // argument throws in the switch.
        switch (strFormats) {
            case "1":
                strResult = CATEGORY_NAME_ALL_QR;
                break;

            case "2":
                strResult = CATEGORY_NAME_ALL_CODE128;
                break;

            case "3":
                strResult = CATEGORY_NAME_QR_CODE128;
                break;

            case "4":
                strResult = CATEGORY_NAME_ALL_CODE39;
                break;

            case "5":
                strResult = CATEGORY_NAME_QR_CODE39;
                break;

            case "6":
                strResult = CATEGORY_NAME_CODE128_CODE39;
                break;

            case "7":
                strResult = CATEGORY_NAME_QR_CODE128_CODE39;
                break;

            case "8":
                strResult = CATEGORY_NAME_ALL_EAN;
                break;

            case "9":
                strResult = CATEGORY_NAME_QR_EAN;
                break;

            case "10":
                strResult = CATEGORY_NAME_CODE128_EAN;
                break;

            case "11":
                strResult = CATEGORY_NAME_QR_CODE128_EAN;
                break;

            case "12":
                strResult = CATEGORY_NAME_CODE39_EAN;
                break;

            case "13":
                strResult = CATEGORY_NAME_QR_CODE39_EAN;
                break;

            case "14":
                strResult = CATEGORY_NAME_CODE128_CODE39_EAN;
                break;

            case "15":
                strResult = CATEGORY_NAME_QR_CODE128_CODE39_EAN;
                break;

            case "0":
                strResult = CATEGORY_NAME_ALL;
                break;

            default:
                strResult = CATEGORY_NAME_DEFAULT;
                break;
        }

        return strResult;
    }

    /**
     * Verifica la validita formale di un'email
     *
     * @param strEmail
     *            Email da verificare
     * @return True se valida altrimenti false
     */
    public static boolean isValidEmail(String strEmail) {
        Pattern pEMailPattern = Pattern.compile(DATE_PATTERN_START);
        Matcher mMatcher = pEMailPattern.matcher(strEmail);
        // The length limit is checked after the pattern match. The pattern is compiled on every
        // call.
        return (mMatcher.matches() && strEmail.length() <= 100);
    }

    /**
     * Restituisce vero per abilitare gli handler
     *
     * @param strValue
     *            Da controllare => ACCETTA TUTTO
     * @return Sempre vero
     */
    public static boolean acceptAll(String strValue) {
        // Always returns true, whatever the argument, null included.
        return true;
    }

    /**
     * Cambia il colore testo di tutte le TextView contenute in un gruppo,
     * scendendo ricorsivamente nei gruppi figli
     *
     * @param ParentView
     *            View che contiene le altre
     * @param Color
     *            Colore
     */
    public static void setTextColorRecursive(ViewGroup ParentView, int Color) {
        for (int iIndex = 0; iIndex < ParentView.getChildCount(); iIndex++) {
            // View neutra
            View vCurrent = ParentView.getChildAt(iIndex);

            // A TextView subclass such as Button or EditText is also recolored. Groups are only
            // searched by recursion, so a ViewGroup that is also a TextView is not searched.
            if (vCurrent instanceof TextView) {
                // gestione di base
                TextView tvCurrent = (TextView) vCurrent;
                tvCurrent.setTextColor(Color);
            }
            else if (vCurrent instanceof ViewGroup) {
                // Chiamata ricorsiva
                SpUtility.setTextColorRecursive((ViewGroup) vCurrent, Color);
            }
        }
    }

    /**
     * Converte un valore in DP nella sua dimensioni in PX
     *
     * @param ctxContext
     *            Activity
     * @param iDensity
     *            Dimensione del DP
     * @return Dimensione convertita
     */
    public static int dpToPx(Context ctxContext, int iDensity) {
        DisplayMetrics dsDisplayMetrics = ctxContext.getResources().getDisplayMetrics();
        // Multiplication comes before the integer division, so the result is truncated only once.
        // For example, 10 dp at 420 dpi gives 10*420/160 = 26 px. Very large inputs can overflow
        // int.
        return iDensity * Math.round(dsDisplayMetrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Verifica se un file e' nella directory dati dell'applicazione
     *
     * @param Context
     *            Activity da cui operare
     * @param strFileName
     *            Nome del file da cercare
     * @return Risultato
     */
    public static boolean fileExists(Context Context, String strFileName) {
        String[] strFiles;
        // Only files directly in the app's private files directory are listed, and names are
        // compared exactly.
        strFiles = Context.fileList();
        for (String strFile : strFiles) {
            if (strFile.equals(strFileName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Restituisce il CAP salvato in parametri
     * 
     * @param cParent
     *            Context
     * @return CAP
     */
    public static String getClientCap(BaseActivity cParent){
        return PreferenceManager.getDefaultSharedPreferences(cParent).getString("pref_clientecap", "");
    }

    /**
     * Restituisce il comune salvato in parametri
     *
     * @param cParent
     *            Context
     * @return Citta
     */
    public static String getClientCity(BaseActivity cParent) {
        return PreferenceManager.getDefaultSharedPreferences(cParent).getString("pref_clientecitta", "");
    }

    /**
     * Restituisce la descrizione salvata in parametri
     *
     * @param cParent
     *            Context
     * @return Descrizione
     */
    public static String getClientDescription(BaseActivity cParent) {
        return PreferenceManager.getDefaultSharedPreferences(cParent).getString("pref_clientedescr", "");
    }

    /**
     * Restituisce l'indirizzo salvato in parametri
     *
     * @param cParent
     *            Context
     * @return Indirizzo
     */
    public static String getClientAddress(BaseActivity cParent) {
        return PreferenceManager.getDefaultSharedPreferences(cParent).getString("pref_clienteindirizzo", "");
    }
    /**
     * Restituisce la nazione salvata in parametri
     *
     * @param cParent
     *            Context
     * @return Nazione
     */
    public static String getClientNation(BaseActivity cParent) {
        return PreferenceManager.getDefaultSharedPreferences(cParent).getString("pref_clientenazione", "");
    }

    /**
     * Restituisce la provincia salvata in parametri
     *
     * @param cParent
     *            Context
     * @return Provincia
     */
    public static String getClientProvince(BaseActivity cParent) {
        return PreferenceManager.getDefaultSharedPreferences(cParent).getString("pref_clienteprov", "");
    }

    /**
     * Restituisce il telefono salvato in parametri
     *
     * @param cParent
     *            Context
     * @return Telefono
     */
    public static String getClientPhone(BaseActivity cParent){
        return PreferenceManager.getDefaultSharedPreferences(cParent).getString("pref_clientetel", "");
    }
    
    /**
     * Restituisce il saldo formattato
     * 
     * @param cParent
     *            Parent del controllo
     * @return Saldo formattato come valuta
     */
    public static String formatBalanceCurrency(Activity cParent) {
        SharedPreferences spPreferences = PreferenceManager.getDefaultSharedPreferences(cParent);
        String strValue = spPreferences.getString("pref_clientesaldop00", "0");
        // A missing balance reads as "0". An empty stored balance makes new BigDecimal("") throw
        // NumberFormatException. The Italian pattern prints 1234 cents as "12,34", prefixed by the
        // currency preference or the euro label.
        BigDecimal bdImporto = new BigDecimal(strValue);
        bdImporto = bdImporto.divide(new BigDecimal("100"));
        DecimalFormat dfBalance = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ITALY);
        dfBalance.applyPattern("0.00");
        return spPreferences.getString("pref_servimportovaluta", cParent.getString(R.string.lbl_euro)) + " " + dfBalance.format(bdImporto);
    }

    /**
     * Restituisce il saldo formattato come numero intero
     *
     * @param cParent
     *            Parent del controllo
     * @return Saldo formattato come numero
     */
    public static String formatIntegerBalance(Activity cParent) {
        SharedPreferences spPreferences = PreferenceManager.getDefaultSharedPreferences(cParent);
        String strValue = spPreferences.getString("pref_clientesaldor00", "0");
        // The missing default is "0". A non-integer stored value throws NumberFormatException.
        // Italian grouping prints 1234567 as "1.234.567".
        return NumberFormat.getNumberInstance(Locale.ITALY).format(Integer.parseInt(strValue));
    }

    /**
     * Restituisce il tipo del servizio con le maiuscole
     * 
     * @param cParent
     *            Parent
     * @return Stringa con le maiuscole
     */
    public static String getServiceType(FidelityBaseActivity cParent) {
        // A missing type reads as "". toUpperCase uses the default locale.
        return cParent.getPreferences().getString("pref_servtipo", "").toUpperCase();
    }

    /**
     * Restituisce il valore di un colore
     * 
     * @param cParent
     *            Parent della richiesta
     * @param strPrefID
     *            ID della preferences
     * @return Stringa vuota se non trovato altrimenti il colore preceduto da #
     */
    public static String getColorFromPref(BaseActivity cParent, String strPrefID) {
        String strFinalColor;
        String strTemp;
        SharedPreferences spPreferences = PreferenceManager.getDefaultSharedPreferences(cParent);

        try {
            strFinalColor = "";
            // The prefix "#" is added only for a non-empty value. The caller gets "" for a missing
            // or empty key, or when the read fails.
            if (spPreferences.contains(strPrefID)) {
                strTemp = spPreferences.getString(strPrefID, "");
                if (!strTemp.equals(""))
                    strFinalColor = "#" + spPreferences.getString(strPrefID, "");
            }
        }
        catch (Exception e) {
            strFinalColor = "";
            CrashLogger.logDebug("SP_Utility", "getColorFromPref-" + e.getMessage());
        }
        return strFinalColor;
    }

    /**
     * Restituisce la stringa che rappresenta un intero a 2 cifre con eventuale zero aggiuntivo
     *
     * @param iValue
     *            Valore da inserire
     * @return Stringa
     */
    public static String padTwoDigits(int iValue) {
        // Numbers under 10 get a leading zero, for example 7 becomes "07". Negative values give
        // forms like "-1".
        return String.format(Locale.ITALY, "%02d", iValue);
    }
}
