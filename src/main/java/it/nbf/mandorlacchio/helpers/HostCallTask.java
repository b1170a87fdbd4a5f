/*
 * Runs one POST call to the host application on a background thread and returns the parsed XML
 * reply to the calling activity. The constructors read the endpoint and settings from the
 * activity's preferences and prepare a spinner dialog. onPreExecute shows that dialog with text
 * chosen by operation. doInBackground waits one second, then sends a form-encoded body of login,
 * device fields, language, optional push registration data and extra parameters, and parses the
 * response. onPostExecute passes success, document, operation and error message to the activity
 * through one of two callbacks; the phases share state only through the fields success, document
 * and errorMessage.
 */
package it.nbf.mandorlacchio.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

public class HostCallTask extends AsyncTask<String, Void, Boolean> {
    /**
     * showProgress and delayStart start true and are not reassigned in this class, so every call
     * shows the dialog (except PUSHREG) and waits one second before connecting.
     */
    private Boolean showProgress = true;
    private Boolean delayStart = true;
    /**
     * Generic connection error text, used as errorMessage whenever the call fails without a more
     * specific message.
     */
    String connectionMessage;
    /**
     * Parsed reply, left null until a response has been parsed; it is handed to the callback even
     * when success is false.
     */
    protected Document document;
    /**
     * Held through a WeakReference, so the task does not keep the activity reachable; get() can
     * return null once the activity is gone.
     */
    private WeakReference<BaseActivity> activityRef;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private String operation;
    private String serverUrl;
    private String dialogText;
    /**
     * Empty means no specific error yet; the failure branch in doInBackground relies on this to
     * keep the PUSHREG message instead of overwriting it.
     */
    private String errorMessage = "";
    /**
     * Default empty string, so PUSHREG without an id reports an error instead of calling equals on
     * null.
     */
    private String registrationId = "";
    /**
     * Filled only for PUSHREG from the package versionName and stored by saveRegistrationId; stays
     * null if the package lookup fails.
     */
    private String appVersion;
    /**
     * Each entry is appended to the body as key=value with only the value URL-encoded; null or
     * empty adds nothing.
     */
    private List<RequestParam> extraParams;
    /**
     * true: onDocumentLoaded is called and this task dismisses the dialog; false:
     * onDocumentLoadedWithDialog receives the dialog and closing it is left to the activity.
     */
    private Boolean directCallback = true;
    /**
     * The outcome reported to the activity; the Boolean returned by doInBackground does not carry
     * it.
     */
    private Boolean success = false;

    /**
     * Costruttore chiamato da activity standard
     *
     * @param baseActivity activity chiamante
     * @param operation    operazione richiesta all'application host
     */
    public HostCallTask(BaseActivity baseActivity, String operation) {
        initialize(baseActivity, operation);
    }

    /**
     * Costruttore chiamato da activity standard con il registrationId per push notification
     *
     * @param baseActivity   activity chiamante
     * @param operation      operazione richiesta all'application host
     * @param registrationId id di registrazione per le push notification
     */
    public HostCallTask(BaseActivity baseActivity, String operation, String registrationId) {
        // A null registrationId is ignored by initializeWithParams, so the field keeps its empty
        // default.
        initializeWithParams(baseActivity, operation, registrationId);
    }

    /**
     * Costruttore chiamato da activity in background con lista di parametri
     *
     * @param baseActivity     activity chiamante
     * @param operation        operazione richiesta all'application host
     * @param requestParamList lista contenente le chiavi e i relativi contenuti
     */
    public HostCallTask(BaseActivity baseActivity, String operation, List<RequestParam> requestParamList) {
        // Set before initialize, which does not touch extraParams, so the list survives
        // initialization.
        this.extraParams = requestParamList;
        initialize(baseActivity, operation);
    }

    /**
     * Costruttore chiamato da activity standard con modalità singola e lista di parametri
     *
     * @param baseActivity     activity chiamante
     * @param operation        operazione richiesta all'application host
     * @param requestParamList lista contenente le chiavi e i relativi contenuti
     * @param directCallback   flag per decidere se gestire la callback in diretta oppure in modalità accodata
     */
    public HostCallTask(BaseActivity baseActivity, String operation, List<RequestParam> requestParamList,
                        Boolean directCallback) {
        this.extraParams = requestParamList;
        initialize(baseActivity, operation);
        // Assigned after initialize, overriding the field default of true.
        this.directCallback = directCallback;
    }

    /**
     * Inizializzo il task senza parametro registrationId
     *
     * @param baseActivity activity chiamante
     * @param operation    operazione richiesta su hostapplication
     */
    private void initialize(BaseActivity baseActivity, String operation) {
        // Passing null leaves registrationId at its empty default.
        initializeWithParams(baseActivity, operation, null);
    }

    /**
     * Inizializzo il task passando il parametro registrationId
     *
     * @param baseActivity   activity chiamante
     * @param operation      operazione richiesta su hostapplication
     * @param registrationId id di registrazione per le push notification
     */
    private void initializeWithParams(BaseActivity baseActivity, String operation, String registrationId) {
        // Every request field, header and the endpoint override in this task are read from this
        // preference store.
        prefs = baseActivity.getPreferences();
        activityRef = new WeakReference<>(baseActivity);

        // The endpoint defaults to https, port 443, path "hostapp.op" (setting "pref_hosturl" points it
        // elsewhere); every operation is sent to the same URL and told apart by the "ope" field.
        String serverPort = "443";
        Resources res = baseActivity.getResources();
        // Resolved once here and reused as the fallback error text for every kind of failure.
        connectionMessage = res.getString(R.string.str_dialog_connessione);
        // Created bound to the activity but only shown in onPreExecute.
        progressDialog = new ProgressDialog(baseActivity);
        String hostUrl = "host.service.example";
        String filePath = "hostapp.op";
        serverUrl = prefs.getString("pref_hosturl", "https://" + hostUrl + ":" + serverPort + "/" + filePath);
        this.operation = operation;
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Only a non-null id replaces the empty default.
        if (registrationId != null)
            this.registrationId = registrationId;
    }

    /**
     * memorizzo il registrationId con la versione dell'app e la scadenza
     *
     * @param context context applicazione
     * @param regId   id di registrazione per le push notification
     */
    private void saveRegistrationId(Context context, String regId) {
        // Writes three keys and commits them with apply, which persists asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putString("appVersion", appVersion);
        // 604800000 ms = 7 × 24 × 60 × 60 × 1000.
        long expiration = System.currentTimeMillis() + 604800000; // 7 days
        editor.putLong("onServerExpirationTimeMs", expiration);
        editor.apply();
    }

    /**
     * Funzione da chiamare per impostare la gestione della callback accodata
     */
    public void disableDirectCallback() {
        // Read only in onPostExecute, so it takes effect if called before the task completes.
        this.directCallback = false;
    }

    /**
     * funzione asincrona, viene eseguita all'esecuzione del task
     *
     * @param params parametri funzione
     * @return valore booleano
     */
    @Override
    protected Boolean doInBackground(String... params) {

        try {
            // An interrupted or failed sleep is only logged; the request still goes ahead.
            if (delayStart)
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                    CrashLogger.recordCaughtException("SP_XmlTask", "20-", ex);
                }
            try {
                // Reset first so that any failure path below leaves the reported result false.
                this.success = false;
                // If the activity has been collected, get() returns null and the resulting
                // exception is caught by the outer handler, leaving success false and errorMessage
                // unchanged.
                Context context = activityRef.get().getApplicationContext();
                dialogText = activityRef.get().getResources().getString(R.string.alert_caricamentodati);
                try {
                    URL url = new URL(serverUrl);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Connect and read timeouts are 60 000 ms each; a timeout raises an
                    // IOException handled below.
                    conn.setConnectTimeout((1000 * 60));
                    conn.setReadTimeout((1000 * 60));
                    conn.setDoInput(true);
                    // Redirect responses are not followed automatically.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    conn.setRequestProperty("charset", "utf-8");
                    // User-Agent and API-Key headers come from preferences and are sent as empty
                    // strings when unset.
                    conn.setRequestProperty("User-Agent", prefs.getString("s_useragent", ""));
                    conn.setRequestProperty("API-Key", prefs.getString("s_apikey", ""));
                    conn.setUseCaches(false);

                    // Only user and pwd are URL-encoded here; the other values are appended
                    // exactly as stored. The password falls back from "pref_password" to
                    // "pref_pwd" and then to an empty string.
                    StringBuilder urlParameters = new StringBuilder("ope=" + operation +
                            "&user=" + URLEncoder.encode(prefs.getString("pref_login", ""), "utf-8") +
                            "&pwd=" + URLEncoder.encode(prefs.getString("pref_password", prefs.getString("pref_pwd", "")), "utf-8") +
                            "&dispid=" + prefs.getString("s_dispid", "") +
                            "&appid=" + prefs.getString("s_appid", "") +
                            "&appvers=" + prefs.getString("s_appvers", "") +
                            "&os=" + prefs.getString("s_os", "") +
                            "&osnome=" + prefs.getString("s_osnome", "") +
                            "&osvers=" + prefs.getString("s_osvers", "") +
                            "&dispmarca=" + prefs.getString("s_dispmarca", "") +
                            "&dispcpu=" + prefs.getString("s_dispcpu", "") +
                            "&dispserial=" + prefs.getString("s_dispserial", "") +
                            "&dispfprint=" + prefs.getString("s_dispfprint", "") +
                            "&dispmodello=" + prefs.getString("s_dispmodello", "") +
                            "&dispnome=" + prefs.getString("s_dispnome", "") +
                            "&displingua=" + prefs.getString("s_displingua", "") +
                            "&dispscreen=" + prefs.getString("s_screen", "") +
                            "&dispres=" + prefs.getString("s_screenres", "") +
                            "&denv=" + prefs.getString("s_enviro", "") +
                            "&lat=" + prefs.getString("s_lat", "") +
                            "&lon=" + prefs.getString("s_lon", ""));
                    try {
                        // Uses "pref_lang" or else the device locale, upper-cased, e.g. "it"
                        // becomes "IT"; on any exception the value "IT" is sent.
                        urlParameters.append("&lingua=").append(prefs.getString("pref_lang", Locale.getDefault().getLanguage()).toUpperCase());
                    } catch (Exception ex) {
                        CrashLogger.recordCaughtException("SP_XmlTask", "21-", ex);
                        urlParameters.append("&lingua=").append("IT");
                    }
                    // Only the PUSHREG branch can set this to false, which skips the network call
                    // entirely.
                    boolean command_ok = true;
                    if (operation.equals("PUSHREG")) {
                        prefs.getString("s_xml_notification", "");
                        final String GCM = "GCM";
                        String pushType = GCM;

                        // recupero la versione dell'applicazione da Android
                        try {
                            // The versionName found here is what saveRegistrationId stores next to
                            // the id.
                            PackageInfo pinfo = activityRef.get().getPackageManager().getPackageInfo(activityRef.get().getPackageName(), 0);
                            appVersion = pinfo.versionName;

                        } catch (PackageManager.NameNotFoundException e) {
                            CrashLogger.recordCaughtException("SP_XmlTask", "25-", e);
                        }

                        try {
                            // With an id, it is persisted and sent as v01=GCM and v02=<id>;
                            // without one, the call is abandoned with the PUSHREG error text.
                            if (!registrationId.equals("")) {

                                saveRegistrationId(context, registrationId);
                                //prepare the data to be send to server
                                urlParameters.append("&v01=").append(pushType).append("&v02=").append(registrationId);
                            } else {
                                command_ok = false;
                                errorMessage = activityRef.get().getResources().getString(R.string.lbl_erroreopepushreg);

                            }
                        } catch (Exception ex) {
                            CrashLogger.recordCaughtException("SP_XmlTask", "30-", ex);
                            command_ok = false;
                            errorMessage = activityRef.get().getResources().getString(R.string.lbl_erroreopepushreg);
                        }
                    }
                    //Composizione della richiesta da inviare al log
                    StringBuilder logRequest = new StringBuilder(operation);
                    // An exception here, such as from a null parameter value, is logged and the
                    // request is still sent with the parameters appended before it.
                    try {
                        if (this.extraParams != null && this.extraParams.size() > 0) {
                            for (RequestParam param : this.extraParams) {
                                urlParameters.append("&").append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "utf-8"));
                                logRequest.append("&").append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "utf-8"));
                            }
                        }
                        // The log line starts with the operation name and repeats only the extra
                        // parameters, so login and device fields are not included.
                        CrashLogger.logInfo("SP_XmlTask", "ChiamataHost:" + logRequest);
                    } catch (Exception ex) {
                        CrashLogger.recordCaughtException("SP_XmlTask", "35-", ex);
                    }
                    if (command_ok) {
                        // The body is written and the stream closed before getInputStream, which
                        // sends the request and waits for the response.
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        wr.writeBytes(urlParameters.toString());
                        wr.flush();
                        wr.close();

                        InputStream inputStream = conn.getInputStream();
                        XmlReader xmlReader = new XmlReader();
                        // A null document counts as a failed call and gets the generic connection
                        // message.
                        document = xmlReader.parse(inputStream);

                        if (document == null) {
                            this.success = false;
                            errorMessage = connectionMessage;
                        } else {
                            errorMessage = "";
                            this.success = true;
                        }
                        conn.disconnect();
                    } else {
                        this.success = false;
                        // Keeps a message already set by the PUSHREG branch; otherwise uses the
                        // generic one.
                        if (errorMessage.equals(""))
                            errorMessage = connectionMessage;

                    }

                } catch (MalformedURLException ex) {
                    CrashLogger.recordCaughtException("SP_XmlTask", "40-", ex);
                    this.success = false;
                    errorMessage = connectionMessage;

                } catch (IOException ex) {
                    this.success = false;
                    errorMessage = connectionMessage;
                    CrashLogger.logWarning("SP_XmlTask", "41-" + ex.toString());

                } catch (Exception ex) {
                    CrashLogger.recordCaughtException("SP_XmlTask", "45-", ex);
                    this.success = false;
                    errorMessage = connectionMessage;
                }
            } catch (Exception ex) {
                // These outer handlers do not touch success, so it stays false from its reset or
                // initial value.
                CrashLogger.recordCaughtException("SP_XmlTask", "50-", ex);
            }
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_XmlTask", "50-", ex);
        }
        // Always true; onPostExecute ignores this value and reads the success field instead.
        return true;
    }

    /**
     * funzione post esecuzione, viene chiamata al termine dell'esecuzione del task
     *
     * @param result risultato del task booleano
     */

    @Override
    protected void onPostExecute(Boolean result) {
        try {

            // Runs on the UI thread, so the activity callbacks can update views directly.
            if (this.directCallback)
                activityRef.get().onDocumentLoaded(this.success, document, operation, this.errorMessage);
            else
                activityRef.get().onDocumentLoadedWithDialog(this.success, document, operation, this.errorMessage, progressDialog);

            // The dialog is closed here only in direct mode and only after the callback has run;
            // in queued mode the activity owns it.
            if (progressDialog.isShowing() && this.directCallback) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    CrashLogger.recordCaughtException("SP_XmlTask", "10-", ex);
                }

            }

        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_XmlTask", "11-", ex);
        }
    }

    /**
     * nasconde la progress dialog
     */
    public void dismissDialog() {
        try {
            // Lets the activity close the dialog itself, as queued mode requires; a failure such
            // as an already detached window is only logged.
            progressDialog.dismiss();
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_XmlTask", "1-", ex);
        }
    }

    /**
     * fuzione pre esecuzione, viene chiamata prima dell'esecuzione del task
     */
    @Override
    protected void onPreExecute() {
        try {
            // PUSHREG never shows a dialog, so the registration call runs without visible
            // progress.
            if (showProgress && !this.operation.equals("PUSHREG")) {
                // Operations without their own case get the generic loading text.
                switch (this.operation) {
                    case "RICHIEDIPREMIO":
                        dialogText = activityRef.get().getResources().getString(R.string.str_richiesta);
                        break;
                    case "CONCORSOGIOCA":
                        dialogText = activityRef.get().getResources().getString(R.string.str_dialog_giocata);
                        break;
                    case "SIGNUPREG":
                        dialogText = activityRef.get().getResources().getString(R.string.str_registrazione);
                        break;
                    default:
                        dialogText = activityRef.get().getResources().getString(R.string.str_dialog_caricamento);
                        break;
                }
                progressDialog.setCancelable(false);

                try {
                    // The custom layout is set after show(), replacing the content the dialog
                    // installs when it is first shown.
                    progressDialog.show();
                } catch (Exception e) {
                    CrashLogger.recordCaughtException("SP_XmlTask", "2-", e);
                }

                progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
                progressDialog.setContentView(R.layout.activity_dialog);
                // Both views are looked up in R.layout.activity_dialog, so that layout must
                // contain these ids.
                TextView dialogTextView = progressDialog.findViewById(R.id.dialog_txtDescr);
                dialogTextView.setText(dialogText);
                LinearLayout linearLayout = progressDialog.findViewById(R.id.dialog_layoutProgressBar);
                ProgressBar progressBar;
                // "pref_ais10" chooses the spinner: absent or "0" takes the first branch, "1" the
                // second with the same normal style, "2" a large spinner, and any other value adds
                // no progress bar.
                if (prefs.getString("pref_ais10", "0").equals("0")) {
                    progressBar = new ProgressBar(activityRef.get(), null, android.R.attr.progressBarStyle);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    progressBar.setLayoutParams(layoutParams);
                    progressBar.setPadding(0, 0, 0, 10);
                    linearLayout.addView(progressBar);
                } else if (prefs.getString("pref_ais10", "1").equals("1")) {
                    progressBar = new ProgressBar(activityRef.get(), null, android.R.attr.progressBarStyle);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    progressBar.setLayoutParams(layoutParams);
                    progressBar.setPadding(0, 0, 0, 10);
                    linearLayout.addView(progressBar);
                } else if (prefs.getString("pref_ais10", "").equals("2")) {
                    progressBar = new ProgressBar(activityRef.get(), null, android.R.attr.progressBarStyleLarge);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    progressBar.setLayoutParams(layoutParams);
                    progressBar.setPadding(0, 0, 0, 10);
                    linearLayout.addView(progressBar);
                }

            }

        } catch (Exception ex) {
            // Any failure while building the dialog is only logged; doInBackground still runs.
            CrashLogger.recordCaughtException("SP_XmlTask", "3-", ex);
        }
    }
}
