/*
 * Builds the app's login screen from a server-supplied menu and routes the user to the main,
 * registration, help or browser screens. onCreate applies the saved language, then builds rows
 * from a MenuEntry list taken from the starting intent or, failing that, from the copy cached in
 * preferences. Each row builder wires a click handler. Scan rows store their settings in shared
 * fields (section code, formats, login type, service type and id, typing flag), clearing the old
 * ones first, and then call startQrScan. onActivityResult and onRequestPermissionsResult read
 * those fields back later, so they must stay set until the scanner returns. Credentials, language
 * and colours all live in the activity's preferences.
 */
package it.nbf.mandorlacchio.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.locale.LanguageCodes;
import it.nbf.mandorlacchio.model.ActionOption;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.LoginList;
import it.nbf.mandorlacchio.model.MenuEntry;
import it.nbf.mandorlacchio.model.MessageResponse2;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.PermissionHelper;
import it.nbf.mandorlacchio.helpers.SettingsUtils;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.ui.BarcodeScanActivity;
import it.nbf.mandorlacchio.ui.HelpActivity;
import it.nbf.mandorlacchio.ui.register.RegistraUtenteActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity that shows the menu and handles scanner results, camera-permission results and the
 * reply to the password-recovery request.
 */
public class LoginActivity extends FidelityBaseActivity implements EasyPermissions.RationaleCallbacks {


  /**
   * Username field built by loginBld; stays null when the menu has no "01" entry, which onStart
   * and clearSavedCredentials must allow for.
   */
  private EditText txtLogin;
  private EditText txtPwd;
  /**
   * Shared error line; every validation path makes it visible and puts its message here instead of
   * using a dialog.
   */
  private TextView txtError;
  /**
   * Scrolling container that gets the section titles, rows and the trailing spacer in display
   * order.
   */
  private LinearLayout llScroll;


  /**
   * Code/name pairs for the language picker, filled once by setupLanguageButton when more than one
   * language exists.
   */
  private final List<ActionOption> languages = new LinkedList<>();


  /**
   * Menu code of the scan in progress: "03" card login, "05" registration by code, "07" smart
   * login, or "" when none. It selects the branch in startQrScan and onActivityResult, and it is
   * parsed as an int to build the permission request code.
   */
  private String codiceSezione;


  /**
   * Typing flag sent to the scanner as DIGITA; the builders default it to "N", and "S" picks the
   * typing variant of the header text.
   */
  private String flagDigita;


  /**
   * Login type that the scan result is checked against: "NONE" skips card validation, values
   * accepted by SpUtility.isCardNbf require a valid card number, and anything else is rejected.
   */
  private String tipoLogin;


  /**
   * Comma-separated barcode formats sent as SCAN_FORMATS; set per row, with a default when the
   * entry's parameter maps to "".
   */
  private String formatoScansioneQrCode;


  /**
   * Registration service type ("0" to "3") that selects the check applied to a scanned code in
   * section "05".
   */
  private String codeTipoServizio;


  /**
   * Service id for registration; when set it is passed to the scanner as IDSERVIZIO and must equal
   * the IDSERVIZIOREG value the scanner returns.
   */
  private String idServizio;


  /**
   * Result of the section "05" check; cleared by clearScanData so a past success can't carry over.
   */
  private Boolean codiceValido = false;



  /**
   * Tells onActivityResult how to treat a typed code: true (set for "03" and "07") means check it
   * as a login, false (set for "05") means go to registration. It is reset once a typed login code
   * is handled.
   */
  private boolean mScanPending = false;



  /**
   * Scan state is cleared first. The language is then set, the layout inflated and the menu built.
   * Rows are added to llScroll in section-code order, and a 60 dp spacer always goes last, even
   * when building stops on an exception.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    clearScanData();

    // Recupero lingua corrente e la imposto
    SharedPreferences.Editor sEdit = getPreferences().edit();
    // The first run has no saved language, so one is chosen here from the device locale and
    // stored; later runs reuse the stored code.
    if (getPreferences().getString("pref_lang", "").equals("")) {
      String localeDeviceLang = "IT";
      // Each supported code is compared with the default locale's language and with the first two
      // letters of the system locale, and the last match in the list wins. For example, a device
      // set to "de_DE" gives "DE" when "DE" is in LanguageCodes; with no match the value stays
      // "IT".
      for (String s : LanguageCodes.languageCodes) {
        if (Locale.getDefault().getLanguage().toUpperCase().equals(s)) {
          localeDeviceLang = Locale.getDefault().getLanguage().toUpperCase();
        } else if (Resources.getSystem().getConfiguration().locale.toString().toUpperCase().substring(0,2).equals(s)){
          localeDeviceLang = Resources.getSystem().getConfiguration().locale.toString().toUpperCase().substring(0,2);
        }
      }
      sEdit.putString("pref_lang", localeDeviceLang);
      sEdit.apply();
    }

    // The resource configuration is updated before setContentView so that the inflated layout and
    // later getString calls resolve in the chosen language.
    Locale locale = new Locale(getPreferences().getString("pref_lang", ""));
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    // Recupero elementi schermata
    setContentView(R.layout.login_layout);

    txtError = findViewById(R.id.login_txtErrors);

    llScroll = findViewById(R.id.login_llScroll);

    LinearLayout llMain = findViewById(R.id.login_mainLayout);

    // Both header buttons are set up before the menu because they come from the activity layout
    // itself, not from menu entries.
    setupHelpButton();
    setupLanguageButton();

    // Colours come from preferences as strings; an empty or malformed value makes Color.parseColor
    // throw, so the text keeps its layout colour and the error is only logged.
    try {
      txtError.setTextColor(Color.parseColor(SpUtility.getColorFromPref(this, "pref_fc05")));
    } catch (Exception ee) {
      CrashLogger.recordCaughtException("SP_LoginActivity", "1-", ee);
    }

    // Messaggio di errore passato all'avvio
    try {
      // The error line stays hidden only when ERRDESCR is present and empty; it is shown when the
      // extra is missing or carries text.
      if (getIntent().hasExtra("ERRDESCR") && getIntent().getStringExtra("ERRDESCR").equals("")) {
        txtError.setVisibility(View.INVISIBLE);
      } else {
        CrashLogger.logDebug("SP_LoginActivity", "401");
        txtError.setVisibility(View.VISIBLE);
        txtError.setText(getIntent().getStringExtra("ERRDESCR"));
      }
    } catch (Exception ee) {
      CrashLogger.recordCaughtException("SP_LoginActivity", "2-", ee);
      txtError.setVisibility(View.INVISIBLE);
    }

    // Colour for section titles; an empty string makes buildSectionTitle keep the layout's colour.
    String titlebcolor = SpUtility.getColorFromPref(this, "pref_fc05");
    List<MenuEntry> loginList = null;

    // A list sent by the caller takes precedence. When it succeeds, it is also cached as JSON so
    // later launches without the extra can rebuild the same menu.
    if (getIntent().hasExtra("STARTUPCLASS")) {
      // Recupero menu
      LoginList startupList = getIntent().getParcelableExtra("STARTUPCLASS");
      // A missing parcel ends onCreate here, so no rows and no spacer are added.
      if (startupList == null) {
        AlertDialogBuilder.showError(this);
        return;
      }
      startupList.setContext(this);
      if (startupList.isSuccess()) {
        loginList = startupList.getItems();
        Gson gson = new Gson();
        String json = gson.toJson(loginList);
        // E la salvo in preferenze
        getPreferences().edit().putString("pref_LOGINLISTELEMENTS", json).apply();
      }
      else{
        // For a failed list, the host message is used when the host status is not "0", otherwise
        // the app message when the app status is not "0", otherwise a generic text. The menu then
        // falls back to the cached copy.
        String errMsg="";
        if(!startupList.getHostStatus().equals("0")) errMsg = startupList.getHostMessage();
        else if(!startupList.getAppStatus().equals("0")) errMsg = startupList.getAppMessage();
        else{
          CrashLogger.logDebug("SP_LoginActivity", "402");
          errMsg = getString(R.string.lbl_erroreope);
        }

        AlertDialogBuilder.showMessage(this,errMsg);
      }
    }

    // Se non ho la lista dal server la recupero dalle preferenze
    if (loginList == null) {
      // With nothing cached, Gson returns null for the empty string, which leads to the generic
      // error below.
      String json = getPreferences().getString("pref_LOGINLISTELEMENTS", "");
      loginList = (new Gson()).fromJson(json, new TypeToken<List<MenuEntry>>() {
      }.getType());
    }

    // Se ho la lista degli elementi procedo a costruire il menu
    if (loginList != null) {

      // The screen background is tinted only when the preference holds a colour.
      String szPrefBColor = SpUtility.getColorFromPref(this, "pref_c05");
      if(!szPrefBColor.equals(""))
        llMain.setBackgroundColor(Color.parseColor(szPrefBColor));

      // Entries are emitted grouped by numeric section code, ascending from 1: the outer counter i
      // is the code being placed and z counts the entries placed so far. Example with codes
      // ["2","1","1"]: i=1 adds indexes 1 and 2 (z=2), then i=2 adds index 0 (z=3) and the loop
      // ends. Entries sharing a code keep their list order. A non-numeric code throws
      // NumberFormatException, which ends building with only the rows already added.
      try {
        // Scorro l'elenco degli elementi in base al codice di sezione
        for (int i = 1, z = 0; z < loginList.size(); i++) {
          for (int x = 0; x < loginList.size(); x++) {
            MenuEntry menuEntry = loginList.get(x);
            // A matched entry is either a section header or a clickable row, and it counts toward
            // z either way.
            if (Integer.parseInt(menuEntry.getSectionCode()) == i) {
              z++;
              View mainView;
              // Se è una sezione prendo il titolo e configuro la riga
              if (menuEntry.isSection()) {
                // A section with an empty title becomes a blank spacer row instead of a title.
                if(menuEntry.getSectionTitle().equals(""))
                  mainView = buildSpaceItem();
                else
                  mainView = buildSectionTitle(menuEntry.getSectionTitle(), titlebcolor, llScroll);
                llScroll.addView(mainView);
              }
              // Altrimenti elemento
              else {
                LinearLayout ll = null;
                // The entry code selects the row builder; an unknown code leaves ll null and adds
                // nothing.
                switch (menuEntry.getCode()) {
                  // Modulo di login
                  case "01":
                    ll = loginBld(menuEntry);
                    break;
                  // Login FB
                  case "02":
                    ll = loginfbBld(menuEntry);
                    break;
                  // QrCode
                  case "03":
                    ll = qrBld(menuEntry);
                    break;
                  // Registrazione con servizio
                  case "04":
                    ll = regSerBld(menuEntry);
                    break;
                  // Registrazione con QrCode
                  case "05":
                    ll = regQrBld(menuEntry);
                    break;
                  // Registrazione pagina
                  case "06":
                    ll = regUrlBld(menuEntry);
                    break;
                  // Qr Code da smart
                  case "07":
                    ll = qrSmartBld(menuEntry);
                    break;
                }
                // Builders return rows inflated without attaching (attachToRoot false), so each
                // one is added here exactly once.
                if (ll != null)
                  llScroll.addView(ll);
              }
            }
          }
        }
      } catch (NumberFormatException ex) {
        // Both handlers only log, with different tags, so a partial menu stays on screen.
        CrashLogger.recordCaughtException("SP_LoginActivity", "3-", ex);
      } catch (Exception ex) {
        CrashLogger.recordCaughtException("SP_LoginActivity", "4-", ex);
      }
    } else {
      // Neither the intent nor preferences gave a list, so a generic error dialog is shown; the
      // spacer is still added.
      CrashLogger.logDebug("SP_LoginActivity", "403");
      AlertDialogBuilder.showError(this);
    }
    // Spazio in fondo alla lista
    llScroll.addView(buildSpacer(60));
  }


  /**
   * txtLogin exists only when a "01" login row was built; otherwise requestFocus throws
   * NullPointerException, which is caught and logged.
   */
  @Override
  protected void onStart() {
    super.onStart();
    // Imposto focus su username
    try {
      txtLogin.requestFocus();
    } catch (Exception ignored) {
      CrashLogger.recordCaughtException("SP_LoginActivity", "5-", ignored);
    }
  }


  /**
   * Inflates a section header without attaching it; the caller adds it to the container.
   */
  private View buildSectionTitle(String title, String titleTextColor, LinearLayout parentView){
    TextView txtTitoloLista = (TextView) getLayoutInflater().inflate(R.layout.sectiontitle,parentView, false);
    if (!titleTextColor.equals(""))
      txtTitoloLista.setTextColor(Color.parseColor(titleTextColor));
    txtTitoloLista.setText(title);
    // The top padding goes through dpToPx so the gap above each section is 10 dp at any screen
    // density.
    txtTitoloLista.setPadding(0, dpToPx(10),0,0);
    return txtTitoloLista;
  }

  /**
   * Builds the username/password row. The two text fields are stored in activity fields so
   * onStart, clearSavedCredentials and the click handlers can reach them. Hints, labels and
   * visibility come from "pref_LOG_*" preferences, and the fields are pre-filled with the saved
   * credentials.
   */
  private LinearLayout loginBld(final MenuEntry loginFormLocal){
    LinearLayout llLogin = (LinearLayout) getLayoutInflater().inflate(R.layout.login_loginsp_layout, llScroll, false);
    // These assignments overwrite the fields, so if the menu had two "01" entries, only the last
    // row's fields would be used elsewhere.
    txtLogin = llLogin.findViewById(R.id.loginsp_txtLogin);
    txtPwd = llLogin.findViewById(R.id.loginsp_txtPwd);
    Button btnLogin = llLogin.findViewById(R.id.loginsp_btnLogin);
    Button btnRecuperaPassword = llLogin.findViewById(R.id.loginsp_btnRecuperaPassword);
    ImageView imgIcon = llLogin.findViewById(R.id.loginsp_imgIcon);

    // The default typeface is set again on the password field, so its hint and text match the
    // username field instead of the layout's font.
    txtPwd.setTypeface(Typeface.DEFAULT);

    applyLayoutBackground(llLogin,"");
    // A resource flag picks the logo loader: a white placeholder for logos with a transparent
    // background, otherwise the round placeholder used by the other rows.
    if(getResources().getBoolean(R.bool.LoginLogoHasTrasparentBackground))
      GraphicUtility.loadPlaceholderOnWhite(loginFormLocal.getIcon(), imgIcon, R.drawable.logo_login);
    else {
      loadItemIcon(imgIcon,loginFormLocal,R.drawable.logo_login);
    }

    try {
      // Impostazioni tipo e placeholder username
      if (getPreferences().contains("pref_LOG_login_tipo")) {
        // "EMAIL" switches to plain text input and "NUMBER" to digits only; any other value, or a
        // missing key, keeps the layout's input type.
        switch (getPreferences().getString("pref_LOG_login_tipo", "")) {
          case "EMAIL":
            txtLogin.setRawInputType(InputType.TYPE_CLASS_TEXT);
            break;
            case "NUMBER":
            txtLogin.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            txtLogin.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            break;
        }
      }
      // Every preference-driven tweak sits in one try block, so the first failure skips the
      // remaining hints, labels and visibility changes.
      SpUtility.setHintFromPref(this,txtLogin,"pref_LOG_login_placeholder");

      // Impostazioni tipo e placeholder password
      getPreferences().contains("pref_LOG_password_tipo");
      SpUtility.setHintFromPref(this,txtPwd,"pref_LOG_password_placeholder");

      // Imposto titolo pulsante di conferma
      SpUtility.setTextFromPref(this,btnLogin,"pref_LOG_accedi_titolo");

      // Abilito/disabilito recupera password
      SpUtility.setVisibilityFromPref(this,btnRecuperaPassword,"pref_LOG_forgotpwd_attivo");
      // Imposto eventuale testo per recupero password
      SpUtility.setTextFromPref(this,btnRecuperaPassword,"pref_LOG_forgotpwd_titolo");
    } catch (Exception ex1) {
      CrashLogger.recordCaughtException("SP_LoginActivity", "13-", ex1);
    }
    int loginColor = 0;
    // Imposto colore bottone recupera password e login
    String szPrefCbColor = SpUtility.getColorFromPref(this,"pref_cbc05");
    // One colour drives both buttons: the preference when it is set, otherwise the app's login
    // colour resource.
    if (!szPrefCbColor.equals("")) {
      btnRecuperaPassword.setTextColor(Color.parseColor(szPrefCbColor));
      loginColor = Color.parseColor(szPrefCbColor);
    } else {
      btnRecuperaPassword.setTextColor(getResources().getColor(R.color.col_logincolor));
      loginColor = getResources().getColor(R.color.col_logincolor);
    }

    btnLogin.setTextColor(loginColor);

    // Imposto colore del cursore negli edittext
    String szPrefBColor =  SpUtility.getColorFromPref(this,"pref_bc05");
    if (!szPrefBColor.equals("")) {
      // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
      // Each field gets its own mutated, wrapped copy so the tint does not change the shared
      // resource.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Drawable d1 = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.color_cursor).mutate());
        DrawableCompat.setTint(d1, Color.parseColor(szPrefBColor));
        txtLogin.setTextCursorDrawable(d1);
        Drawable d2 = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.color_cursor).mutate());
        DrawableCompat.setTint(d2, Color.parseColor(szPrefBColor));
        txtPwd.setTextCursorDrawable(d2);
      }
    }

    // Imposto nome utente e password
    txtLogin.setText(getPreferences().getString("pref_login", ""));
    // The saved password is read from "pref_password" and falls back to "pref_pwd" when that key
    // is absent.
    txtPwd.setText(getPreferences().getString("pref_password", getPreferences().getString("pref_pwd", "")));

    // Imposto gestione onClick recupera password
    btnRecuperaPassword.setOnClickListener(new View.OnClickListener() {
      // Opens the password-recovery dialog. Its title and optional second line come from
      // preferences, with a string resource as the fallback for the title.
      @Override
      public void onClick(View view) {
        hideSoftKeyboard();
        // Dialog recupero password
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

        // A custom TextView replaces the standard title so it can be centred and styled.
        TextView title = new TextView(LoginActivity.this);
        // Titolo sempre richiesto
        title.setText((getPreferences().contains("pref_LOG_forgotpwd_messaggio01") &&
            !getPreferences().getString("pref_LOG_forgotpwd_messaggio01", "").equals(""))?
            getPreferences().getString("pref_LOG_forgotpwd_messaggio01", ""):
            getString(R.string.lbl_recpasswordtitle)
        );
        // Seconda riga a scelta
        if (getPreferences().contains("pref_LOG_forgotpwd_messaggio02") &&
            !getPreferences().getString("pref_LOG_forgotpwd_messaggio02", "").equals("")) {
          builder.setMessage(getPreferences().getString("pref_LOG_forgotpwd_messaggio02", ""));
        }
        title.setGravity(Gravity.CENTER);
        title.setTextSize(15);
        title.setTextColor(Color.WHITE);
        title.setPadding(0,10,0,10);
        builder.setCustomTitle(title);

        // Vertical container holding the single input field, so the field's margins apply inside
        // the dialog.
        LinearLayout lm = new LinearLayout(LoginActivity.this);
        lm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lm.setOrientation(LinearLayout.VERTICAL);

        // Recupero email
        final EditText txtEmail = new EditText(LoginActivity.this);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 10, 0);
        txtEmail.setLayoutParams(lp);
        // Modifico il valore di input in base alla configurazione
        txtEmail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Only "SMS" (case-insensitive) changes the input type; any other value keeps the
        // no-suggestions text field.
        if (getPreferences().contains("pref_LOG_forgotpwd_tipo")) {
          switch (getPreferences().getString("pref_LOG_forgotpwd_tipo", "").toUpperCase()) {
            case "SMS":
              txtEmail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | 3);
              break;
          }
        }

        // The hint comes from the placeholder preference whenever the key exists, even if it is
        // empty; otherwise the email-prompt string is used.
        txtEmail.setHint(
            (getPreferences().contains("pref_LOG_forgotpwd_placeholder"))?
                getPreferences().getString("pref_LOG_forgotpwd_placeholder", ""):
                getString(R.string.lbl_inserisciemailrec));
        txtEmail.setTextSize(13);
        lm.addView(txtEmail);

        builder.setView(lm);
        // Pulsanti dialog
        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
          // Empty listeners are enough here: the buttons only need to exist, and their real
          // handlers are attached after show().
          @Override
          public void onClick(DialogInterface dialog, int id) {
          }
        });
        builder.setNegativeButton(getString(R.string.btn_annulla), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
          }
        });

        // dialog.getButton returns the buttons only once the dialog has been shown, so show() must
        // come before the listeners below are attached.
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the positive button's listener stops the dialog from closing by itself, so an
        // empty field leaves it open.
        positiveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            try {
              InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
              if (view != null) {
                //Nascondo tastiera
                mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
              }
            } catch (Exception ignored) {
              CrashLogger.recordCaughtException("SP_LoginActivity", "14-", ignored);
            }
            // Se stringa vuota non faccio nulla e la dialog box rimane aperta
            if (!txtEmail.getText().toString().trim().equals("")) {
              // Once the text is non-empty the dialog closes before validation, so an invalid
              // value closes it with no request sent.
              dialog.dismiss();
              // Without a type preference, or for a type other than "EMAIL" or "SMS", any
              // non-empty text is sent.
              boolean displayContinue = true;
              if (getPreferences().contains("pref_LOG_forgotpwd_tipo")) {
                // Verifico il valore in base al tipo
                switch (getPreferences().getString("pref_LOG_forgotpwd_tipo", "").toUpperCase()) {
                  case "EMAIL":
                    if (!SpUtility.isValidEmail(txtEmail.getText().toString().trim())) {
                      displayContinue = false;
                    }
                    break;
                  case "SMS":
                    if (!SpUtility.acceptAll(txtEmail.getText().toString().trim())) {
                      displayContinue = false;
                    }
                    break;
                }
              }
              // The request goes out under the "FORGOTPWD" call type, and onDocumentLoaded shows
              // the reply.
              if (displayContinue) {
                // Richiesta recupero password al server
                HostCalls.callHost(LoginActivity.this, "FORGOTPWD",
                        new String[]{
                                txtEmail.getText().toString().trim()
                        }
                        , "SP_LoginActivity");
              }
            }
          }
        });
        // The cancel button also keeps the soft keyboard hidden after the dialog closes.
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.dismiss();
          }
        });
      }
    });
    // Imposto gestione onClick login
    btnLogin.setOnClickListener(new View.OnClickListener() {
      // Saves the typed credentials and hands login over to MainActivity with start code "00". The
      // expiry is set to -1 and the first-connection flag is turned on before MainActivity starts.
      // The scan state is cleared in both outcomes.
      @Override
      public void onClick(View view) {
        hideSoftKeyboard();
        // Both fields must be non-empty; otherwise the activity stays open and shows the "complete
        // login" message.
        if (!txtLogin.getText().toString().equals("") && !txtPwd.getText().toString().equals("")) {

          SharedPreferences.Editor sEdit = getPreferences().edit();
          try {
            // Controllo se username o password sono cambiati
            if (!txtLogin.getText().toString().equals(getPreferences().getString("pref_login", "")) ||
                    !txtPwd.getText().toString().equals(
                            //Recupero preferenza con vecchia password errata o password
                            getPreferences().getString("pref_password", getPreferences().getString("pref_pwd", "")))) {
              sEdit.putString("", "");
            }
          } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_LoginActivity", "15-", ex);
            sEdit.putString("", "");
          }
          // Credentials are stored under the same keys that loginBld reads to pre-fill the fields
          // on the next visit.
          sEdit.putString("pref_login", txtLogin.getText().toString());
          sEdit.putString("pref_password", txtPwd.getText().toString());
          sEdit.putLong("onServerExpirationTimeMs", -1);
          sEdit.apply();
          SettingsUtils.setFirstConnection(LoginActivity.this, true);
          Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
          mainIntent.putExtra("STARTUP_LOGINCODE_INTENT_KEY", "00");
          startActivity(mainIntent);
          finish();
        } else {
          CrashLogger.logDebug("SP_LoginActivity", "490");
          txtError.setVisibility(View.VISIBLE);
          txtError.setText(getResources().getString(R.string.msg_alert_completare_login));
        }
        clearScanData();
      }
    });
    return llLogin;
  }


  /**
   * Builds the row for menu code "02". A click wipes any saved credentials and scan state, then
   * hands over to a separate login activity and closes this one.
   */
  private LinearLayout loginfbBld(final MenuEntry loginFbFormLocal){
    LinearLayout llVoucherItem = (LinearLayout) getLayoutInflater().inflate(R.layout.login_loginaccediconfb_layout, llScroll, false);
    LinearLayout llFbColor = llVoucherItem.findViewById(R.id.loginaccediconfb_mainLayout);
    ImageView imgArrowfb = llVoucherItem.findViewById(R.id.loginaccediconfb_imgArrow);

    try {

      // The arrow is a mutated copy tinted white, so other rows that use the same drawable keep
      // their own tint.
      Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.list_item_arrow, null).mutate();
      d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
      imgArrowfb.setBackground(d);
    } catch (Exception e) {
      CrashLogger.recordCaughtException("SP_LoginActivity","16-", e);
    }

    // finish() is called before startActivity, so this screen leaves the back stack while the next
    // one starts.
    llFbColor.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSavedCredentials();
        hideSoftKeyboard();
        clearScanData();

        Intent fbLoginIntent = new Intent(LoginActivity.this, FacebookLoginActivity.class);
        // Chiamo activity per login FB
        finish();
        startActivity(fbLoginIntent);
      }
    });
    return llVoucherItem;

  }


  /**
   * Builds the card-login scan row (code "03"). A click resets state, stores this row's scan
   * settings in the shared fields and starts the scan.
   */
  private LinearLayout qrBld(final MenuEntry qrFormLocal){
    LinearLayout llVoucherItem = null;

    llVoucherItem = (LinearLayout) getLayoutInflater().inflate(R.layout.login_loginaccediconqr_layout, llScroll, false);
    LinearLayout llBackground = llVoucherItem.findViewById(R.id.loginaccediconqr_mainLayout);
    ImageView imgIcon = llVoucherItem.findViewById(R.id.loginaccediconqr_imgIcon);
    TextView txt = llVoucherItem.findViewById(R.id.loginaccediconqr_txt);
    ImageView imgArrow = llVoucherItem.findViewById(R.id.loginaccediconqr_imgArrow);

    applyLayoutBackground(llBackground,"");
    loadItemIcon(imgIcon,qrFormLocal,R.drawable.ic_qrcode);
    applyItemColors(txt,imgArrow,"");
    txt.setText(qrFormLocal.getTitle1());

    llBackground.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSavedCredentials();
        hideSoftKeyboard();
        clearScanData();

        // codiceSezione must be set before startQrScan, which returns without scanning when it is
        // empty.
        codiceSezione = "03";

        // Imposto tipo scansione qrcode
        formatoScansioneQrCode = SpUtility.formatNameFromCode(qrFormLocal.getParam01());
        // When Param01 maps to no known format, both QR and Code 128 are accepted.
        if (formatoScansioneQrCode.equals(""))
          formatoScansioneQrCode = "QR_CODE,CODE_128";

        // Tipologia di login
        tipoLogin = (qrFormLocal.getParam02().equals(""))?"CARDNBF1":qrFormLocal.getParam02();

        // Empty parameters fall back to login type "CARDNBF1" and typing flag "N".
        flagDigita = (qrFormLocal.getParam03().equals(""))?"N":qrFormLocal.getParam03();

        // Every field that startQrScan and onActivityResult read has been set at this point.
        startQrScan();
      }
    });
    return llVoucherItem;
  }


  // Qr Code da APP di smart
  private LinearLayout qrSmartBld(final MenuEntry loginFormLocal){
  // Builds the smart-login scan row (code "07"). It differs from qrBld only in its defaults: QR
  // only, login type "NONE" (no card check) and typing flag "N".
  LinearLayout llVoucherItem = (LinearLayout) getLayoutInflater().inflate(R.layout.login_loginaccediconqrsmart_layout, llScroll, false);
  LinearLayout llBackground = llVoucherItem.findViewById(R.id.loginaccediconqrsmart_mainLayout);
  ImageView imgIcon = llVoucherItem.findViewById(R.id.loginaccediconqrsmart_imgIcon);
  TextView txt = llVoucherItem.findViewById(R.id.loginaccediconqrsmart_txt);
  ImageView imgArrow = llVoucherItem.findViewById(R.id.loginaccediconqrsmart_imgArrow);

  applyLayoutBackground(llBackground,"");
  loadItemIcon(imgIcon,loginFormLocal,R.drawable.ic_qrcode);
  applyItemColors(txt,imgArrow,"");
  txt.setText(loginFormLocal.getTitle1());

  llBackground.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        clearScanData();
        clearSavedCredentials();
        hideSoftKeyboard();

        codiceSezione = "07";

        formatoScansioneQrCode = SpUtility.formatNameFromCode(loginFormLocal.getParam01());
        if (formatoScansioneQrCode.equals(""))
          formatoScansioneQrCode = "QR_CODE";

        // Tipologia di login
        tipoLogin = (loginFormLocal.getParam02().equals(""))?"NONE":loginFormLocal.getParam02();

        flagDigita = (loginFormLocal.getParam03().equals(""))?"N":loginFormLocal.getParam03();

        startQrScan();
    }
  });
  return llVoucherItem;
}



  /**
   * Builds the registration-by-code row (code "05"). Param01 to Param05 give, in order, the
   * format, login type, service type, service id and typing flag, with defaults "QR_CODE",
   * "CARDNBF1", "3", "" and "N".
   */
  private LinearLayout regQrBld(final MenuEntry qrRegFormLocal){
    LinearLayout llVoucherItem = (LinearLayout) getLayoutInflater().inflate( R.layout.login_loginregistraconqr_layout, llScroll, false);
    LinearLayout llBackground = llVoucherItem.findViewById(R.id.loginregistraconqr_mainLayout);
    ImageView imgIcon = llVoucherItem.findViewById(R.id.loginregistraconqr_imgIcon);
    TextView txt = llVoucherItem.findViewById(R.id.loginregistraconqr_txt);
    ImageView imgArrow = llVoucherItem.findViewById(R.id.loginregistraconqr_imgArrow);

    applyLayoutBackground(llBackground,"");
    loadItemIcon(imgIcon,qrRegFormLocal,R.drawable.ic_registrati);
    applyItemColors(txt,imgArrow,"");
    txt.setText(qrRegFormLocal.getTitle1());


    llBackground.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearScanData();
        clearSavedCredentials();


        // Section code "05" makes startQrScan clear mScanPending, so a typed code goes to
        // registration rather than login.
        codiceSezione = "05";

        formatoScansioneQrCode =  SpUtility.formatNameFromCode(qrRegFormLocal.getParam01());
        if (formatoScansioneQrCode.equals(""))
          formatoScansioneQrCode = "QR_CODE";

        // Tipo di login su cui eseguire il controllo dei codici
        tipoLogin = (qrRegFormLocal.getParam02().equals(""))?"CARDNBF1":qrRegFormLocal.getParam02();

        // Tipo di servizio
        codeTipoServizio = (qrRegFormLocal.getParam03().equals(""))?"3":qrRegFormLocal.getParam03();

        // ID servizio
        idServizio = (qrRegFormLocal.getParam04().equals(""))?"":qrRegFormLocal.getParam04();

        flagDigita = (qrRegFormLocal.getParam05().equals(""))?"N":qrRegFormLocal.getParam05();

        startQrScan();

        hideSoftKeyboard();
      }
    });
    return llVoucherItem;
  }


  /**
   * Builds the row for registering with a fixed service. A click opens the registration screen
   * with Param01 as V01 and an empty V02, with no scan, and closes this screen.
   */
  private LinearLayout regSerBld(final MenuEntry loginFormLocal){

    LinearLayout llVoucherItem = (LinearLayout) getLayoutInflater().inflate(R.layout.login_loginregistraconservizio_layout, llScroll, false);
    LinearLayout llBackground = llVoucherItem.findViewById(R.id.loginregistraconservizio_mainLayout);
    ImageView imgIcon = llVoucherItem.findViewById(R.id.loginregistraconservizio_imgIcon);
    TextView txt = llVoucherItem.findViewById(R.id.loginregistraconservizio_txt);
    ImageView imgArrow = llVoucherItem.findViewById(R.id.loginregistraconservizio_imgArrow);

    applyLayoutBackground(llBackground,"");
    loadItemIcon(imgIcon,loginFormLocal,R.drawable.ic_registrati);
    applyItemColors(txt,imgArrow,"");
    txt.setText(loginFormLocal.getTitle1());


    llBackground.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearScanData();
        clearSavedCredentials();
        hideSoftKeyboard();


        Intent regFormServizio = new Intent(LoginActivity.this, RegistraUtenteActivity.class);

        regFormServizio.putExtra("V01", loginFormLocal.getParam01());
        regFormServizio.putExtra("V02", "");

        finish();
        startActivity(regFormServizio);
      }
    });
    return llVoucherItem;

  }


  /**
   * Builds the row that opens an external registration page. Param01 is the URL; an empty value
   * makes the click do nothing. This activity stays open underneath.
   */
  private LinearLayout regUrlBld(final MenuEntry loginFormLocal){
    LinearLayout llVoucherItem = (LinearLayout) getLayoutInflater().inflate( R.layout.login_loginregistraconurl_layout, llScroll, false);
    LinearLayout llBackground = llVoucherItem.findViewById(R.id.loginregistraconurl_mainLayout);
    ImageView imgIcon = llVoucherItem.findViewById(R.id.loginregistraconurl_imgIcon);
    TextView txt = llVoucherItem.findViewById(R.id.loginregistraconurl_txt);
    ImageView imgArrow = llVoucherItem.findViewById(R.id.loginregistraconurl_imgArrow);

    applyLayoutBackground(llBackground,"");
    loadItemIcon(imgIcon,loginFormLocal,R.drawable.ic_registrati);
    applyItemColors(txt,imgArrow,"");
    txt.setText(loginFormLocal.getTitle1());


    llBackground.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSavedCredentials();
        hideSoftKeyboard();

        // Recupero url
        String szRegOnlineUrl = loginFormLocal.getParam01();
        // Intent.ACTION_VIEW lets the system pick the app that handles the URL.
        if (!szRegOnlineUrl.equals("")) {
          Intent iRegOnline = new Intent(Intent.ACTION_VIEW, Uri.parse(szRegOnlineUrl));
          startActivity(iRegOnline);
        }
      }
    });
    return llVoucherItem;

  }

  /**
   * Blank row used for a section entry with an empty title.
   */
  private View buildSpaceItem(){
    return getLayoutInflater().inflate(R.layout.space_layout,llScroll,false);
  }

  // Lascio uno spazio
  private View buildSpacer(int dp){
    // Fixed-height empty view; the height in dp goes through dpToPx, so the 60 dp bottom spacer
    // has the same physical size at any density.
    LinearLayout llEmpty = new LinearLayout(this);
    llEmpty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(dp)));
    return llEmpty;
  }


  /**
   * Svuoto le informazioni relative alla scansione del codice
   */

  private void clearScanData(){
    // Reset to empty strings rather than null, so the equals() checks in startQrScan and
    // onActivityResult never meet a null field.
    codiceSezione = "";
    flagDigita = "";
    tipoLogin = "";
    formatoScansioneQrCode = "";
    codeTipoServizio="";
    idServizio = "";
    codiceValido = false;
  }

  /**
   * Apro fotocamera per scansione codice
   */

  private void startQrScan(){
    // Without camera permission, a request is made with code 1000 + section code (for example "05"
    // gives 1005), and onRequestPermissionsResult retries this method. With permission, the
    // scanner is started with request code 0, the only code onActivityResult accepts as a scan.
    if(PermissionHelper.hasCameraPermissions(this)) {
      // Recupero info da codice Qr
      Intent qrscan = new Intent(this, BarcodeScanActivity.class);
      // Each case fills in the same sizing and flags but uses its own header text and mScanPending
      // value.
      switch(codiceSezione){
        // Card-login scan: typing flag "S" selects the lbl_descrqrcode05 header, any other value
        // lbl_descrqrcode02.
        case "03": {
          // Recupero valore di login
          qrscan.putExtra("SCAN_FORMATS", formatoScansioneQrCode);
          try {
            // The scan area is the full screen width and a quarter of its height; for example, a
            // 1080x2400 display sends 1080 and 600. If the metrics lookup fails, no size extras
            // are sent.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            qrscan.putExtra("SCAN_WIDTH", displayMetrics.widthPixels);
            qrscan.putExtra("SCAN_HEIGHT", displayMetrics.heightPixels / 4);
          } catch (Exception ex){
            CrashLogger.recordCaughtException("SP_LoginActivity", "17-", ex);
          }
          // CLEAR_TOP and CLEAR_WHEN_TASK_RESET are set so the scanner does not stack on a
          // previous instance and is removed when the task is reset.
          qrscan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          qrscan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
          qrscan.putExtra("INFOTESTATA", getString(
              flagDigita.equals("S")?R.string.lbl_descrqrcode05:R.string.lbl_descrqrcode02
          ));


          qrscan.putExtra("DIGITA", flagDigita);
          // Marks this as a login scan, so a code typed in the scanner goes through the login
          // checks.
          mScanPending = true;
          qrscan.putExtra("LOGINSECTIONCODE", "03");

        } break;
        // Registration scan: the header depends on the service type and the typing flag, and the
        // service id is passed only when set.
        case "05": {
          qrscan.putExtra("SCAN_FORMATS", formatoScansioneQrCode);
          try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            qrscan.putExtra("SCAN_WIDTH", displayMetrics.widthPixels);
            qrscan.putExtra("SCAN_HEIGHT", displayMetrics.heightPixels / 4);
          } catch (Exception ex){
            CrashLogger.recordCaughtException("SP_LoginActivity", "18-", ex);
          }
          qrscan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          qrscan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

          String szInfoTestata = "";
          // "1" has one header. "2" picks by whether a service id is set and by the flag. "3"
          // picks by the flag. Any other type sends an empty header. These cases test for "N", so
          // a flag other than "S" or "N" gets the typing variant here.
          switch (codeTipoServizio) {
            case "1":
              szInfoTestata = getString(R.string.lbl_descrqrcode01);
              break;
            case "2":
              // Se ho idservizio prendo etichetta servizio
              if(idServizio.equals(""))
                szInfoTestata = getString(
                    flagDigita.equals("N")?
                        R.string.lbl_descrqrcode02:R.string.lbl_descrqrcode05);
              else
                szInfoTestata = getString(
                    flagDigita.equals("N")?
                        R.string.lbl_descrqrcode04:R.string.lbl_descrqrcode07);
              break;
            case "3":
              szInfoTestata = getString(
                  flagDigita.equals("N")?
                      R.string.lbl_descrqrcode03:R.string.lbl_descrqrcode06);
              break;
          }
          qrscan.putExtra("INFOTESTATA", szInfoTestata);

          try {
            qrscan.putExtra("DIGITA", flagDigita);
            // A typed code from a registration scan is then sent to the registration screen
            // instead of being checked as a login.
            mScanPending = false;
            if(!idServizio.equals(""))
              qrscan.putExtra("IDSERVIZIO", idServizio);
          } catch (Exception ex){
            CrashLogger.recordCaughtException("SP_LoginActivity", "19-", ex);
          }
          qrscan.putExtra("LOGINSECTIONCODE", "05");
          // Only this case limits the intent to the app's own package.
          qrscan.setPackage(getPackageName());
        } break;
        // Smart-login scan: flag "S" gives lbl_descrqrcode06, any other value lbl_descrqrcode03;
        // the typed-code path is marked as a login.
        case "07": {
          qrscan.putExtra("SCAN_FORMATS", formatoScansioneQrCode);
          try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            qrscan.putExtra("SCAN_WIDTH", displayMetrics.widthPixels);
            qrscan.putExtra("SCAN_HEIGHT", displayMetrics.heightPixels / 4);
          } catch (Exception ex){
            CrashLogger.recordCaughtException("SP_LoginActivity", "20-", ex);
          }
          qrscan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          qrscan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
          qrscan.putExtra("INFOTESTATA", getString(
              flagDigita.equals("S")?R.string.lbl_descrqrcode06:R.string.lbl_descrqrcode03
          ));


          qrscan.putExtra("DIGITA", flagDigita);
          mScanPending = true;
          qrscan.putExtra("LOGINSECTIONCODE", "07");
        } break;
        // Unknown section codes, including the empty one left by clearScanData, return without
        // scanning.
        default: return;
      }

      // Attivo fotocamera
      startActivityForResult(qrscan, 0);
    } else {
        // The request code is derived from codiceSezione, which must therefore still be numeric
        // here.
        PermissionHelper.requestCameraPermission(this,Integer.parseInt(codiceSezione)+1000);
    }
  }


  /**
   * Clears the two visible fields when the login row exists and always blanks the saved username
   * and password, so the next visit starts empty.
   */
  private void clearSavedCredentials(){
    try {
      if (txtLogin != null && txtPwd != null) {
        txtLogin.setText("");
        txtPwd.setText("");
      }
      // The credential keys are overwritten with empty strings rather than removed, so
      // "pref_password" is no longer absent and the "pref_pwd" fallback no longer applies.
      SharedPreferences.Editor sPrefEditor = getPreferences().edit();
      sPrefEditor.putString("pref_login", "");
      sPrefEditor.putString("pref_password", "");
      sPrefEditor.apply();

    } catch (Exception ee2) {
      CrashLogger.recordCaughtException("SP_LoginActivity", "25-",ee2);
    }
  }


  /**
   * Callback for host calls; only "FORGOTPWD" replies are handled. A successful reply shows the
   * server's title and message; a failed call shows the error text; an unsuccessful parsed reply
   * shows nothing.
   */
  @Override
  public void onDocumentLoaded(Boolean success, Document document, String callType, String errorMessage) {
    try {
      if (success) {
        if (callType.equals("FORGOTPWD")) {
          BaseResponse response = new MessageResponse2(this);
          response.setDocument(document);
          response.parseResponse();
          MessageResponse2 messageResponse = (MessageResponse2) response;
          // The dialog appears only when the parsed reply reports success.
          if (messageResponse.isSuccess()) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
            dialogBuilder.setTitle(messageResponse.getTitle());
            dialogBuilder.setMessage(messageResponse.getMessage());
            dialogBuilder.show();
          }
        }
      } else {
        // Failure of the call itself, whatever its type, shows the host's error text.
        AlertDialogBuilder.showMessage(this, errorMessage);
      }
    } catch (Exception ex) {
      CrashLogger.recordCaughtException("SP_LoginActivity", "9-", ex);
      AlertDialogBuilder.showError(this);
    }
  }


  /**
   * Handles the scanner result. A non-OK result is ignored. Otherwise, a scanned code, a typed
   * code or a returned service id is checked according to the shared fields set before the scan,
   * and on success this screen closes and the next one opens. Every rejection shows the
   * invalid-code message.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any request code other than 0 falls through to the invalid-code message at the end.
    if (requestCode == 0) {
      // Scansione non completata
      if (resultCode != RESULT_OK) {
        // Backing out of the scanner returns without clearing the state, so the settings stay in
        // place.
        return;
      }
      // Recupero il contenuto del qr se disponibile
      String szQrCcode = data.getStringExtra("SCAN_RESULT");
      // A scanned code arrives as SCAN_RESULT; without it, the typed INPUTVALUE or the returned
      // IDSERVIZIOREG is checked instead.
      if (szQrCcode != null) {
        // Controllo se vuoto
        if (szQrCcode.equals(""))
          return;
        // Controllo qr da login standard o da login smart
        if (codiceSezione.equals("03") || codiceSezione.equals("07")) {
          // Login scan: "03" first checks the code's layout, then both "03" and "07" apply the
          // login-type rule.
          try {
            if (codiceSezione.equals("03")) {
              // Characters 3–7 are the company and 8–16 the card number. For example,
              // "XYZ00123000004567" gives 123 and 4567 and passes. A code shorter than 17
              // characters or with non-digits there throws and is reported as invalid by the catch
              // below.
              String azienda = szQrCcode.substring(3, 8);
              String numTessera = szQrCcode.substring(8, 17);
              // A zero company or zero card number is rejected.
              if (azienda.equals("") || Integer.parseInt(azienda) == 0 ||
                  numTessera.equals("") || Integer.parseInt(numTessera) == 0
              ) {
                CrashLogger.logDebug("SP_LoginActivity", "404");
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
                return;
              }
            }

            // Controlli di login eseguiti qui
            Intent mainIntent;
            // "NONE" accepts any non-empty code. Otherwise the login type must pass
            // SpUtility.isCardNbf and the code must pass SpUtility.isValidCardNumber.
            if (!tipoLogin.equals("NONE")) {
              if (SpUtility.isCardNbf(tipoLogin)) {

                //Controllo che sia un codice di fidelity
                if (!SpUtility.isValidCardNumber(szQrCcode)) {
                  CrashLogger.logDebug("SP_LoginActivity", "405");
                  txtError.setVisibility(View.VISIBLE);
                  txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
                  return;
                }

                // MainActivity receives the section code as its start code and the raw scanned
                // text as V01; this screen is finished before the start.
                mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                mainIntent.putExtra("STARTUP_LOGINCODE_INTENT_KEY", codiceSezione);
                mainIntent.putExtra("V01", szQrCcode);
                finish();
              } else {
                CrashLogger.logDebug("SP_LoginActivity", "406");
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
                return;
              }
            }
            // Nessuna validazione del codice
            else {
              mainIntent = new Intent(LoginActivity.this, MainActivity.class);
              mainIntent.putExtra("STARTUP_LOGINCODE_INTENT_KEY", codiceSezione);
              mainIntent.putExtra("V01", szQrCcode);
              finish();
            }
            // mainIntent is definitely assigned here, because every path that leaves it unset has
            // returned.
            startActivity(mainIntent);
          } catch (Exception qe6) {
            CrashLogger.recordCaughtException("SP_LoginActivity", "6-", qe6);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
          }
        }
        // Controllo registrazione con QrCode
        else if (codiceSezione.equals("05")) {
          try {
            // Registration scan: the same slices are taken; a code shorter than 17 characters
            // throws before any service-type check, even for type "0".
            String szCodAz = szQrCcode.substring(3, 8);
            String szNumTess = szQrCcode.substring(8, 17);

            // Verifica in base al tipo di servizio
            switch (codeTipoServizio) {
              // Type "0" accepts any code of at least 17 characters.
              case "0": // Nessuna verifica sul codice
                codiceValido = true;
                break;
              // Type "1" requires a non-zero company and a zero card number, for example
              // "XYZ00123000000000". A card login type also requires a valid card number, and any
              // other login type is rejected.
              case "1":
                if (tipoLogin.equals("NONE")) {
                  codiceValido = !szCodAz.equals("") && Integer.parseInt(szCodAz) != 0 && Integer.parseInt(szNumTess) == 0;
                } else if (!SpUtility.isCardNbf(tipoLogin)) {
                  CrashLogger.logDebug("SP_LoginActivity", "421");
                  txtError.setVisibility(View.VISIBLE);
                  txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
                } else {
                  codiceValido = !szCodAz.equals("") && Integer.parseInt(szCodAz) != 0 && Integer.parseInt(szNumTess) == 0;
                  // Devo controllare che sia un codice di fidelity
                  codiceValido = SpUtility.isValidCardNumber(szQrCcode) && codiceValido;
                }
                break;
              // Type "2" requires both the company and the card number to be non-zero, plus a
              // valid card number for card login types.
              case "2":
                if (tipoLogin.equals("NONE")) {
                  codiceValido = !szCodAz.equals("") && Integer.parseInt(szCodAz) != 0 && Integer.parseInt(szNumTess) != 0;
                } else if (SpUtility.isCardNbf(tipoLogin)) {
                  codiceValido = !szCodAz.equals("") && Integer.parseInt(szCodAz) != 0 && Integer.parseInt(szNumTess) != 0;
                  // Devo controllare che sia un codice di fidelity
                  codiceValido = SpUtility.isValidCardNumber(szQrCcode) && codiceValido;
                } else {
                  CrashLogger.logDebug("SP_LoginActivity", "422");
                  txtError.setVisibility(View.VISIBLE);
                  txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
                }
                break;
              // Type "3" checks only that the company is non-zero, plus a valid card number for
              // card login types.
              case "3":
                if (tipoLogin.equals("NONE")) {
                  codiceValido = !szCodAz.equals("") && Integer.parseInt(szCodAz) != 0;
                } else if (SpUtility.isCardNbf(tipoLogin)) {
                  codiceValido = !szCodAz.equals("") && Integer.parseInt(szCodAz) != 0;
                  // Devo controllare che sia un codice di fidelity
                  codiceValido = SpUtility.isValidCardNumber(szQrCcode) && codiceValido;
                } else {
                  CrashLogger.logDebug("SP_LoginActivity", "423");
                  txtError.setVisibility(View.VISIBLE);
                  txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
                }
                break;
            }
            // An unknown service type never sets codiceValido, so it ends in the invalid-code
            // message.
            if (codiceValido) { // Codice Qr valido
              Intent regIntent = new Intent(LoginActivity.this, RegistraUtenteActivity.class);
              // The registration screen receives the five-character company slice as V01 and the
              // full code as V02.
              regIntent.putExtra("V01", szCodAz);
              regIntent.putExtra("V02", szQrCcode);
              finish();

              startActivity(regIntent);
            } else {// In caso di codice non valido
              CrashLogger.logDebug("SP_LoginActivity", "424");
              txtError.setVisibility(View.VISIBLE);
              txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
            }
          } catch (Exception qe7) {
            CrashLogger.recordCaughtException("SP_LoginActivity", "7-", qe7);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
          }
        }
      } else {
        // Controllo se inseriti dati manualmente e recupero valore relativo
        if (data.hasExtra("INPUTVALUE")) {

          // A code typed in the scanner instead of scanned.
          String szQrCode = data.getStringExtra("INPUTVALUE");

          // Chiudo tastiera
          hideSoftKeyboard();

          // For a registration scan the typed text goes to registration without checks. V01 is
          // characters 3–7 when the text is longer than 8 characters, otherwise empty; for
          // example, "ABC12345X" gives "12345".
          if (!mScanPending) {
            Intent regIntent = new Intent(LoginActivity.this, RegistraUtenteActivity.class);
            regIntent.putExtra("V01", (szQrCode.length() > 8) ? szQrCode.substring(3, 8) : "");
            regIntent.putExtra("V02", szQrCode);
            finish();

            startActivity(regIntent);
          }
          else { // Controllo del codice inserito per il login
            // The flag is cleared before checking, so a later typed code is treated as a
            // registration unless a new login scan sets it again.
            mScanPending = false;
            try {
              // A typed login code gets the same 17-character layout check as a scanned "03" code,
              // whatever the section, so a short entry ends in the catch.
              String szCodAz = szQrCode.substring(3, 8);
              String szNumTess = szQrCode.substring(8, 17);

              if (szCodAz.equals("") || Integer.parseInt(szCodAz) == 0 ||
                  szNumTess.equals("") || Integer.parseInt(szNumTess) == 0
              ) {
                // Alert messaggio errore
                CrashLogger.logDebug("SP_LoginActivity", "443");
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
              } else {
                // "NONE" proceeds at once, card types also need a valid card number, and other
                // types are rejected.
                if (tipoLogin.equals("NONE")) {
                  Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                  mainIntent.putExtra("STARTUP_LOGINCODE_INTENT_KEY", codiceSezione);
                  mainIntent.putExtra("V01", szQrCode);
                  finish();
                  startActivity(mainIntent);
                  return;
                }
                else if (SpUtility.isCardNbf(tipoLogin)) {
                  // Controllo che sia un codice di fidelity
                  if (!SpUtility.isValidCardNumber(szQrCode)) {
                    CrashLogger.logDebug("SP_LoginActivity", "441");
                    txtError.setVisibility(View.VISIBLE);
                    txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
                  }
                  else {
                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                    mainIntent.putExtra("STARTUP_LOGINCODE_INTENT_KEY", codiceSezione);
                    mainIntent.putExtra("V01", szQrCode);
                    finish();
                    startActivity(mainIntent);
                    return;
                  }
                } else {
                  CrashLogger.logDebug("SP_LoginActivity", "442");
                  txtError.setVisibility(View.VISIBLE);
                  txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
                }
              }
            } catch (Exception qe3) {
              CrashLogger.recordCaughtException("SP_LoginActivity", "8-", qe3);
              txtError.setVisibility(View.VISIBLE);
              txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
            }
          }
        } else if (data.hasExtra("IDSERVIZIOREG")){
          // Controllo se servizio impostato uguale a quello ritornato
          if(data.getStringExtra("IDSERVIZIOREG").equals(idServizio)) {
            // Avvio pagina registrazione con il servizio
            Intent regIntent = new Intent(LoginActivity.this, RegistraUtenteActivity.class);
            // A matching service id opens registration with the id as V01 and an empty V02.
            regIntent.putExtra("V01", idServizio);
            regIntent.putExtra("V02", "");
            finish();

            startActivity(regIntent);
          } else
          {
            CrashLogger.logDebug("SP_LoginActivity", "444");
            txtError.setVisibility(View.VISIBLE);
            txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
            return;
          }
        } else {
          // An OK result with no scanned value, no typed value and no service id is also reported
          // as an invalid code.
          CrashLogger.logDebug("SP_LoginActivity", "445");
          txtError.setVisibility(View.VISIBLE);
          txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
        }
      }
    } else {
      CrashLogger.logDebug("SP_LoginActivity", "460");
      txtError.setVisibility(View.VISIBLE);
      txtError.setText(getResources().getString(R.string.lbl_codicenonvalido));
    }
  }


  /**
   * Ignores requestCode and relies on the shared scan fields: when the camera is now allowed, the
   * pending scan restarts. Otherwise the permission is asked again when a rationale should be
   * shown, or the denial message is displayed.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Check if camera permission got granted. If not ask again or show a message
    if(PermissionHelper.hasCameraPermissions(this)) {
      // startQrScan reads the fields set by the row click, which are still in place because
      // nothing clears them while the permission dialog is open.
      startQrScan();
    }
    else{
      if(PermissionHelper.shouldShowCameraRationale(this)){
        PermissionHelper.requestCameraPermission(this,Integer.parseInt(codiceSezione)+1000);
      }
      else{
        PermissionHelper.showCameraDeniedMessage(this);
      }
    }
    // Also passes the result to EasyPermissions, which can call back onRationaleDenied and clear
    // the pending scan.
    EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);

  }


  /**
   * Accepting the rationale needs no action here; the retry comes from onRequestPermissionsResult.
   */
  @Override
  public void onRationaleAccepted(int requestCode) {
  }

  /**
   * Declining the rationale drops the pending scan and shows the camera message on the error line.
   */
  @Override
  public void onRationaleDenied(int requestCode) {
    clearScanData();
    // Visualizzo opportuno messaggio di errore
    CrashLogger.logDebug("SP_LoginActivity", "480");
    txtError.setVisibility(View.VISIBLE);
    txtError.setText(getResources().getString(R.string.msg_alert_camera));
  }

  /**
   * Any touch that reaches the activity hides the keyboard and is consumed.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    hideSoftKeyboard();
    return true;
  }

  // Imposto lingua se è previsto il cambiamento in fase di login (presente più di una lingua)
  private void setupLanguageButton() {
    // The button is shown and given a handler only when the name and code tables have the same
    // length and hold more than one language. With a single language it is made invisible; when
    // the table lengths differ its visibility is left as the layout defines it.
    ImageButton btnLang = findViewById(R.id.login_btnLang);
    try {
      btnLang.setColorFilter(Color.parseColor(SpUtility.getColorFromPref(this, "pref_fc05")), PorterDuff.Mode.SRC_ATOP);
    } catch (Exception ignored) {
      CrashLogger.recordCaughtException("SP_LoginActivity", "10-", ignored);
    }

    // The adapter styles each row as centred 18sp black text on white, overriding the look of the
    // customdialog_layout item.
    ArrayAdapter<String> arrayLanguages = new ArrayAdapter<String>(this, R.layout.customdialog_layout) {
      @Override
      public View getView(int pos, View convertView, ViewGroup parent) {
        View v = super.getView(pos, convertView, parent);
        TextView txtDescr = v.findViewById(R.id.customDialog_txtDescr);
        txtDescr.setGravity(Gravity.CENTER);
        txtDescr.setTextSize(18);
        txtDescr.setBackgroundColor(Color.WHITE);
        txtDescr.setTextColor(Color.BLACK);
        return v;
      }
    };

    if(LanguageCodes.languageNames.length==LanguageCodes.languageCodes.length){
      if (LanguageCodes.languageCodes.length!=1) {
        btnLang.setVisibility(View.VISIBLE);

        // languages is filled once here, so names and codes stay paired by index.
        for(int i=0; i<LanguageCodes.languageCodes.length; i++){
          languages.add(new ActionOption(LanguageCodes.languageCodes[i], LanguageCodes.languageNames[i]));
        }

        // The language list is rebuilt on each click because the current language can change
        // between clicks.
        btnLang.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Popolo array adapter che servirà per il dialog di selezione lingua
            arrayLanguages.clear();
            // The current language is left out, so the list only offers a change.
            for (int i = 0; i < languages.size(); i++) {
              if (!languages.get(i).getCode().equals(getPreferences().getString("pref_lang", "")))
                arrayLanguages.add(languages.get(i).getName());
            }

            // Dialog selezione lingua
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            // Titolo composto dal testo in ciascuna delle altre lingue
            try {
              // One slot per language other than the current one. If the saved code is not in the
              // table, more entries match than there are slots, the array write throws, and the
              // catch uses the single localized title.
              String[] lang = new String[LanguageCodes.languageCodes.length-1];

              int count= 0;
              for (ActionOption lng : languages) {
                if (!lng.getCode().equals(getPreferences().getString("pref_lang", ""))) {
                  // Each title part is the "change language" label in that language, so users can
                  // read it whatever the current setting.
                  lang[count] = SettingsUtils.getLocalizedText(new Locale(lng.getCode()), R.string.lbl_cambialingua, LoginActivity.this);
                  count++;
                }
              }
              builder.setTitle(TextUtils.join(" / ", lang));
            } catch (Exception ee) {
              CrashLogger.recordCaughtException("SP_LoginActivity", "11-", ee);
              builder.setTitle(getString(R.string.lbl_cambialingua));
            }
            builder.setAdapter(arrayLanguages, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Recupero codice della lingua selezionata nella lista
                String szPrefix = arrayLanguages.getItem(which);
                // The chosen name is mapped back to its code by position in the two tables.
                for (int i = 0; i < LanguageCodes.languageCodes.length; i++) {
                  if (szPrefix.equals(LanguageCodes.languageNames[i])) {
                    szPrefix = LanguageCodes.languageCodes[i];
                  }
                }
                // Choosing the current language does nothing; otherwise the code is saved and
                // MainActivity restarts with code "00", so the new locale is applied from the
                // start.
                if (!szPrefix.equals(getPreferences().getString("pref_lang", ""))) {
                  // Salvo la lingua in preferenze e riavvio la MainActivity
                  SharedPreferences.Editor sEdit = getPreferences().edit();
                  // Upper case matches the form onCreate stores and compares.
                  sEdit.putString("pref_lang", szPrefix.toUpperCase());
                  sEdit.apply();
                  Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                  mainIntent.putExtra("STARTUP_LOGINCODE_INTENT_KEY", "00");
                  startActivity(mainIntent);
                  finish();
                }
              }
            });
            builder.setNegativeButton(Html.fromHtml("<b>" + getString(R.string.btn_annulla) + "</b>"), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
            AlertDialog alert = builder.create();
            alert.show();
          }
        });
        return;
      }
      btnLang.setVisibility(View.INVISIBLE);
    }
  }

  // Imposto pulsante di Help
  private void setupHelpButton() {
    // The button is active only when the login_help_visibility integer equals view_visible;
    // otherwise it is invisible and disabled.
    ImageButton btnHelp = findViewById(R.id.login_btnHelp);
    try {
      btnHelp.setColorFilter(Color.parseColor(SpUtility.getColorFromPref(this, "pref_fc05")), PorterDuff.Mode.SRC_ATOP);
    } catch (Exception ignored) {
      CrashLogger.recordCaughtException("SP_LoginActivity", "12-", ignored);
    }
    if (getResources().getInteger(R.integer.login_help_visibility) == getResources().getInteger(R.integer.view_visible)) {
      btnHelp.setClickable(true);
      btnHelp.setEnabled(true);
      btnHelp.setVisibility(View.VISIBLE);
      btnHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          hideSoftKeyboard();
          Intent helpIntent = new Intent(LoginActivity.this, HelpActivity.class);
          // Opening help closes this screen, so leaving help does not return here through the back
          // stack.
          finish();
          startActivity(helpIntent);
        }
      });
    } else {
      btnHelp.setClickable(false);
      btnHelp.setEnabled(false);
      btnHelp.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Every menu row except the login logo loads its icon as a round image, falling back to the
   * given drawable.
   */
  private void loadItemIcon(ImageView iv, MenuEntry menuEntry, int defIcon){
      GraphicUtility.loadCircularPlaceholder(menuEntry.getIcon(), iv, defIcon);
  }

  /**
   * Every caller passes "", so the colour always comes from "pref_cc05". With no colour the row
   * keeps its layout background. The filter is applied to the background drawable in place.
   */
  private void applyLayoutBackground(LinearLayout ll, String szPrefBColor){
    // Imposto colore di sfondo palette se non recuperato parametro
    if(szPrefBColor.equals(""))
      szPrefBColor = SpUtility.getColorFromPref(this, "pref_cc05");

    // Color.parseColor throws on a malformed value, and nothing here catches it.
    if (!szPrefBColor.equals("")){
      ll.getBackground().setColorFilter(Color.parseColor(szPrefBColor), PorterDuff.Mode.SRC_ATOP);
    }

  }

  /**
   * Every caller passes "", so the text and arrow colours come from "pref_cfc05"; when that is
   * empty, both keep their layout look.
   */
  private void applyItemColors(TextView t, ImageView iconArrow, String szPrefFColor){
    // Imposto colore di piede palette se non recuperato parametro
    if (szPrefFColor.equals(""))
      szPrefFColor = SpUtility.getColorFromPref(this, "pref_cfc05");

    if (!szPrefFColor.equals("")) {
      t.setTextColor(Color.parseColor(szPrefFColor));
      // Attribuzione colore singola freccia
      Drawable dArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.list_item_arrow, null).mutate();
      // Each row gets its own mutated arrow drawable, so tinting one row does not recolour the
      // others.
      dArrow.setColorFilter(Color.parseColor(szPrefFColor), PorterDuff.Mode.SRC_ATOP);
      iconArrow.setBackground(dArrow);
    }
  }

}
