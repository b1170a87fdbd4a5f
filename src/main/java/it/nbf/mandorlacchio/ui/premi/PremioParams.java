/*
 * Carries the state of a prize request between screens as a Parcelable. That state covers the
 * texts configured for the menu item, the prize type code, the prize codes and values, the
 * selected Premio, the user's note and the shipping address. An instance is built either from a
 * MenuItemParam, whose pipe-separated strings are split into fields with string-resource defaults,
 * or with empty defaults when fromIntent finds none in the intent. Screens fill it in through
 * setPremioSelezionato, setNoteUtente and fillAddress and pass it on under EXTRA_PARAM. Static
 * helpers decide for each type code whether a prize shows its image or can be requested, and
 * buildForm creates the shipping form whose field keys fillAddress later reads back.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.FieldGroup;
import it.nbf.mandorlacchio.model.ItemList;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.Premio;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PremioParams implements Parcelable {

    /**
     * Intent extra keys under which this object and the request result are passed between
     * activities.
     */
    public static String EXTRA_PARAM = "PREMI_PARAM";
    public static String EXTRA_ESITO_REQUEST = "PREMI_ESITORICHIESTA";

    private String codice;
    private String premioCodice;
    private String primaryTitle;
    private String secondaryTitle;
    private String inserisciNote;
    private String noteText;
    private String noteLabel;
    private String noteLabelCopy;
    private String tipoPremio;
    private String[] codiciPremi;
    private String[] valoriPremi;
    private String noteUtente;
    private boolean attivo;
    /**
     * Formatted balance captured when the object is constructed; isBalanceChanged compares the
     * current balance against it.
     */
    private String balanceAtStart;
    private String domicilioTitle = "";
    private String domicilioMessage;
    private String domicilioLabel;
    private String testoIndirizzo;
    private String indirizzoCompleto;

    private String labelPuntiRichiesti;

    /**
     * Assigned through setPremioSelezionato, which also copies the prize's description label into
     * premioCodice.
     */
    private Premio premioSelezionato;

    /**
     * Uses the configured label, or the lbl_note resource when none was configured, and appends ":
     * " either way; for example, a configured label "Messaggio" gives "Messaggio: ".
     */
    public String getNoteLabelPrefixed(FidelityBaseActivity activity) {
        String tx;
        if (!noteLabel.equals(""))
            tx = noteLabel + ": ";
        else
            tx = activity.getResources().getString(R.string.lbl_note) + ": ";
        return tx;
    }

    /**
     * Returns the configured note text, or the lbl_note resource when it is empty.
     */
    public String getNoteText(FidelityBaseActivity activity) {
        String tx;
        if (!noteText.equals(""))
            tx = noteText;
        else
            tx = activity.getResources().getString(R.string.lbl_note);
        return tx;
    }

    public String getTipoPremio() {
        return tipoPremio;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * sequence. Adding, removing or reordering a field here needs the same change there, or every
     * later field is read shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domicilioMessage);
        dest.writeString(domicilioLabel);
        dest.writeString(domicilioTitle);
        dest.writeString(codice);
        dest.writeString(premioCodice);
        dest.writeString(primaryTitle);
        dest.writeString(inserisciNote);
        dest.writeString(secondaryTitle);
        dest.writeString(noteText);
        dest.writeString(noteLabel);
        dest.writeString(noteLabelCopy);
        dest.writeString(tipoPremio);
        dest.writeStringArray(codiciPremi);
        dest.writeStringArray(valoriPremi);
        // attivo is written as one byte, 1 for true and 0 for false, and read back as true for any
        // nonzero byte.
        dest.writeByte((byte) (attivo ? 1 : 0));
        dest.writeString(balanceAtStart);
        dest.writeString(noteUtente);
        // Parcel writes a null parcelable as a marker and reads it back as null, so an unselected
        // prize survives the round trip.
        dest.writeParcelable(premioSelezionato, flags);
        dest.writeString(labelPuntiRichiesti);
        dest.writeString(testoIndirizzo);
        dest.writeString(indirizzoCompleto);
    }

    public static final Creator<PremioParams> CREATOR = new Creator<PremioParams>() {
        @Override
        public PremioParams createFromParcel(Parcel in) {
            return new PremioParams(in);
        }

        @Override
        public PremioParams[] newArray(int size) {
            return new PremioParams[size];
        }
    };

    /**
     * Fallback used when no parcelled instance is available: text fields are empty and attivo is
     * true, while the prize arrays, premioSelezionato, the domicilio message and label and the
     * address fields stay null.
     */
    public PremioParams(Activity activity) {
        codice = "";
        premioCodice = "";
        primaryTitle = "";
        inserisciNote = "";
        secondaryTitle = "";
        noteText = "";
        noteLabel = "";
        noteLabelCopy = "";
        tipoPremio = "";
        attivo = true;
        noteUtente = "";

        // Stored so isBalanceChanged can later compare against a fresh value.
        balanceAtStart = SpUtility.formatBalanceCurrency(activity);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected PremioParams(Parcel in) {
        domicilioMessage = in.readString();
        domicilioLabel = in.readString();
        domicilioTitle = in.readString();
        codice = in.readString();
        premioCodice = in.readString();
        primaryTitle = in.readString();
        inserisciNote = in.readString();
        secondaryTitle = in.readString();
        noteText = in.readString();
        noteLabel = in.readString();
        noteLabelCopy = in.readString();
        tipoPremio = in.readString();
        codiciPremi = in.createStringArray();
        valoriPremi = in.createStringArray();
        attivo = in.readByte() != 0;
        balanceAtStart = in.readString();
        noteUtente = in.readString();
        // Premio's class loader is passed so the parcelled Premio can be instantiated.
        premioSelezionato = in.readParcelable(Premio.class.getClassLoader());
        labelPuntiRichiesti = in.readString();
        testoIndirizzo = in.readString();
        indirizzoCompleto = in.readString();
    }

    // Unknown types fall back to "03"
    private static String normalizeTipo(String tipo) {
        // For example, "05" becomes "03", while "01" and "02" are returned unchanged.
        switch (tipo) {
            case "01":
            case "02":
            case "03":
                break;
            default:
                tipo = "03";
        }
        return tipo;
    }

    // Only types "02" and "03" show the prize image
    public static boolean showsImage(String tipo, Premio premio) {
        // For "02" and "03", an empty image string also hides the image; any other code returns
        // false.
        switch (tipo) {
            case "01":
                return false;
            case "02":
                return !premio.getImage().equals("");
            case "03":
                return !premio.getImage().equals("");
        }
        return false;
    }

    /**
     * Builds the parameters from a menu item's configuration. An exception is recorded, and it
     * leaves every field not yet assigned at its default.
     */
    public PremioParams(MenuItemParam mip, Activity activity) {
        try {
            codice = mip.getCodice();

            // The messages are split on the pipe character with 9 as the count argument; indexes 1
            // to 8 are read, and index 0 is not used here.
            String[] msgs = SpUtility.splitPadded(mip.getMessaggi(), "\\|", 9);

            premioCodice = "";
            primaryTitle = msgs[1];
            inserisciNote = msgs[2];
            secondaryTitle = msgs[3];
            noteText = msgs[4];
            noteLabel = msgs[5];
            // Each domicilio text left empty in the configuration gets a resource default; the
            // label default is the shipping-address title followed by a colon.
            domicilioTitle = msgs[6];
            if (domicilioTitle.equals(""))
                domicilioTitle = activity.getString(R.string.premio_indirizzoSpedizione);
            domicilioMessage = msgs[7];
            if (domicilioMessage.equals(""))
                domicilioMessage = activity.getString(R.string.premio_inserisciIndirizzoSpedizione);
            domicilioLabel = msgs[8];
            if (domicilioLabel.equals(""))
                domicilioLabel = activity.getString(R.string.premio_indirizzoSpedizione) + ":";

            noteLabelCopy = noteLabel;

            codiciPremi = SpUtility.splitPadded(mip.getCodiciPremi(), "\\|", 0);
            valoriPremi = SpUtility.splitPadded(mip.getValoriPremi(), "\\|", 0);

            // With no prize codes configured, a single code "03" with an empty value is used, so
            // codiciPremi is not empty once this step has run.
            if (codiciPremi.length == 0) {
                codiciPremi = new String[]{"03"};
                valoriPremi = new String[]{""};
            }

            // The options hold the type code and the active flag. For example, "01|N" gives
            // tipoPremio "01" and attivo false, while "X|Y" gives "03" and true, since only "N" or
            // "n" clears the flag.
            String[] tips = SpUtility.splitPadded(mip.getOpzioniPremio(), "\\|", 2);
            tipoPremio = normalizeTipo(tips[0]);
            attivo = !tips[1].toUpperCase().equals("N");

            noteUtente = "";
            // Balance snapshot that isBalanceChanged compares against later.
            balanceAtStart = SpUtility.formatBalanceCurrency(activity);
            labelPuntiRichiesti = activity.getResources().getString(R.string.lbl_puntirichiesti);
        }
        catch (Exception ex)
        {
            CrashLogger.recordCaughtException("SP_PremiParamClass", "1-", ex);
        }
    }

    /**
     * Returns the instance parcelled under EXTRA_PARAM, or a new one with empty defaults when the
     * intent has none.
     */
    public static PremioParams fromIntent(Activity activity) {
        Intent intent = activity.getIntent();
        PremioParams par = intent.getParcelableExtra(PremioParams.EXTRA_PARAM);
        if (par == null)
            par = new PremioParams(activity);
        return par;
    }

    public String getCodice() {
        return codice;
    }

    public String getPremioCodice() {
        return premioCodice;
    }

    public String getDomicilioLabel() {
        return domicilioLabel;
    }

    /**
     * Gives the same result as getNoteLabelPrefixed.
     */
    public String getNoteLabel(FidelityBaseActivity activity) {
        return this.getNoteLabelPrefixed(activity);
    }

    public String[] getCodiciPremi() {
        return codiciPremi;
    }

    public String[] getValoriPremi() {
        return valoriPremi;
    }

    public String getNoteUtente() {
        return noteUtente;
    }

    /**
     * Returns the configured prompt, or the lbl_inseriscinote resource when it is empty.
     */
    public String getInsertNote(FidelityBaseActivity activity) {
        if (!inserisciNote.equals(""))
            return inserisciNote;
        else
            return activity.getResources().getString(R.string.lbl_inseriscinote);
    }


    public String getDomicilioTitle() {
        return domicilioTitle;
    }

    /**
     * Returns an empty string while the field is still null, for example before fillAddress has
     * run.
     */
    public String getTestoIndirizzo() {
        if (testoIndirizzo == null)
            return "";
        else
            return testoIndirizzo;
    }

    public String getIndirizzoCompleto() {
        return indirizzoCompleto;
    }

    /**
     * Compares the freshly formatted balance with the snapshot as strings, so any difference in
     * the formatted text counts as a change.
     */
    public boolean isBalanceChanged(Activity activity) {
        String currentBalance = SpUtility.formatBalanceCurrency(activity);
        return !currentBalance.equals(balanceAtStart);
    }

    public boolean isAttivo() {
        return attivo;
    }

    /**
     * Rebuilds both address fields from the label/value pairs of the address form. Both are
     * cleared first, so a null list leaves them empty, and an exception is recorded with whatever
     * was built up to that point kept.
     */
    public void fillAddress(FidelityBaseActivity activity, List<SpUtility.ParcelPair> list) {
        try {
            indirizzoCompleto = "";
            testoIndirizzo = "";

            if (list == null)
                return;

            Map<String, String> mp = new HashMap<>();

            // When two pairs share a label, the later one overwrites the earlier one.
            for (SpUtility.ParcelPair pair : list) {
                mp.put(pair.label, pair.value);
            }

            // These keys are the field names buildForm creates, so the list is expected to come
            // from that form.
            String dest = mp.get("DOMICILIO_DESTINATARIO_KEY");
            String pres = mp.get("DOMICILIO_PRESSO_KEY");
            String ind = mp.get("DOMICILIO_INDIRIZZO_KEY");
            String cap = mp.get("DOMICILIO_CAP_KEY");
            String cit = mp.get("DOMICILIO_CITTA_KEY");
            String prv = mp.get("DOMICILIO_PROV_KEY");
            String naz = mp.get("DOMICILIO_NAZIONE_KEY");
            String tel = mp.get("DOMICILIO_TEL_KEY");
            String not = mp.get("DOMICILIO_NOTE_KEY");

            // The nine values are joined with '|' in a fixed order; a key absent from the list
            // contributes the text "null" through string concatenation.
            indirizzoCompleto = dest + "|" + pres + "|" + ind + "|" + cap + "|" + cit + "|" + prv + "|" + naz + "|" + tel + "|" + not;

            String txd, disc;
            String prg = activity.getString(R.string.lbl_presso);
            String ote = activity.getString(R.string.lbl_note_spedizione);

            // Display text is built as recipient, a "presso" line, the street, then postal code,
            // city and province on one line, and each empty part is skipped; for example, cap
            // 20100, city Milano and province MI give "20100 Milano (MI)" followed by a newline.
            txd = "";
            txd += dest.equals("") ? "" : dest + "\n";
            txd += pres.equals("") ? "" : prg + " " + pres + "\n";
            txd += ind.equals("") ? "" : ind + "\n";
            txd += cap.equals("") ? "" : cap + " ";
            txd += cit.equals("") ? "" : cit + " ";
            txd += prv.equals("") ? "" : "(" + prv + ")\n";
            disc = not.equals("") ? "" : ote + ": " + not + " ";

            testoIndirizzo = txd + disc;
        }
        catch (Exception ex)
        {
            CrashLogger.recordCaughtException("SP_PremiParamClass", "2-", ex);
        }
    }

    public void setNoteUtente(String note) {
        noteUtente = note;
    }

    /**
     * Also sets premioCodice from the prize's description label, so premio must be non-null.
     */
    public void setPremioSelezionato(Premio premio) {
        premioSelezionato = premio;
        premioCodice = premio.getDescriptionLabel();
    }

    /**
     * Only type "03" counts as a domicilio type; every other code returns false.
     */
    public boolean isDomicilioType() {
        String tipoPremio = getTipoPremio();
        switch (tipoPremio) {
            case "01":
                return false;
            case "02":
                return false;
            case "03":
                return true;
            default:
                return false;
        }
    }

    /**
     * True for a required prize with no note while attivo is false.
     */
    public boolean isUnlockable(Premio premio) {
        return premio.getNote().equals("")
                && premio.isRequired()
                && !isAttivo();
    }

    /**
     * True for a required prize that has a note, whatever the value of attivo.
     */
    public boolean isPointsBased(Premio premio) {
        return !premio.getNote().equals("")
                && premio.isRequired();
    }

    /**
     * With nothing selected, this logs error code 501 and returns false; otherwise it returns the
     * selected prize's withdrawable flag.
     */
    public boolean isSelectionValid() {
        if (premioSelezionato == null) {
            CrashLogger.logError("SP_PremiParamClass", "501");
            return false;
        }

        return premioSelezionato.isWithdrawable();
    }

    // Only type "01" prizes can be requested, and only when required
    public static boolean isRequestable(String tipo, Premio premio) {
        switch (tipo) {
            case "01":
                return premio.isRequired();
            case "02":
                return false;
            case "03":
                return false;
        }
        return false;
    }

    public String getEsitoTitle(FidelityBaseActivity activity) {
        return activity.getResources().getString(R.string.title_esito);
    }


    public String getPrimaryTitle(FidelityBaseActivity activity) {
        return !primaryTitle.equals("")
                ? primaryTitle : activity.getResources().getString(R.string.title_note);
    }

    public String getSecondaryTitle(FidelityBaseActivity activity) {
        return !secondaryTitle.equals("")
                ? secondaryTitle : activity.getResources().getString(R.string.title_note);
    }

    public String getRiepilogoTitle(FidelityBaseActivity activity) {
        return activity.getResources().getString(R.string.title_riepilogo);
    }

    /**
     * Builds the shipping form. Three hidden fields carry the prize description, the required
     * points and the user note, an optional paragraph shows the domicilio message, and address
     * fields prefilled from the client's stored data follow. Required fields get " *" after their
     * label. premioSelezionato must be set, since its description and points are read first.
     */
    public ItemList buildForm(FidelityBaseActivity activity) {
        List<FieldGroup.FormField> list = new LinkedList<>();
        FieldGroup.FormField formField;

        formField = new FieldGroup.FormField("descr_premio", premioSelezionato.getDescription(), activity.getString(R.string.lbl_premio));
        formField.withKind("HIDDEN");
        formField.withRequired(Boolean.FALSE);
        list.add(formField);

        // The value is the points label, a space and the prize's points, for example the label
        // followed by " 150".
        formField = new FieldGroup.FormField("punti_premio", labelPuntiRichiesti + " " + premioSelezionato.getPoints(), activity.getString(R.string.lbl_punti));
        formField.withKind("HIDDEN");
        formField.withRequired(Boolean.FALSE);
        list.add(formField);

        formField = new FieldGroup.FormField("note_premio", noteUtente, activity.getString(R.string.title_note));
        formField.withKind("HIDDEN");
        formField.withRequired(Boolean.FALSE);
        list.add(formField);

        // The message paragraph is added only when the configured or default message is non-empty,
        // with blank lines around it in the label.
        if (!domicilioMessage.equals("")) {
            formField = new FieldGroup.FormField("msg_domicilio_premio", "", "\n\n" + domicilioMessage + "\n");
            formField.withType("PARAGRAPH");
            formField.withRequired(Boolean.FALSE);
            list.add(formField);
        }

        String dest, pres, ind, cap, cit, prv, not;
        dest = activity.getString(R.string.lbl_destinatario);
        formField = new FieldGroup.FormField("DOMICILIO_DESTINATARIO_KEY", SpUtility.getClientDescription(activity), dest + " *");
        formField.withRequired(Boolean.TRUE);
        formField.withInitial(dest);
        list.add(formField);

        pres = activity.getString(R.string.lbl_presso);
        formField = new FieldGroup.FormField("DOMICILIO_PRESSO_KEY", "", pres);
        formField.withRequired(Boolean.FALSE);
        list.add(formField);

        ind = activity.getString(R.string.lbl_indirizzo);
        formField = new FieldGroup.FormField("DOMICILIO_INDIRIZZO_KEY", SpUtility.getClientAddress(activity), ind + " *");
        formField.withRequired(Boolean.TRUE);
        formField.withInitial(ind);
        list.add(formField);

        cap = activity.getString(R.string.lbl_cap);
        formField = new FieldGroup.FormField("DOMICILIO_CAP_KEY", SpUtility.getClientCap(activity), cap + " *");
        formField.withRequired(Boolean.TRUE);
        formField.withKind("NUMBER");
        formField.withInitial(cap);
        list.add(formField);

        cit = activity.getString(R.string.lbl_citta);
        formField = new FieldGroup.FormField("DOMICILIO_CITTA_KEY", SpUtility.getClientCity(activity), cit + " *");
        formField.withRequired(Boolean.TRUE);
        formField.withInitial(cit);
        list.add(formField);

        prv = activity.getString(R.string.lbl_prov);
        formField = new FieldGroup.FormField("DOMICILIO_PROV_KEY", SpUtility.getClientProvince(activity), prv + " *");
        formField.withRequired(Boolean.TRUE);
        formField.withInitial(prv);
        list.add(formField);

        // Nation and phone have no label and are invisible, yet they stay in the form, so
        // fillAddress still receives their values.
        formField = new FieldGroup.FormField("DOMICILIO_NAZIONE_KEY", SpUtility.getClientNation(activity), "");
        formField.withRequired(Boolean.FALSE);
        formField.withType("INVISIBLE");
        list.add(formField);

        formField = new FieldGroup.FormField("DOMICILIO_TEL_KEY", SpUtility.getClientPhone(activity), "");
        formField.withRequired(Boolean.FALSE);
        formField.withType("INVISIBLE");
        list.add(formField);

        // Free-text shipping notes, optional and shown as a multi-line field.
        not = activity.getString(R.string.lbl_note_spedizione);
        formField = new FieldGroup.FormField("DOMICILIO_NOTE_KEY", "", not);
        formField.withRequired(Boolean.FALSE);
        formField.withKind("TEXTAREA");
        list.add(formField);

        return new FieldGroup(list);
    }

    public Premio getPremioSelezionato() {
        return premioSelezionato;
    }
}
