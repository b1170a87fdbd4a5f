/*
 * Handles login, password and language settings. onCreate fills the fields from preferences and
 * prepares the language picker. Both buttons send the same PUSHUNREG host call, and the reply
 * arrives in onDocumentLoaded. The unregistering flag, set before the call, decides what the reply
 * does. The exit path wipes preferences except the device id, host URL and language, deletes app
 * data folders, and logs out. The save path keeps a few more keys, empties data folders, stores
 * the new credentials, and restarts MainActivity. selectedLang carries the chosen language code
 * from the dialog into both paths.
 */
package it.nbf.mandorlacchio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.locale.LanguageCodes;
import it.nbf.mandorlacchio.model.ActionOption;
import it.nbf.mandorlacchio.model.PushRegistrationParser;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

public class PreferenceActivity extends FidelityBaseActivity {

    private EditText loginField;
    private EditText passwordField;
    private TextView errorsLabel;
    private TextView langLabel;

    private ArrayAdapter<String> langAdapter;
    private final List<ActionOption> langList = new LinkedList<>();

    /**
     * Written by each button just before its PUSHUNREG call and read by onDocumentLoaded. true
     * leads to logout; false leads to saving the new credentials.
     */
    private Boolean unregistering = false;
    /**
     * Holds a language code, not a display name. It stays "" when the stored pref_lang matches no
     * known code, and is then saved back as "".
     */
    private String selectedLang = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pref_layout);

        checkConnection();

        final Button btnEsci = findViewById(R.id.pref_btnEsci);
        final Button btnSave = findViewById(R.id.pref_btnSave);

        final TextView lblLang = findViewById(R.id.pref_lblLang);
        final TextView lblLog = findViewById(R.id.pref_lblLogin);
        final TextView lblPwd = findViewById(R.id.pref_lblPwd);

        errorsLabel = findViewById(R.id.pref_txtErrors);
        langLabel = findViewById(R.id.pref_txtLang);
        loginField = findViewById(R.id.pref_txtLogin);
        passwordField = findViewById((R.id.pref_txtPwd));

        final LinearLayout langLayout = findViewById(R.id.pref_langLayout);
        final LinearLayout layout = findViewById(R.id.pref_Layout);

        passwordField.setTypeface(Typeface.DEFAULT);

        // Runs only when pref_lang is non-empty. The loop scans every code and, on a match, shows
        // the name at the same index. For example, a code at index 2 shows languageNames[2].
        if (getPreferences().getString("pref_lang", "").equals("") == false) {
            Integer i;
            for (i = 0; i < LanguageCodes.languageCodes.length; i++) {
                if (getPreferences().getString("pref_lang", "").equals(LanguageCodes.languageCodes[i])) {
                    langLabel.setText(LanguageCodes.languageNames[i]);
                    selectedLang = LanguageCodes.languageCodes[i];
                }
            }
        }

        String pPageTitle = getIntent().getStringExtra("TITOLO");
        setTitleWithFallback(pPageTitle, getResources().getString(R.string.title_preference));
        setHeaderBackground(layout);
        setupMenu();

        lblLang.setTextColor(getFc02Color());
        lblLog.setTextColor(getFc02Color());
        lblPwd.setTextColor(getFc02Color());
        langLabel.setTextColor(getFc02Color());
        errorsLabel.setTextColor(getFc02Color());

        SpUtility.tintButtonDrawables(btnSave, getBc02Color());
        SpUtility.tintButtonDrawables(btnEsci, getBc02Color());

        loginField.setText(getPreferences().getString("pref_login", ""));
        // The password is read from pref_password, then pref_pwd, then "". Either stored key
        // therefore fills the field.
        passwordField.setText(getPreferences().getString("pref_password", getPreferences().getString("pref_pwd", "")));

        try {
            // Puts the cursor at the end of each prefilled text.
            loginField.setSelection(loginField.getText().toString().length());
            passwordField.setSelection(passwordField.getText().toString().length());
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_PreferenceActivity", "3-", ex);
        }

        // Each row of the language dialog uses customdialog_layout and is restyled as centered
        // 18sp black text on a white background.
        langAdapter = new ArrayAdapter<String>(this, R.layout.customdialog_layout) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                TextView tv = view.findViewById(R.id.customDialog_txtDescr);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(18);
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
                return view;


            }
        };

        // The code and name arrays are used only when their lengths match, since they are read as
        // parallel lists. If the lengths differ, nothing is added and langLayout keeps its layout
        // visibility. With only one language, the picker is hidden because there is nothing to
        // switch to.
        if (LanguageCodes.languageCodes.length == LanguageCodes.languageNames.length) {
            if (LanguageCodes.languageCodes.length > 1) {
                langLayout.setVisibility(View.VISIBLE);

                // This initial fill is replaced by buildLangList each time the dialog opens.
                for (Integer i = 0; i < LanguageCodes.languageCodes.length; i++) {
                    langList.add(new ActionOption(LanguageCodes.languageCodes[i], LanguageCodes.languageNames[i]));
                }
            } else {
                langLayout.setVisibility(View.INVISIBLE);
            }
        }

        btnEsci.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The exit button sends the same request as save; only the flag differs.
                unregistering = true;
                task = new HostCallTask(PreferenceActivity.this, "PUSHUNREG").execute();
            }

        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before any network call is made. Otherwise a
                // message asks the user to fill them in.
                if (!loginField.getText().toString().equals("") && !passwordField.getText().toString().equals("")) {
                    unregistering = false;
                    task = new HostCallTask(PreferenceActivity.this, "PUSHUNREG").execute();
                } else {
                    AlertDialogBuilder.showMessage(PreferenceActivity.this, getString(R.string.lbl_completaloginpwd));
                }
            }

        });

    }

    /**
     * Refills the adapter with every language except the one currently shown in langLabel, so the
     * current choice is never offered. langList and the adapter are filled in the same order, so a
     * dialog row index points to the same language in both.
     */
    public void pref_onllChangeLangClick(View v) {

        AlertDialog.Builder builder;
        langAdapter.clear();
        buildLangList(langLabel.getText().toString());
        for (int i = 0; i < langList.size(); i++) {
            langAdapter.add(langList.get(i).getName());
        }

        builder = new AlertDialog.Builder(this);

        builder.setAdapter(langAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter returns a display name. The loop turns it into the code at the same
                // index; for example, picking languageNames[1] stores languageCodes[1].
                selectedLang = langAdapter.getItem(which);
                for (Integer i = 0; i < LanguageCodes.languageCodes.length; i++) {
                    if (selectedLang.equals(LanguageCodes.languageNames[i])) {
                        selectedLang = LanguageCodes.languageCodes[i];
                    }
                }
                // langList.get(which) matches the tapped row because both lists were filled in one
                // pass.
                langLabel.setText(langList.get(which).getName());
            }
        });
        builder.setNegativeButton(Html.fromHtml("<b>" + getString(R.string.btn_annulla) + "</b>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Filters by display name, so a pLanguage that matches no name keeps every language in the
     * list.
     */
    private void buildLangList(String pLanguage) {
        langList.clear();
        for (Integer i = 0; i < LanguageCodes.languageNames.length; i++) {
            if (!pLanguage.equals(LanguageCodes.languageNames[i])) {
                langList.add(new ActionOption(LanguageCodes.languageCodes[i], LanguageCodes.languageNames[i]));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity hides the keyboard and is reported as consumed.
        hideSoftKeyboard();

        return true;
    }

    /**
     * Works depth-first: children are deleted before their directory. The first failed deletion
     * stops the walk and returns false, leaving the remaining entries in place. A plain file is
     * deleted directly.
     */
    public static boolean deleteRecursively(File pathDirToDelete) {
        if (pathDirToDelete != null && pathDirToDelete.isDirectory()) {
            for (String child : pathDirToDelete.list()) {
                boolean success = deleteRecursively(new File(pathDirToDelete, child));
                if (!success) {
                    return false;
                }
            }
        }
        return pathDirToDelete.delete();
    }

    @Override
    public void onDocumentLoaded(Boolean isSuccess, Document response, String responseTag, String msg) {
        try {
            if (isSuccess) {
                // Only PUSHUNREG replies are handled. If the parser reports failure, neither path
                // runs and pref_pushregerrdescr stays as it was.
                if(responseTag.equals("PUSHUNREG")){
                    final PushRegistrationParser pushRegModel = new PushRegistrationParser(this);
                    pushRegModel.setDocument(response);
                    pushRegModel.parseResponse();
                    if(pushRegModel.isSuccess())
                    {
                        if(unregistering)
                        {
                            SharedPreferences.Editor editorLogout = getPreferences().edit();
                            // The device id and host URL are read before clear() so they can
                            // survive the wipe. apply() updates the in-memory preferences at once,
                            // so the second editor starts from the cleared state and adds these
                            // values back together with the chosen language.
                            String dispIdTemp = getPreferences().getString("s_dispid", "");
                            String hostUrlTemp = getPreferences().getString("pref_hosturl", null);
                            // pulisco le sp
                            editorLogout.clear();
                            editorLogout.apply();
                            // riscrivo dei valori con codice disp
                            SharedPreferences.Editor editorLogout2 = getPreferences().edit();
                            editorLogout2.putString("s_dispid", dispIdTemp);
                            editorLogout2.putString("pref_hosturl", hostUrlTemp);
                            editorLogout2.putString("pref_lang", selectedLang.toUpperCase());
                            editorLogout2.apply();
                            // cambio lingua
                            android.content.res.Configuration conf = new android.content.res.Configuration();
                            // The chosen code is uppercased and used as the Locale language. It
                            // becomes the default locale and is pushed into the base context
                            // resources, so later string lookups use it.
                            Locale l = new Locale(selectedLang.toUpperCase());
                            Locale.setDefault(l);
                            conf.locale = l;
                            getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
                            // cancello la cache
                            try
                            {
                                File cacheDirLogout = getCacheDir();
                                // The parent of the cache directory is the app data folder. Every
                                // entry except lib and shared_prefs is deleted recursively, and a
                                // failure on one entry is logged without stopping the others.
                                File appDataDir = new File(cacheDirLogout.getParent());
                                String[] children;
                                if (appDataDir.exists()) {
                                    children = appDataDir.list();
                                    for(String child : children){
                                        if(!child.equals("lib") && !child.equals("shared_prefs")) {
                                            try {
                                                boolean success = deleteRecursively(new File(appDataDir, child));
                                            }catch (Exception e) {
                                                CrashLogger.recordCaughtException("SP_PreferenceActivity", "10-", e);
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e) {
                                CrashLogger.recordCaughtException("SP_PreferenceActivity", "15-", e);
                            }

                            // logout() runs after the wipe, even if some deletions failed.
                            logout();
                        }
                        else{
                            // The fields are checked again here because they may have changed
                            // while the request was running.
                            if(!loginField.getText().toString().equals("") && !passwordField.getText().toString().equals("")) {
                                hideSoftKeyboard();
                                SharedPreferences.Editor editor = getPreferences().edit();
                                try {
                                    if (loginField.getText().toString().equals(getPreferences().getString("pref_login", "")) == false || passwordField.getText().toString().equals(getPreferences().getString("pref_password", getPreferences().getString("pref_pwd","")))  == false)
                                    {
                                        editor.putString("", "");
                                    }
                                } catch (Exception ex) {
                                    editor.putString("", "");
                                    CrashLogger.recordCaughtException("SP_PreferenceActivity", "20-", ex);
                                }
                                // These four values are read before the wipe so they can be
                                // restored: the device id, the host URL, the splash logo entry
                                // (whose key comes from the header helper), and pref_bg04_url.
                                String tempDispid = getPreferences().getString("s_dispid", "");
                                String tempHostUrl = getPreferences().getString("pref_hosturl", null);
                                String tempBgUrl = getPreferences().getString(getHeaderHelper().splashLogo.getPrefKey(), "");
                                String tempBgOLFUrl = getPreferences().getString("pref_bg04_url", "");

                                editor.clear();
                                editor.apply();

                                SharedPreferences.Editor editor2 = getPreferences().edit();
                                editor2.putString("s_dispid", tempDispid);
                                editor2.putString("pref_hosturl", tempHostUrl);
                                editor2.putString("pref_lang", selectedLang.toUpperCase());
                                editor2.putString(getHeaderHelper().splashLogo.getPrefKey(), tempBgUrl);
                                editor2.putString("pref_bg04_url", tempBgOLFUrl);
                                editor2.apply();
                                // cambio lingua
                                android.content.res.Configuration conf = new android.content.res.Configuration();
                                Locale l = new Locale(selectedLang.toUpperCase());
                                Locale.setDefault(l);
                                conf.locale = l;
                                getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

                                // pulizia cache, tranne il file di sfondo salvato
                                try
                                {
                                    File cacheDir = getCacheDir();
                                    // Uses the same app data folder as the exit path, but here
                                    // only lib is skipped. In each other folder, only its direct
                                    // files are deleted, except a file named like the stored
                                    // splash value. A failed delete is logged as debug 501, and
                                    // any exception on one entry is logged without stopping the
                                    // loop.
                                    File appDataDir = new File(cacheDir.getParent());
                                    String[] children;
                                    if (appDataDir.exists()) {
                                        children = appDataDir.list();
                                        for(String child : children){
                                            if(!child.equals("lib")) {
                                                try {
                                                    for (File subFile : (new File(appDataDir, child)).listFiles()) {
                                                        if (!subFile.getName().equals(tempBgUrl) && !subFile.delete()) {
                                                            CrashLogger.logDebug("SP_PreferenceActivity", "501");
                                                        }
                                                    }
                                                }catch (Exception e) {
                                                    CrashLogger.recordCaughtException("SP_PreferenceActivity", "21-", e);
                                                }
                                            }
                                        }
                                    }
                                }catch (Exception e) {
                                    CrashLogger.recordCaughtException("SP_PreferenceActivity", "22-", e);
                                }

                                // The credentials are added through editor2 after its earlier
                                // apply, together with onServerExpirationTimeMs set to -1.
                                editor2.putString("pref_login", loginField.getText().toString());
                                editor2.putString("pref_password", passwordField.getText().toString());
                                editor2.putLong("onServerExpirationTimeMs", -1);
                                editor2.apply();

                                // MainActivity is started and this screen finishes, so pressing
                                // back does not return here.
                                startActivity(new Intent(this, MainActivity.class));

                                finish();
                            }
                            else{errorsLabel.setText(getResources().getString(R.string.msg_alert_parametri_non_validi));}
                        }
                        // Reached by both paths once the reply parses successfully. It empties the
                        // stored push registration error text.
                        SharedPreferences.Editor editor = getPreferences().edit();
                        editor.putString("pref_pushregerrdescr", "");
                        editor.apply();
                    }
                }
            } else {
                // A failed call shows the generic error. Any exception while handling the reply
                // shows the operation error message instead and is logged.
                AlertDialogBuilder.showError(this);
            }
        } catch (Exception ex) {
            AlertDialogBuilder.showMessage(this, getResources().getString(R.string.lbl_erroreope));
            CrashLogger.recordCaughtException("SP_PreferenceActivity", "25-", ex);
        }
    }
}
