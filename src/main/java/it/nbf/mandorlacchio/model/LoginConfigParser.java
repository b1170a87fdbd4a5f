/*
 * Turns the application-data element of a login response into stored preferences and a menu model.
 * When AD_ope is SIGNUPLIST the parser only records that flag and the AD_idserv value. Otherwise
 * it copies the AD_SERV, AD_UTE, AD_CLI, AD_CRD, AD_AZI, AD_GRAF and AD_PARAM values into one
 * SharedPreferences editor. It then walks the menu list to store per-code settings and build a
 * flat list of section headers and items, and applies the editor once at the end. Callers read the
 * outcome after parsing through isSignupList, getIdServ and getSections; putOptional shares the
 * editor field with the main parse.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.ImageHandler;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

/**
 * Extends BaseResponse and overrides its parseApplicationData hook, keeping the results in
 * instance fields. Nothing resets these fields, so parsing twice with the same instance appends
 * more entries to the section list and carries over the last section code.
 */
public class LoginConfigParser extends BaseResponse {

    /**
     * Flat menu model in document order: a header entry (last constructor argument "S") is added
     * whenever the section code changes, followed by item entries (last argument "N").
     */
    private final ArrayList<MenuItemParam> sections = new ArrayList<>();
    /**
     * Stays null until the non-signup branch opens it. putOptional writes through this field, so a
     * putOptional call made before that point throws a NullPointerException, which putOptional
     * catches and logs.
     */
    private SharedPreferences.Editor editor = null;
    /**
     * Section code of the most recently added item, compared against each new item to decide
     * whether a header is needed. Because it starts as "", a first item with an empty section code
     * gets no header.
     */
    private String lastSectionCode = "";
    /**
     * Set to true only by the SIGNUPLIST branch; otherwise it stays false.
     */
    private boolean signupList = false;
    /**
     * Holds AD_idserv only after a SIGNUPLIST response; otherwise it stays "".
     */
    private String idServ = "";

    /**
     * The activity passed here is what getContext later returns; the parse uses it for
     * preferences, string resources and the ImageHandler.
     */
    public LoginConfigParser(BaseActivity context) {
        super(context);
    }

    /**
     * Reads the application-data element, using xmlR.getValue for each child tag. The method
     * either records the signup flag or fills the editor and the sections list. The AD_ope tag
     * picks the branch: SIGNUPLIST takes the signup path, and any other value, including an empty
     * one, takes the full settings path.
     */
    @Override
    protected void parseApplicationData(XmlReader xmlR, Element nodeSrc) {
        String userData = xmlR.getValue(nodeSrc, "AD_ope");
        if(userData.equals("SIGNUPLIST")) {
            // The signup path writes no preferences and never opens the editor, so previously
            // stored settings are left as they are.
            signupList = true;
            idServ = xmlR.getValue(nodeSrc, "AD_idserv");
        } else {
            ImageHandler imgH = new ImageHandler(getContext());
            // Every write below goes into this single editor and reaches the preferences only at
            // the apply call at the end of the branch.
            editor = getContext().getPreferences().edit();

            editor.putString("pref_servtipo", xmlR.getValue(nodeSrc, "AD_SERV_tiposerv"));
            // Read once as a string so it can be parsed here for the PDV menu check and also
            // stored raw below.
            String pdvVis = xmlR.getValue(nodeSrc, "AD_SERV_numpdv");
            int pdvVisInt = 0;
            // pdvVisInt stays 0 when the value is empty or not numeric. The PDV menu entry later
            // stores its title only when this equals exactly 1.
            try { pdvVisInt = Integer.parseInt(pdvVis); } catch (Exception ee) { CrashLogger.recordCaughtException("SP_LoginClass", "1a-", ee); }

            editor.putString("pref_servnumpdv", xmlR.getValue(nodeSrc, "AD_SERV_numpdv"));

            String servValuta = xmlR.getValue(nodeSrc, "AD_SERV_importovaluta");
            // An empty currency falls back to the app string resource named lbl_euro, looked up by
            // name at runtime rather than through a generated id.
            if(servValuta.equals("")) {
                servValuta = getContext().getString(getContext().getApplicationContext().getResources().getIdentifier("lbl_euro", "string", getContext().getApplicationContext().getPackageName()));
            } else {
                servValuta = xmlR.getValue(nodeSrc, "AD_SERV_importovaluta");
            }
            editor.putString("pref_servimportovaluta", servValuta);
            editor.putString("pref_servformatpdvdescr", xmlR.getValue(nodeSrc, "AD_SERV_formatpdvdescr"));

            try {
                // Credentials are written only when a login is present, so a response with an
                // empty AD_UTE_login leaves any login and password already in preferences
                // untouched.
                if (xmlR.getValue(nodeSrc, "AD_UTE_login") != null && !xmlR.getValue(nodeSrc, "AD_UTE_login").equals("")) {
                    editor.putString("pref_login", xmlR.getValue(nodeSrc, "AD_UTE_login"));
                    editor.putString("pref_password", xmlR.getValue(nodeSrc, "AD_UTE_pwd"));
                }
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_LoginClass", "1-", e);
            }
            // The AD_UTE and AD_CLI values below are copied verbatim, with empty tags stored as
            // whatever getValue returns for them.
            editor.putString("pref_utentedatalastacc", xmlR.getValue(nodeSrc, "AD_UTE_datalastacc"));
            editor.putString("pref_clientemostra", xmlR.getValue(nodeSrc, "AD_CLI_mostra"));
            editor.putString("pref_clientedescr", xmlR.getValue(nodeSrc, "AD_CLI_clientedescr"));
            editor.putString("pref_clienteindirizzo", xmlR.getValue(nodeSrc, "AD_CLI_indirizzo"));
            editor.putString("pref_clientecap", xmlR.getValue(nodeSrc, "AD_CLI_cap"));
            editor.putString("pref_clientecitta", xmlR.getValue(nodeSrc, "AD_CLI_citta"));
            editor.putString("pref_clienteprov", xmlR.getValue(nodeSrc, "AD_CLI_prov"));
            editor.putString("pref_clientenazione", xmlR.getValue(nodeSrc, "AD_CLI_nazione"));
            editor.putString("pref_clientemail", xmlR.getValue(nodeSrc, "AD_CLI_email"));
            editor.putString("pref_clientetel", xmlR.getValue(nodeSrc, "AD_CLI_tel"));
            editor.putString("pref_clientefax", xmlR.getValue(nodeSrc, "AD_CLI_fax"));
            editor.putString("pref_clientecell", xmlR.getValue(nodeSrc, "AD_CLI_cell"));
            editor.putString("pref_clientenazione", xmlR.getValue(nodeSrc, "AD_CLI_nazione"));
            editor.putString("pref_clientemodificaprofilo", xmlR.getValue(nodeSrc, "AD_CLI_update"));
            // Gestione multitessere
            if (!xmlR.getValue(nodeSrc, "AD_CRD_num").equals("")) {
                try {
                    // The raw count is stored before it is parsed, so it remains in the editor
                    // even when the parse below fails.
                    editor.putString("pref_clientecardnum", xmlR.getValue(nodeSrc, "AD_CRD_num"));
                    // Counts of 1 or less, including 0 and negatives, copy the unsuffixed AD_CRD
                    // tags into the 00 keys. For example, "1" stores AD_CRD_idcard as
                    // pref_clienteidcard00.
                    if (Integer.parseInt(xmlR.getValue(nodeSrc, "AD_CRD_num")) <= 1) {
                        editor.putString("pref_clienteidcard00", xmlR.getValue(nodeSrc, "AD_CRD_idcard"));
                        editor.putString("pref_clientecardpwd00", xmlR.getValue(nodeSrc, "AD_CRD_pwd"));
                        editor.putString("pref_clienteblacklist00", xmlR.getValue(nodeSrc, "AD_CRD_blacklist"));
                        editor.putString("pref_clientesaldor00", xmlR.getValue(nodeSrc, "AD_CRD_saldor"));
                        editor.putString("pref_clientesaldop00", xmlR.getValue(nodeSrc, "AD_CRD_saldop"));
                        editor.putString("pref_clientedatalastr00", xmlR.getValue(nodeSrc, "AD_CRD_datalastr"));
                        editor.putString("pref_clientedatalastp00", xmlR.getValue(nodeSrc, "AD_CRD_datalastp"));
                        editor.putString("pref_clientestato00", xmlR.getValue(nodeSrc, "AD_CRD_statocard"));
                    } else {
                        // For a count of 2 or more, card cc reads tags with a two-digit suffix.
                        // For example, "3" fills the 00, 01 and 02 keys from AD_CRD_idcard00,
                        // AD_CRD_idcard01 and AD_CRD_idcard02. The limit is re-parsed on every
                        // pass.
                        for (int cc = 0; cc < Integer.parseInt(xmlR.getValue(nodeSrc, "AD_CRD_num")); cc++) {
                            try {
                                editor.putString("pref_clienteidcard" + String.format(Locale.ITALY, "%02d", cc), xmlR.getValue(nodeSrc, "AD_CRD_idcard" + String.format(Locale.ITALY, "%02d", cc)));
                                editor.putString("pref_clientecardpwd" + String.format(Locale.ITALY, "%02d", cc), xmlR.getValue(nodeSrc, "AD_CRD_pwd" + String.format(Locale.ITALY, "%02d", cc)));
                                editor.putString("pref_clienteblacklist" + String.format(Locale.ITALY, "%02d", cc), xmlR.getValue(nodeSrc, "AD_CRD_blacklist" + String.format(Locale.ITALY, "%02d", cc)));
                                editor.putString("pref_clientesaldor" + String.format(Locale.ITALY, "%02d", cc), xmlR.getValue(nodeSrc, "AD_CRD_saldor" + String.format(Locale.ITALY, "%02d", cc)));
                                editor.putString("pref_clientesaldop" + String.format(Locale.ITALY, "%02d", cc), xmlR.getValue(nodeSrc, "AD_CRD_saldop" + String.format(Locale.ITALY, "%02d", cc)));
                                editor.putString("pref_clientedatalastr" + String.format(Locale.ITALY, "%02d", cc), xmlR.getValue(nodeSrc, "AD_CRD_datalastr" + String.format(Locale.ITALY, "%02d", cc)));
                                editor.putString("pref_clientedatalastp" + String.format(Locale.ITALY, "%02d", cc), xmlR.getValue(nodeSrc, "AD_CRD_datalastp" + String.format(Locale.ITALY, "%02d", cc)));
                                editor.putString("pref_clientestato" + String.format(Locale.ITALY, "%02d", cc), xmlR.getValue(nodeSrc, "AD_CRD_statocard" + String.format(Locale.ITALY, "%02d", cc)));
                            } catch (Exception e) {
                                // If writing any card fails, the 00 keys are rewritten from the
                                // 00-suffixed tags before the loop moves on to the next card.
                                CrashLogger.recordCaughtException("SP_LoginClass", "2-", e);
                                editor.putString("pref_clienteidcard00", xmlR.getValue(nodeSrc, "AD_CRD_idcard00"));
                                editor.putString("pref_clientecardpwd00", xmlR.getValue(nodeSrc, "AD_CRD_pwd00"));
                                editor.putString("pref_clienteblacklist00", xmlR.getValue(nodeSrc, "AD_CRD_blacklist00"));
                                editor.putString("pref_clientesaldor00", xmlR.getValue(nodeSrc, "AD_CRD_saldor00"));
                                editor.putString("pref_clientesaldop00", xmlR.getValue(nodeSrc, "AD_CRD_saldop00"));
                                editor.putString("pref_clientedatalastr00", xmlR.getValue(nodeSrc, "AD_CRD_datalastr00"));
                                editor.putString("pref_clientedatalastp00", xmlR.getValue(nodeSrc, "AD_CRD_datalastp00"));
                                editor.putString("pref_clientestato00", xmlR.getValue(nodeSrc, "AD_CRD_statocard00"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached when AD_CRD_num is not an integer, for example "x". The card values
                    // then go to the unsuffixed keys, the same ones the empty-count branch uses.
                    CrashLogger.recordCaughtException("SP_LoginClass", "3-", e);
                    editor.putString("pref_clienteidcard", xmlR.getValue(nodeSrc, "AD_CRD_idcard"));
                    editor.putString("pref_clientecardpwd", xmlR.getValue(nodeSrc, "AD_CRD_pwd"));
                    editor.putString("pref_clienteblacklist", xmlR.getValue(nodeSrc, "AD_CRD_blacklist"));
                    editor.putString("pref_clientesaldor", xmlR.getValue(nodeSrc, "AD_CRD_saldor"));
                    editor.putString("pref_clientesaldop", xmlR.getValue(nodeSrc, "AD_CRD_saldop"));
                    editor.putString("pref_clientedatalastr", xmlR.getValue(nodeSrc, "AD_CRD_datalastr"));
                    editor.putString("pref_clientedatalastp", xmlR.getValue(nodeSrc, "AD_CRD_datalastp"));
                    editor.putString("pref_clientestato", xmlR.getValue(nodeSrc, "AD_CRD_statocard"));
                }
                // The card-add settings below are stored only on the numbered-card path, and each
                // is stored raw.
                editor.putString("pref_clientecardadd", xmlR.getValue(nodeSrc, "AD_CRD_add"));

                editor.putString("pref_clientecardvirtadd",
                        xmlR.getValue(nodeSrc, "AD_CRD_add_virt"));
                editor.putString("pref_clientecardvirtaddmessaggio01",
                        xmlR.getValue(nodeSrc, "AD_CRD_add_virt_messaggio01"));
                editor.putString("pref_clientecardvirtaddmessaggio02",
                        xmlR.getValue(nodeSrc, "AD_CRD_add_virt_messaggio02"));
                editor.putString("pref_clientecardphysadd",
                        xmlR.getValue(nodeSrc, "AD_CRD_add_phys"));
                editor.putString("pref_clientecardphysaddmessaggio01",
                        xmlR.getValue(nodeSrc, "AD_CRD_add_phys_messaggio01"));
                editor.putString("pref_clientecardphysaddmessaggio02",
                        xmlR.getValue(nodeSrc, "AD_CRD_add_phys_messaggio02"));
                editor.putString("pref_clientecardphysaddparam",
                        xmlR.getValue(nodeSrc, "AD_CRD_add_phys_param"));
                // The parameter string holds up to nine '|'-separated fields, each stored under
                // its own key.
                if (!xmlR.getValue(nodeSrc, "AD_CRD_add_phys_param").equals("")) {
                    try {
                        String[] doubleSplit;
                        // The -1 limit keeps trailing empty fields, so "A|B|" yields three fields,
                        // the last one "".
                        doubleSplit = xmlR
                                .getValue(nodeSrc,
                                        "AD_CRD_add_phys_param")
                                .split("\\|", -1);
                        if (doubleSplit.length > 0) {
                            // Field positions 0 to 8 map to fixed keys, and any extra fields are
                            // ignored. With fewer fields, the later keys are not written and keep
                            // earlier values. For example, "V|A||N|8|16" sets positions 0 to 5 to
                            // V, A, "", N, 8 and 16, and leaves the three message keys unchanged.
                            for (int ss = 0; ss < doubleSplit.length; ss++) {
                                if (ss == 0) {
                                    editor.putString("pref_supportocardadd",
                                            doubleSplit[ss]);
                                } else if (ss == 1) {
                                    editor.putString("pref_tipoopecardadd",
                                            doubleSplit[ss]);
                                } else if (ss == 2) {
                                    editor.putString(
                                           "pref_tipoformatocardadd",
                                            doubleSplit[ss]);
                                } else if (ss == 3) {
                                    editor.putString(
                                            "pref_formatocardadd",
                                            doubleSplit[ss]);
                                } else if (ss == 4) {
                                    editor.putString("pref_minlencardadd",
                                            doubleSplit[ss]);
                                } else if (ss == 5) {
                                    editor.putString("pref_maxlencardadd",
                                            doubleSplit[ss]);
                                } else if (ss == 6) {
                                    editor.putString(
                                           "pref_messaggio01cardadd",
                                            doubleSplit[ss]);
                                } else if (ss == 7) {
                                    editor.putString(
                                            "pref_messaggio02cardadd",
                                            doubleSplit[ss]);
                                } else if (ss == 8) {
                                    editor.putString(
                                            "pref_messaggiohelpcardadd",
                                            doubleSplit[ss]);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure here loses only the split-out keys; the raw string was already
                        // stored above.
                        CrashLogger.recordCaughtException("SP_LoginClass", "4-", e);
                    }
                }
                editor.putString("pref_clientecardphysaddpinparam",
                        xmlR.getValue(nodeSrc, "AD_CRD_add_phys_pin_param"));
            } else {
                // Single-card layout: values go to unsuffixed keys. This path also stores
                // pref_clientevirtuale and pref_clientepin, and the pin takes the same AD_CRD_pwd
                // value as pref_clientecardpwd.
                editor.putString("pref_clienteidcard", xmlR.getValue(nodeSrc, "AD_CRD_idcard"));
                editor.putString("pref_clientecardpwd", xmlR.getValue(nodeSrc, "AD_CRD_pwd"));
                editor.putString("pref_clientestato", xmlR.getValue(nodeSrc, "AD_CRD_statocard"));
                editor.putString("pref_clienteblacklist", xmlR.getValue(nodeSrc, "AD_CRD_blacklist"));
                editor.putString("pref_clientesaldor", xmlR.getValue(nodeSrc, "AD_CRD_saldor"));
                editor.putString("pref_clientesaldop", xmlR.getValue(nodeSrc, "AD_CRD_saldop"));
                editor.putString("pref_clientedatalastr",
                        (xmlR
                                .getValue(nodeSrc, "AD_CRD_datalastr").equals(""))
                                ? ""
                                : xmlR.getValue(nodeSrc, "AD_CRD_datalastr"));
                editor.putString("pref_clientedatalastp",
                        (xmlR
                                .getValue(nodeSrc, "AD_CRD_datalastp").equals(""))
                                ? ""
                                : xmlR.getValue(nodeSrc, "AD_CRD_datalastp"));
                editor.putString("pref_clientevirtuale",
                        xmlR.getValue(nodeSrc, "AD_CRD_virtuale"));
                editor.putString("pref_clientepin",
                        xmlR.getValue(nodeSrc, "AD_CRD_pwd"));
            }

            // The AD_AZI values are copied as they come, except for the two phone fields below.
            editor.putString("pref_aziendamostra",
                    xmlR.getValue(nodeSrc, "AD_AZI_anag"));
            editor.putString("pref_aziendaragsoc",
                    xmlR.getValue(nodeSrc, "AD_AZI_ragsoc"));
            editor.putString("pref_aziendaindirizzo",
                    xmlR.getValue(nodeSrc, "AD_AZI_indirizzo"));
            editor.putString("pref_aziendacap",
                    xmlR.getValue(nodeSrc, "AD_AZI_cap"));
            editor.putString("pref_aziendacitta",
                    xmlR.getValue(nodeSrc, "AD_AZI_citta"));
            editor.putString("pref_aziendaprov",
                    xmlR.getValue(nodeSrc, "AD_AZI_prov"));
            editor.putString("pref_aziendanazione",
                    xmlR.getValue(nodeSrc, "AD_AZI_nazione"));
            editor.putString("pref_aziendaemail",
                    xmlR.getValue(nodeSrc, "AD_AZI_email"));
            // Slashes in the phone and fax numbers become hyphens, so "0123/456789" is stored as
            // "0123-456789".
            editor.putString("pref_aziendatel",
                    xmlR.getValue(nodeSrc, "AD_AZI_tel").replace("/", "-"));
            editor.putString("pref_aziendafax",
                    xmlR.getValue(nodeSrc, "AD_AZI_fax").replace("/", "-"));
            editor.putString("pref_aziendadescr1",
                    xmlR.getValue(nodeSrc, "AD_AZI_descr1"));
            editor.putString("pref_aziendadescr2",
                    xmlR.getValue(nodeSrc, "AD_AZI_descr2"));
            // logo splash screen
            editor.putString(imgH.splashLogo.getPrefKey(),
                    xmlR.getValue(nodeSrc, "AD_GRAF_bg04"));
            // Written as "S" on every full, non-signup parse.
            editor.putString("pref_frommain", "S");
            // opzionali
            putOptional("pref_digit0", xmlR.getValue(nodeSrc, "AD_GRAF_digit_0"));
            // The graphic values go through putOptional, so a missing or empty tag is stored as ""
            // and overwrites any earlier value instead of keeping it.
            putOptional("pref_digit1", xmlR.getValue(nodeSrc, "AD_GRAF_digit_1"));
            putOptional("pref_digit2", xmlR.getValue(nodeSrc, "AD_GRAF_digit_2"));
            putOptional("pref_digit3", xmlR.getValue(nodeSrc, "AD_GRAF_digit_3"));
            putOptional("pref_digit4", xmlR.getValue(nodeSrc, "AD_GRAF_digit_4"));
            putOptional("pref_digit5", xmlR.getValue(nodeSrc, "AD_GRAF_digit_5"));
            putOptional("pref_digit6", xmlR.getValue(nodeSrc, "AD_GRAF_digit_6"));
            putOptional("pref_digit7", xmlR.getValue(nodeSrc, "AD_GRAF_digit_7"));
            putOptional("pref_digit8", xmlR.getValue(nodeSrc, "AD_GRAF_digit_8"));
            putOptional("pref_digit9", xmlR.getValue(nodeSrc, "AD_GRAF_digit_9"));
            putOptional("pref_digitcomma", xmlR.getValue(nodeSrc, "AD_GRAF_digit_comma"));
            putOptional("pref_digiteuro", xmlR.getValue(nodeSrc, "AD_GRAF_digit_euro"));
            putOptional("pref_digitminus", xmlR.getValue(nodeSrc, "AD_GRAF_digit_minussign"));
            putOptional("pref_digitpoint", xmlR.getValue(nodeSrc, "AD_GRAF_digit_point"));
            // These image keys come from the ImageHandler fields rather than from literals, so the
            // stored value sits under whatever key that handler reports.
            putOptional(imgH.menuIcon.getPrefKey(), xmlR.getValue(nodeSrc, "AD_GRAF_bgb06"));
            putOptional(imgH.backIcon.getPrefKey(), xmlR.getValue(nodeSrc, "AD_GRAF_bgb07"));
            putOptional(imgH.actionIcon.getPrefKey(), xmlR.getValue(nodeSrc, "AD_GRAF_bgb08"));
            putOptional(imgH.refreshIcon.getPrefKey(), xmlR.getValue(nodeSrc, "AD_GRAF_bgb09"));
            putOptional(imgH.logo.getPrefKey(), xmlR.getValue(nodeSrc, "AD_GRAF_hbg03"));
            putOptional("pref_c01", xmlR.getValue(nodeSrc, "AD_GRAF_c01"));
            putOptional("pref_fc01", xmlR.getValue(nodeSrc, "AD_GRAF_fc01"));
            putOptional("pref_bc01", xmlR.getValue(nodeSrc, "AD_GRAF_bc01"));
            putOptional("pref_c02", xmlR.getValue(nodeSrc, "AD_GRAF_c02"));
            putOptional("pref_fc02", xmlR.getValue(nodeSrc, "AD_GRAF_fc02"));
            putOptional("pref_bc02", xmlR.getValue(nodeSrc, "AD_GRAF_bc02"));
            putOptional("pref_c03", xmlR.getValue(nodeSrc, "AD_GRAF_c03"));
            putOptional("pref_fc03", xmlR.getValue(nodeSrc, "AD_GRAF_fc03"));
            putOptional("pref_cc03", xmlR.getValue(nodeSrc, "AD_GRAF_cc03"));
            putOptional("pref_cfc03", xmlR.getValue(nodeSrc, "AD_GRAF_cfc03"));
            putOptional("pref_cbc03", xmlR.getValue(nodeSrc, "AD_GRAF_cbc03"));
            putOptional("pref_sc03", xmlR.getValue(nodeSrc, "AD_GRAF_sc03"));
            putOptional("pref_tb06", xmlR.getValue(nodeSrc, "AD_GRAF_tb06"));
            putOptional("pref_cb06", xmlR.getValue(nodeSrc, "AD_GRAF_cb06"));
            putOptional("pref_tb07", xmlR.getValue(nodeSrc, "AD_GRAF_tb07"));
            putOptional("pref_cb07", xmlR.getValue(nodeSrc, "AD_GRAF_cb07"));
            putOptional("pref_tb08", xmlR.getValue(nodeSrc, "AD_GRAF_tb08"));
            putOptional("pref_cb08", xmlR.getValue(nodeSrc, "AD_GRAF_cb08"));
            putOptional("pref_cb09", xmlR.getValue(nodeSrc, "AD_GRAF_cb09"));
            putOptional("pref_tb09", xmlR.getValue(nodeSrc, "AD_GRAF_tb09"));
            putOptional("pref_aic10", xmlR.getValue(nodeSrc, "AD_GRAF_aic10"));
            putOptional("pref_ais10", xmlR.getValue(nodeSrc, "AD_GRAF_ais10"));
            putOptional("pref_c04", xmlR.getValue(nodeSrc, "AD_GRAF_c04"));
            putOptional("pref_c11", xmlR.getValue(nodeSrc, "AD_GRAF_c11"));
            putOptional("pref_fc11", xmlR.getValue(nodeSrc, "AD_GRAF_fc11"));
            putOptional("pref_ca03", xmlR.getValue(nodeSrc, "AD_GRAF_ca03"));
            putOptional("pref_lv03", xmlR.getValue(nodeSrc, "AD_GRAF_lv03"));
            putOptional("pref_lvc03", xmlR.getValue(nodeSrc, "AD_GRAF_lvc03"));
            putOptional("pref_lva03", xmlR.getValue(nodeSrc, "AD_GRAF_lva03"));
            putOptional("pref_tad03", xmlR.getValue(nodeSrc, "AD_GRAF_tad03"));
            putOptional("pref_scc03", xmlR.getValue(nodeSrc, "AD_GRAF_scc03"));
            try {
                // The raw parameter count is stored before the loop, so it is kept even when it
                // fails to parse.
                editor.putString("pref_extranumparam",
                        xmlR.getValue(nodeSrc, "AD_PARAM_num"));

                // Keys are numbered from 01 (ab + 1). For example, a count of "2" fills
                // pref_extraparam01 and pref_extraparam02 from AD_PARAM_extra01 and
                // AD_PARAM_extra02. An empty or non-numeric count makes parseInt throw, and the
                // outer catch skips every extra parameter.
                for (int ab = 0; ab < Integer.parseInt(xmlR.getValue(nodeSrc, "AD_PARAM_num")); ab++) {
                    try {
                        editor.putString("pref_extraparam" + String.format(Locale.ITALY, "%02d", ab + 1),
                                xmlR.getValue(nodeSrc, "AD_PARAM_extra" + String.format(Locale.ITALY, "%02d", ab + 1)));
                    } catch (Exception e) {
                        CrashLogger.recordCaughtException("SP_LoginClass", "5-", e);
                    }
                }
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_LoginClass", "6-", e);
            }
            // gestione menu non a icone
            try {
                // Only the first AD_ArrayOf_menulist element is used. If there is none, item(0)
                // returns null and the next call throws. The outer catch then skips all menu
                // settings and sections and leaves pref_menupers unset, but the editor is still
                // applied.
                NodeList menuNode = nodeSrc.getElementsByTagName("AD_ArrayOf_menulist");
                if (menuNode != null) {
                    if (menuNode.item(0).hasChildNodes()) {
                        // Walks the direct children of the list. The type check skips text and
                        // comment nodes, so whitespace between entries is ignored.
                        for (Node node = menuNode.item(0).getFirstChild(); node != null; node = node.getNextSibling()) {
                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element menuE = (Element) node;
                                String voceMenu = xmlR.getValue(menuE, "AD_codice");
                                // le voci senza codice vengono ignorate
                                if (voceMenu != null && !voceMenu.equals("")) {
                                    // CARD stores image URLs and display flags, using a
                                    // single-card or multi-card layout that follows AD_CRD_num
                                    // from the top-level element.
                                    if (voceMenu.equals("CARD")) {
                                        // The single-card test compares exact strings, so an
                                        // AD_CRD_num of "01" or " 1" takes the multi-card path
                                        // instead.
                                        if (xmlR.getValue(nodeSrc, "AD_CRD_num").equals("") || xmlR.getValue(nodeSrc, "AD_CRD_num").equals("1")) {
                                            // Each value is written under both the 00 key and the
                                            // unsuffixed key, so code reading either naming sees
                                            // the same value.
                                            editor.putString("pref_urlf00",
                                                    xmlR.getValue(menuE, "AD_param01"));
                                            editor.putString("pref_urlr00",
                                                    xmlR.getValue(menuE, "AD_param02"));
                                            editor.putString("pref_urlf",
                                                    xmlR.getValue(menuE, "AD_param01"));
                                            editor.putString("pref_urlr",
                                                    xmlR.getValue(menuE, "AD_param02"));
                                            try {
                                                if (!xmlR.getValue(menuE, "AD_param01").equals("")) {
                                                    // Picasso's fetch downloads the image into its cache
                                                    // without a target view, so later loads of the same
                                                    // URL can be served from the cache. Empty URLs are
                                                    // skipped.
                                                    Picasso.get().load(xmlR.getValue(menuE, "AD_param01")).fetch();
                                                }
                                                if (!xmlR.getValue(menuE, "AD_param02").equals("")) {
                                                    Picasso.get().load(xmlR.getValue(menuE, "AD_param02")).fetch();
                                                }
                                            } catch (Exception e) {
                                                CrashLogger.recordCaughtException("SP_LoginClass", "16-", e);
                                            }
                                            // An empty AD_param03 sets every flag to "S" and
                                            // leaves the mostraid and tipocod/valoricod keys
                                            // unwritten.
                                            if (xmlR.getValue(menuE, "AD_param03").equals("")) {
                                                editor.putString("pref_cardretro00", "S");
                                                editor.putString("pref_clientevirtuale00", "S");
                                                editor.putString("pref_cardretro", "S");
                                                editor.putString("pref_clientevirtuale", "S");
                                            } else {
                                                // AD_param03 is split on '|' into retro flag,
                                                // mostraid flag, tipocod and valoricod. For example,
                                                // "N|S|QR|123" stores retro N, mostraid S, tipocod
                                                // QR and valoricod 123.
                                                String[] splitT = xmlR.getValue(menuE, "AD_param03").split("\\|", -1);
                                                try {
                                                    // A first field of "S" or empty gives "S"; any other
                                                    // value gives "N". The same result goes to both the
                                                    // retro and the virtuale keys.
                                                    String retro = (splitT[0].equals("S") || splitT[0].equals("")) ? "S" : "N";
                                                    editor.putString("pref_cardretro00", retro);
                                                    editor.putString("pref_clientevirtuale00", retro);
                                                    editor.putString("pref_cardretro", retro);
                                                    editor.putString("pref_clientevirtuale", retro);
                                                } catch (Exception e) {
                                                    CrashLogger.recordCaughtException("SP_LoginClass", "17-", e);
                                                    editor.putString("pref_cardretro00", "S");
                                                    editor.putString("pref_clientevirtuale00", "S");
                                                    editor.putString("pref_cardretro", "S");
                                                    editor.putString("pref_clientevirtuale", "S");
                                                }

                                                try {
                                                    // Only an exact "S" in the second field gives "S".
                                                    // When the field is absent, the index error is
                                                    // caught and "N" is stored.
                                                    editor.putString("pref_cardmostraid00", (splitT[1].equals("S")) ? "S" : "N");
                                                    editor.putString("pref_cardmostraid", (splitT[1].equals("S")) ? "S" : "N");
                                                } catch (Exception e) {
                                                    CrashLogger.recordCaughtException("SP_LoginClass", "18-", e);
                                                    editor.putString("pref_cardmostraid00", "N");
                                                    editor.putString("pref_cardmostraid", "N");
                                                }

                                                try {
                                                    // If the fourth field is missing, the exception
                                                    // fires after the tipocod keys are written, and the
                                                    // catch then resets all four keys to "". A present
                                                    // third field is therefore lost too.
                                                    editor.putString("pref_cardtipocod00", splitT[2]);
                                                    editor.putString("pref_cardvaloricod00", splitT[3]);
                                                    editor.putString("pref_cardtipocod", splitT[2]);
                                                    editor.putString("pref_cardvaloricod", splitT[3]);
                                                } catch (Exception e) {
                                                    CrashLogger.recordCaughtException("SP_LoginClass", "19-", e);
                                                    editor.putString("pref_cardtipocod00", "");
                                                    editor.putString("pref_cardvaloricod00", "");
                                                    editor.putString("pref_cardtipocod", "");
                                                    editor.putString("pref_cardvaloricod", "");
                                                }
                                            }
                                        } else {
                                            try {
                                                // Multi-card layout: AD_param01 and AD_param02 hold
                                                // one URL per card separated by '#', and AD_param03
                                                // holds one flag segment per card.
                                                String URLf = xmlR.getValue(menuE, "AD_param01");
                                                String URLr = xmlR.getValue(menuE, "AD_param02");
                                                String abilMovimento = xmlR.getValue(menuE,
                                                        "AD_param03");
                                                // Defaults to 1 only when the count fails to parse.
                                                // A count of "0" parses to 0, so both loops below
                                                // write nothing.
                                                int cardNum = 1;
                                                try {
                                                    cardNum = Integer.parseInt(xmlR.getValue(nodeSrc, "AD_CRD_num"));
                                                } catch (Exception e) {
                                                    CrashLogger.recordCaughtException("SP_LoginClass", "7-", e);
                                                }
                                                // splitPadded receives the card count. Any index
                                                // that its result lacks throws inside the per-key
                                                // try blocks below, so one missing URL does not stop
                                                // the other keys or cards.
                                                String[] splitF = SpUtility.splitPadded(URLf, "\\#", cardNum);
                                                String[] splitR = SpUtility.splitPadded(URLr, "\\#", cardNum);
                                                for (int cc = 0; cc < cardNum; cc++) {
                                                    try {
                                                        editor.putString("pref_urlf" + String.format(Locale.ITALY, "%02d", cc), splitF[cc]);
                                                    } catch (Exception e) {
                                                        CrashLogger.recordCaughtException("SP_LoginClass", "8-", e);
                                                    }
                                                    try {
                                                        editor.putString("pref_urlr" + String.format(Locale.ITALY, "%02d", cc), splitR[cc]);
                                                    } catch (Exception e) {
                                                        CrashLogger.recordCaughtException("SP_LoginClass", "9-", e);
                                                    }
                                                    try {
                                                        if (!splitF[cc].equals("")) {
                                                            Picasso.get().load(splitF[cc]).fetch();
                                                        }
                                                        if (!splitR[cc].equals("")) {
                                                            Picasso.get().load(splitR[cc]).fetch();
                                                        }
                                                    } catch (Exception e) {
                                                        CrashLogger.recordCaughtException("SP_LoginClass", "10-", e);
                                                    }
                                                }

                                                // Each '#'-separated segment of AD_param03 is read
                                                // the same way as the single-card string, but stored
                                                // under the card's two-digit key. For example,
                                                // "S|N#N|S|BAR|x" gives card 00 retro S, mostraid N
                                                // and empty codes, and card 01 retro N, mostraid S,
                                                // tipocod BAR and valoricod x.
                                                for (int cc = 0; cc < cardNum; cc++) {
                                                    try {
                                                        // The split is repeated on each pass; "#" needs no
                                                        // escaping because it has no special meaning in a
                                                        // regular expression.
                                                        String[] selectTipoAbilM = abilMovimento.split("#", -1);
                                                        // An empty segment sets only the two flags to "S".
                                                        // The mostraid and code keys for that card are not
                                                        // written.
                                                        if (selectTipoAbilM[cc].equals("")) {
                                                            editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", cc), "S");
                                                            editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", cc), "S");
                                                        } else {
                                                            String[] splitT = selectTipoAbilM[cc].split("\\|", -1);
                                                            try {
                                                                editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", cc),
                                                                        ((splitT[0].equals("S") || splitT[0].equals(""))) ? "S" : "N");
                                                                editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", cc),
                                                                        ((splitT[0].equals("S") || splitT[0].equals(""))) ? "S" : "N");
                                                            } catch (Exception e) {
                                                                CrashLogger.recordCaughtException("SP_LoginClass", "11-", e);
                                                                editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", cc), "S");
                                                                editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", cc), "S");
                                                            }

                                                            try {
                                                                editor.putString("pref_cardmostraid" + String.format(Locale.ITALY, "%02d", cc),
                                                                        (splitT[1].equals("S")) ? "S" : "N");
                                                            } catch (Exception e) {
                                                                CrashLogger.recordCaughtException("SP_LoginClass", "12-", e);
                                                                editor.putString("pref_cardmostraid" + String.format(Locale.ITALY, "%02d", cc), "N");
                                                            }

                                                            try {
                                                                editor.putString("pref_cardtipocod" + String.format(Locale.ITALY, "%02d", cc),
                                                                        splitT[2]);
                                                                editor.putString("pref_cardvaloricod" + String.format(Locale.ITALY, "%02d", cc),
                                                                        splitT[3]);
                                                            } catch (Exception e) {
                                                                CrashLogger.recordCaughtException("SP_LoginClass", "13-", e);
                                                                editor.putString("pref_cardtipocod" + String.format(Locale.ITALY, "%02d", cc), "");
                                                                editor.putString("pref_cardvaloricod" + String.format(Locale.ITALY, "%02d", cc), "");
                                                            }

                                                        }
                                                    } catch (Exception e) {
                                                        // A card with no segment at all, for example a third
                                                        // card when AD_param03 has two segments, ends up
                                                        // here and gets no flag keys.
                                                        CrashLogger.recordCaughtException("SP_LoginClass", "14-", e);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                CrashLogger.recordCaughtException("SP_LoginClass", "15-", e);
                                            }
                                        }
                                    } else if (voceMenu.equals("CONTACTS")) {
                                        // CONTACTS stores its image URL under the ImageHandler
                                        // companyLogo key and prefetches it. AD_param02 to
                                        // AD_param05 go to descr1 to descr4.
                                        editor.putString(imgH.companyLogo.getPrefKey(),
                                                xmlR.getValue(menuE, "AD_param01"));
                                        try {
                                            if (!xmlR.getValue(menuE, "AD_param01").equals(""))
                                                Picasso.get().load(xmlR.getValue(menuE, "AD_param01")).fetch();
                                        } catch (Exception e) {
                                            CrashLogger.recordCaughtException("SP_LoginClass", "20-", e);
                                        }
                                        editor.putString("pref_contactsdescr1",
                                                xmlR.getValue(menuE, "AD_param02"));
                                        editor.putString("pref_contactsdescr2",
                                                xmlR.getValue(menuE, "AD_param03"));
                                        editor.putString("pref_contactsdescr3",
                                                xmlR.getValue(menuE, "AD_param04"));
                                        editor.putString("pref_contactsdescr4",
                                                xmlR.getValue(menuE, "AD_param05"));
                                    } else if (voceMenu.equals("CREDITS")) {
                                        // CREDITS maps AD_param01 to the infoLogo key and
                                        // AD_param02 to AD_param04 to descr1 to descr3, without
                                        // any prefetch.
                                        editor.putString(imgH.infoLogo.getPrefKey(),
                                                xmlR.getValue(menuE, "AD_param01"));
                                        editor.putString("pref_infodescr1",
                                                xmlR.getValue(menuE, "AD_param02"));
                                        editor.putString("pref_infodescr2",
                                                xmlR.getValue(menuE, "AD_param03"));
                                        editor.putString("pref_infodescr3",
                                                xmlR.getValue(menuE, "AD_param04"));
                                    } else if (voceMenu.equals("PDV")) {
                                        // The title comes from AD_titolo2 and is stored only when
                                        // AD_SERV_numpdv parsed to exactly 1.
                                        if(pdvVisInt == 1) {
                                            editor.putString("pref_pdvtitledett",
                                                    xmlR.getValue(menuE, "AD_titolo2"));
                                        }
                                    } else if (voceMenu.equals("PDVLIST")) {
                                            // PDVLIST writes the same pref_pdvtitledett key as
                                            // PDV, but from AD_param01. When both entries appear,
                                            // the later one in the list wins.
                                            editor.putString("pref_pdvtitledett",
                                                    xmlR.getValue(menuE, "AD_param01"));
                                        editor.putString("pref_pdvlistparam04",
                                                xmlR.getValue(menuE, "AD_param04"));
                                        editor.putString("pref_pdvlistparam05",
                                                xmlR.getValue(menuE, "AD_param05"));
                                    } else if (voceMenu.equals("PDVLIST01")) {
                                        // The numbered list variants each keep their own title
                                        // key, taken from AD_param01.
                                        editor.putString("pref_pdvtitledett01",
                                                xmlR.getValue(menuE, "AD_param01"));
                                    } else if (voceMenu.equals("PDVLIST02")) {
                                        editor.putString("pref_pdvtitledett02",
                                                xmlR.getValue(menuE, "AD_param01"));
                                    } else if (voceMenu.equals("HOME")) {
                                        // The slide duration is the third '|' field of AD_param01.
                                        // For example, "a|b|5" stores "5", while "a|b" or "a|b|"
                                        // stores "".
                                        String durataImmagine;
                                        try {
                                            String param1 = xmlR.getValue(menuE, "AD_param01");
                                            String[] splitH = param1.split("\\|", -1);
                                            durataImmagine = (splitH.length > 2 && !splitH[2].equals(""))
                                                    ? splitH[2] : "";
                                        } catch (Exception e) {
                                            CrashLogger.recordCaughtException("SP_LoginClass", "21-", e);
                                            durataImmagine = "";
                                        }
                                        editor.putString("pref_durationslide", durataImmagine);
                                    }
                                    // A header is added only when the section code differs from
                                    // the previous item's. Entries with section codes A, A, B, A
                                    // therefore produce headers A, B and A again, so a repeated
                                    // section gets a second header unless its entries are
                                    // adjacent.
                                    if (!lastSectionCode
                                            .equals(xmlR.getValue(menuE, "AD_sezcodice"))) {
                                        // Header entries carry the section code, section title and
                                        // offline flag, with every other field empty and "S" as
                                        // the last argument.
                                        MenuItemParam menuSection = new MenuItemParam(
                                                xmlR.getValue(menuE, "AD_sezcodice"),
                                                xmlR.getValue(menuE, "AD_seztitolo"),
                                                "", "",
                                                "", "", "",
                                                xmlR.getValue(menuE, "AD_offline"),
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "S");
                                        sections.add(menuSection);
                                    }
                                    // Every entry with a non-empty AD_codice becomes an item,
                                    // including codes none of the branches above handle.
                                    MenuItemParam item = new MenuItemParam(
                                            xmlR.getValue(menuE, "AD_sezcodice"),
                                            xmlR.getValue(menuE, "AD_seztitolo"),
                                            xmlR.getValue(menuE, "AD_codice"),
                                            xmlR.getValue(menuE, "AD_titolo1"),
                                            xmlR.getValue(menuE, "AD_titolo2"),
                                            xmlR.getValue(menuE, "AD_icona"),
                                            xmlR.getValue(menuE, "AD_icona").substring(
                                                    xmlR.getValue(menuE, "AD_icona")
                                                            .lastIndexOf('/') + 1),
                                            xmlR.getValue(menuE, "AD_offline"),
                                            xmlR.getValue(menuE, "AD_param01"),
                                            xmlR.getValue(menuE, "AD_param02"),
                                            xmlR.getValue(menuE, "AD_param03"),
                                            xmlR.getValue(menuE, "AD_param04"),
                                            xmlR.getValue(menuE, "AD_param05"),
                                            xmlR.getValue(menuE, "AD_param06"),
                                            "N");
                                    sections.add(item);
                                    // Updated after each item, so the next entry's header check
                                    // compares against this one.
                                    lastSectionCode = xmlR.getValue(menuE, "AD_sezcodice");
                                }
                            }
                        }
                        // Set only when the list element has children and the whole walk finishes
                        // without throwing.
                        editor.putString("pref_menupers", "S");
                    }

                }
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_LoginClass", "22-", e);
            }
            // apply commits all accumulated changes to the in-memory preferences at once and
            // writes them to disk asynchronously. Sections that threw and were caught above simply
            // contribute none of their keys.
            editor.apply();
        }
    }



    /**
     * Returns AD_idserv after a SIGNUPLIST response, and "" otherwise.
     */
    public String getIdServ() {
        return idServ;
    }

    /**
     * Returns the list object itself rather than a copy, so changes a caller makes are visible
     * through this parser, and later parses append to it.
     */
    public ArrayList<MenuItemParam> getSections() {
        return sections;
    }

    /**
     * True only after a SIGNUPLIST response has been parsed.
     */
    public boolean isSignupList() {
        return signupList;
    }

    // Salva il valore indicato, o una stringa vuota se il valore manca
    public void putOptional(String paramID, String paramValue) {
        try {
            if (paramValue == null || paramValue.equals("")) {
                editor.putString(paramID, "");
            } else {
                editor.putString(paramID, paramValue);
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_LoginClass", "23-", e);
        }
    }

}
