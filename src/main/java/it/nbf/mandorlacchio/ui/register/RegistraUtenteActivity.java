/*
 * Builds and submits a user sign-up form whose texts, colors and fields come from a SignUpList,
 * taken either from the starting intent or from the host using the V01 and V02 extras. onCreate
 * attaches an SPFormAdapter to a RecyclerView, then populateForm binds the header, form items,
 * privacy link and buttons and only then reveals the body. The confirm button, or a Facebook
 * profile fetch that prefills name, birth date, email and sex, calls submitRegistration, which
 * sends the form keys and values as SIGNUPREG. onDocumentLoaded handles both host replies by
 * response id. After a successful registration it either stores the returned credentials and opens
 * MainActivity or passes display data to EsitoRegistrazioneActivity, and closes this screen in
 * both cases.
 */
package it.nbf.mandorlacchio.ui.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.AppParameters;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.LoginSettings;
import it.nbf.mandorlacchio.model.SignUpList;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.spform.SPFormAdapter;
import it.nbf.mandorlacchio.ui.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Each styling step builds a color by prefixing a SignUpList code with the lbl_prefcolor string
 * and passing the result to Color.parseColor. An unparsable result throws
 * IllegalArgumentException, which each binder catches and logs under its own tag, so the default
 * colors stay and the rest of the binding goes on.
 */
public class RegistraUtenteActivity extends FidelityBaseActivity {
    /**
     * Gets the Code01 color as its background in populateForm.
     */
    private LinearLayout mainLayout;
    /**
     * Set invisible in onCreate and made visible only at the end of a successful populateForm, so
     * a partly bound form is not shown.
     */
    private LinearLayout bodyLayout;
    /**
     * Receives its rows from setItems in populateForm; the Facebook prefill writes into it
     * directly by key.
     */
    private SPFormAdapter formAdapter;
    /**
     * The SIGNUPREG branch of onDocumentLoaded reads this for the EsitoRegistrazioneActivity
     * extras, so it must already be set, either from the intent in onCreate or from the SIGNUPLIST
     * reply.
     */
    private SignUpList signUpList;

    /**
     * A new instance is created on each loginWithFacebook call and fed from onActivityResult; it
     * stays null until the Facebook button is first pressed.
     */
    private CallbackManager callbackManager;
    /**
     * Profile values from the latest Graph response; each falls back to an empty string when its
     * key cannot be read.
     */
    private String email ="";
    private String firstName = "";
    private String lastName = "";
    private String gender = "";
    private String birthday = "";

    /**
     * Hides the whole privacy row when Text07 is empty. Otherwise it shows that text in the
     * FieldCode01 color, tints the icon with BoxCode01 through SRC_ATOP, and makes the icon row
     * open Unit07 as a link.
     */
    private void bindPrivacy(SignUpList sul) {
        LinearLayout llPrivacy = findViewById(R.id.registrautente_llPrivacy);
        LinearLayout llivPrivacy = findViewById(R.id.registrautente_llivPrivacy);
        TextView txtPrivacy = findViewById(R.id.registrautente_txtPrivacy);
        ImageView ivPrivacy = findViewById(R.id.registrautente_ivPrivacy);

        if (sul.getText07().equals(""))
            llPrivacy.setVisibility(View.GONE);
        else {
            txtPrivacy.setText(sul.getText07());
            try {
                txtPrivacy.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getFieldCode01()));
                ivPrivacy.setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getBoxCode01()), PorterDuff.Mode.SRC_ATOP);
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_RegUtenteAct", "10-", e);
            }

            // Read once here, so the link opened is the Unit07 value at bind time.
            final String url = sul.getUnit07();
            llivPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    // Failures here include startActivity throwing ActivityNotFoundException when
                    // no app handles the link; they are only logged and nothing is shown.
                    try {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        CrashLogger.recordCaughtException("SP_RegUtenteAct", "11-", e);
                    }
                }
            });
        }
    }

    /**
     * An empty Text05 hides the row; otherwise the text is shown in the FieldCode05 color. The
     * text is set outside the try, so it still appears when the color fails to parse.
     */
    private void bindDescription2(SignUpList sul) {
        LinearLayout llDescr2 = findViewById(R.id.registrautente_llDescr2);
        TextView txtDescr2 = findViewById(R.id.registrautente_txtDescr2);

        if (sul.getText05().equals(""))
            llDescr2.setVisibility(View.GONE);
        else {
            try {
                txtDescr2.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getFieldCode05()));
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_RegUtenteAct", "3-", e);
            }
            txtDescr2.setText(sul.getText05());
        }
    }

    /**
     * Same rule as bindDescription2, using Text06 and FieldCode06.
     */
    private void bindDescription3(SignUpList sul) {
        LinearLayout llDescr3 = findViewById(R.id.registrautente_llDescr3);
        TextView txtDescr3 = findViewById(R.id.registrautente_txtDescr3);

        if (sul.getText06().equals(""))
            llDescr3.setVisibility(View.GONE);
        else {
            try {
                txtDescr3.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getFieldCode06()));
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_RegUtenteAct", "4-", e);
            }
            txtDescr3.setText(sul.getText06());
        }
    }

    /**
     * The button appears only when getRegFeedback is exactly "S"; any other value, including an
     * empty one, hides it. An empty Text13 falls back to the lbl_registratifb label, and the
     * FieldCode13 color is applied through SpUtility.tintButtonDrawables.
     */
    private void bindFacebookButton(SignUpList sul) {
        Button btnRegistratiFb = findViewById(R.id.registrautente_btnRegistratiFb);

        if (sul.getRegFeedback().equals("S")) {
            try {
                btnRegistratiFb.setText(sul.getText13().equals("") ? getString(R.string.lbl_registratifb) : sul.getText13());
                SpUtility.tintButtonDrawables(btnRegistratiFb, Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getFieldCode13()));
                btnRegistratiFb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginWithFacebook();
                    }
                });

            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_RegUtenteAct", "18-", e);
            }
        } else
            btnRegistratiFb.setVisibility(View.GONE);
    }

    /**
     * Unlike the other two descriptions, this one is never hidden, even when Text04 is empty.
     */
    private void bindDescription1(SignUpList sul) {
        TextView txtDescr1 = findViewById(R.id.registrautente_txtDescr1);

        try {
            txtDescr1.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getFieldCode04()));
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_RegUtenteAct", "15-", e);
        }
        txtDescr1.setText(sul.getText04());
    }

    /**
     * Cancel shows Text09 and confirm shows Text08, and both buttons get the same FieldCode09
     * tint.
     */
    private void bindButtons(SignUpList sul) {
        Button btnAnnulla = findViewById(R.id.registrautente_btnAnnulla);
        Button btnConferma = findViewById(R.id.registrautente_btnConferma);

        btnAnnulla.setText(sul.getText09());
        btnConferma.setText(sul.getText08());

        try {
            int textColor = Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getFieldCode09());
            SpUtility.tintButtonDrawables(btnAnnulla, textColor);
            SpUtility.tintButtonDrawables(btnConferma, textColor);

        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_RegUtenteAct", "5-", e);
        }
    }

    /**
     * Colors the title text with FieldCode02 and its background with Code02. Text02 is set after
     * the try, so the title still shows when a color fails.
     */
    private void bindTitle(SignUpList sul) {
        TextView txtTitle = findViewById(R.id.registrautente_txtTitle);
        try {
            txtTitle.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getFieldCode02()));
            txtTitle.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getCode02()));
        }
        catch (Exception e) {
            CrashLogger.recordCaughtException("SP_RegUtenteAct", "16-", e);
        }
        txtTitle.setText(sul.getText02());
    }

    /**
     * Does nothing when isSuccess is false, which leaves the body invisible. The header is bound
     * first, and the adapter gets its items before its colors and refresh, so the new rows draw
     * with the new colors.
     */
    private void populateForm(SignUpList _sul) {
        SignUpList sul = _sul;
        if (sul.isSuccess()) {
            try {
                bindTitle(sul);
                bindFacebookButton(sul);
                bindDescription1(sul);
                formAdapter.setItems(sul);

                // A separate try, so a bad color here only logs 2a- and the remaining binding
                // still runs.
                try {
                    mainLayout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getCode01()));
                    formAdapter.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getFieldCode01()));
                    formAdapter.setHintColor(Color.parseColor(getString(R.string.lbl_prefcolor) + sul.getBoxCode01()));
                } catch (Exception e) {
                    CrashLogger.recordCaughtException("SP_RegUtenteAct", "2a-", e);
                }
                formAdapter.refresh();

                bindPrivacy(sul);
                bindDescription2(sul);
                bindButtons(sul);
                bindDescription3(sul);

                bodyLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Any other failure during binding logs 2b- and shows the generic error dialog,
                // which logs the user out on dismiss; the body stays hidden.
                CrashLogger.recordCaughtException("SP_RegUtenteAct", "2b-", e);
                AlertDialogBuilder alert = new AlertDialogBuilder(this);
                alert.setMessage(getString(R.string.lbl_erroreope));
                alert.setLogoutOnDismiss(true);
                alert.show();
            }
        }
    }

    /**
     * Asks the host for the sign-up definition, passing the V01 and V02 intent extras;
     * onDocumentLoaded handles the reply under the SIGNUPLIST id. If the call cannot even be
     * started, the generic error is shown and the user is logged out on dismiss.
     */
    private void requestSignUpList() {
        try {
            HostCalls.callHost(this, "SIGNUPLIST", new String[]{getIntent().getStringExtra("V01"), getIntent().getStringExtra("V02")}, "SP_RegUtenteAct");
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_RegUtenteAct", "35-", e);
            AlertDialogBuilder alert = new AlertDialogBuilder(this);
            alert.setMessage(getString(R.string.lbl_erroreope));
            alert.setLogoutOnDismiss(true);
            alert.show();
        }
    }

    /**
     * The two response ids are checked with separate ifs, and any other id is ignored. Each branch
     * catches its own exceptions and reports them with an error dialog.
     */
    @Override
    public void onDocumentLoaded(Boolean success, Document output, String responseId, String error) {
        if (responseId.equals("SIGNUPLIST")) {
            AlertDialogBuilder alert;
            try {
                if (success) {
                    CrashLogger.logInfo("SP_RegUtenteAct", "create new SignUpListClass in RegistraUtenteActivity");
                    // The reply is loaded and parsed through the BaseResponse methods, then cast
                    // back to SignUpList and kept in signUpList before the form is filled.
                    BaseResponse resp = new SignUpList(RegistraUtenteActivity.this);
                    resp.setDocument(output);
                    resp.parseResponse();
                    SignUpList sul = (SignUpList) resp;
                    signUpList = sul;
                    populateForm(sul);
                } else {
                    // A failed call shows the host's error text, and dismissing the dialog logs
                    // the user out.
                    alert = new AlertDialogBuilder(this);
                    alert.setMessage(error);
                    alert.setLogoutOnDismiss(true);
                    alert.show();
                }
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_RegUtenteAct", "1-", e);
                alert = new AlertDialogBuilder(this);
                alert.setMessage(getString(R.string.lbl_erroreope));
                alert.setLogoutOnDismiss(true);
                alert.show();
            }
        }
        if (responseId.equals("SIGNUPREG")) {
            try {
                if (success) {
                    BaseResponse resp = new LoginSettings(RegistraUtenteActivity.this);
                    resp.setDocument(output);
                    resp.parseResponse();
                    LoginSettings lst = (LoginSettings) resp;
                    // When the reply parses but isSuccess is false, nothing is shown and this
                    // screen stays open.
                    if (lst.isSuccess()) {
                        // With autologin "S", the returned login and password are saved under
                        // pref_login and pref_password in the preferences from getPreferences, and
                        // then MainActivity starts; apply writes them asynchronously.
                        if (lst.getAutologin().equals("S")) {
                            SharedPreferences prefs = getPreferences();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("pref_login", lst.getUteLogin());
                            editor.putString("pref_password", lst.getUtePwd());
                            editor.apply();

                            Intent i = new Intent(this, MainActivity.class);
                            startActivity(i);
                        } else {
                            // Otherwise the result screen gets its colors and texts as extras.
                            // Most come from the stored signUpList, while T10 and T11 come from
                            // this reply's settings.
                            Intent intent;
                            intent = new Intent(this, EsitoRegistrazioneActivity.class);
                            intent.putExtra("C01", signUpList.getCode01());
                            intent.putExtra("FC01", signUpList.getFieldCode01());
                            intent.putExtra("C02", signUpList.getCode02());
                            intent.putExtra("FC02", signUpList.getFieldCode02());
                            intent.putExtra("T02", signUpList.getText02());
                            intent.putExtra("FC10", signUpList.getFieldCode10());
                            intent.putExtra("FC11", signUpList.getFieldCode11());
                            intent.putExtra("FC12", signUpList.getFieldCode12());
                            intent.putExtra("T10", lst.getSettingT10());
                            intent.putExtra("T11", lst.getSettingT11());
                            intent.putExtra("T12", signUpList.getText12());
                            startActivity(intent);
                        }
                        // Runs after either branch, so a successful registration always leaves
                        // this screen.
                        RegistraUtenteActivity.this.finish();
                    }
                } else
                    AlertDialogBuilder.showMessage(this, error);

            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_RegUtenteAct", "1b-", e);
                AlertDialogBuilder.showError(this);
            }
        }
    }

    /**
     * Starts a fresh Facebook login asking for public profile, email and birthday permissions.
     * logOut first drops any current session, and a new CallbackManager is created before the
     * callback is registered on it. onActivityResult must forward the login result to that manager
     * for any of these callbacks to run.
     */
    public void loginWithFacebook() {
        try {
            LoginManager.getInstance().logOut();
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                // Cancelling does nothing, and the form stays as it was.
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException exception) {
                    AlertDialogBuilder.showError(RegistraUtenteActivity.this);
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    // With the returned access token, a Graph me request is built. Its callback
                    // prefills the form and submits it, and every path that does not reach
                    // submitRegistration ends in the generic error dialog.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (response.getError() == null) {
                                try {
                                    // Each optional field is read in its own try, because
                                    // getString throws JSONException when a key is missing. A
                                    // missing value becomes an empty string without stopping the
                                    // other reads.
                                    try {
                                        email = object.getString("email");
                                    } catch (Exception e) {
                                        CrashLogger.recordCaughtException("SP_RegUtenteAct", "20-", e);
                                        email = "";
                                    }
                                    try {
                                        gender = object.getString("gender");
                                    } catch (Exception e) {
                                        CrashLogger.recordCaughtException("SP_RegUtenteAct", "21-", e);
                                        gender = "";
                                    }
                                    try {
                                        birthday = object.getString("birthday");
                                    } catch (Exception e) {
                                        CrashLogger.recordCaughtException("SP_RegUtenteAct", "22-", e);
                                        birthday = "";
                                    }

                                    firstName = "";
                                    lastName = "";
                                    // Splits at the last space, so "Alpha Beta Gamma" gives first
                                    // name "Alpha Beta" and last name "Gamma". With no space,
                                    // lastIndexOf returns -1 and substring(0, -1) throws, which
                                    // sends control to the catch.
                                    try {
                                        String name = object.getString("name");
                                        int sep = name.lastIndexOf(' ');
                                        firstName = name.substring(0, sep);
                                        lastName = name.substring(sep + 1);
                                    } catch (Exception e) {
                                        // single-word name: keep it all as first name
                                        CrashLogger.recordCaughtException("SP_RegUtenteAct", "23-", e);
                                        // If name itself is missing, this second read throws
                                        // JSONException again. The outer catch logs it as 26-, and
                                        // the error dialog follows.
                                        firstName = object.getString("name");
                                        lastName = "";
                                    }
                                    formAdapter.setValueByKey("ANCLIENTE#NOME", firstName);
                                    formAdapter.setValueByKey("ANCLIENTE#COGNOME", lastName);
                                    try {
                                        // Converts month-first to day-first with strict parsing,
                                        // so "07/04/1990" becomes "04/07/1990". An empty or
                                        // malformed birthday throws ParseException, which is
                                        // logged and leaves the birth-date field untouched.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                        simpleDateFormat.setLenient(false);
                                        Date dateFromFb = simpleDateFormat.parse(birthday);
                                        simpleDateFormat.applyPattern("dd/MM/yyyy");
                                        String transformedDate = simpleDateFormat.format(dateFromFb);
                                        formAdapter.setValueByKey("ANCLIENTE#DATANASC", transformedDate);
                                    } catch (Exception e) {
                                        CrashLogger.recordCaughtException("SP_RegUtenteAct", "25-", e);
                                    }
                                    formAdapter.setValueByKey("ANCLIENTE#EMAIL", email);
                                    // try the upper-case value first, then the lower-case one
                                    switch (gender) {
                                        // setValueByKey reports with its boolean result whether
                                        // the value was taken. Any gender other than male or
                                        // female, including the empty fallback, leaves the sex
                                        // field unchanged.
                                        case "male":
                                            if (!formAdapter.setValueByKey("ANCLIENTE#SESSO", "M"))
                                                formAdapter.setValueByKey("ANCLIENTE#SESSO", "m");
                                            break;
                                        case "female":
                                            if (!formAdapter.setValueByKey("ANCLIENTE#SESSO", "F"))
                                                formAdapter.setValueByKey("ANCLIENTE#SESSO", "f");
                                            break;
                                        default:
                                            break;
                                    }
                                    // Passing false keeps validation quiet. If the prefilled form
                                    // is still incomplete, nothing is sent and no dialog appears,
                                    // so the user can finish the remaining fields and press
                                    // confirm. The return skips the error dialog below.
                                    submitRegistration(false);
                                    return;
                                } catch (JSONException e) {
                                    CrashLogger.recordCaughtException("SP_RegUtenteAct", "26-", e);
                                }
                            }
                            AlertDialogBuilder.showError(RegistraUtenteActivity.this);
                        }

                    });
                    // Restricts the Graph response to the listed fields, from which the callback
                    // reads email, gender, birthday and name.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email,gender, birthday");
                    request.setParameters(parameters);
                    request.executeAsync();

                }
            });
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_RegUtenteAct", "30-", e);
            AlertDialogBuilder.showError(RegistraUtenteActivity.this);
        }
    }

    /**
     * Hides the keyboard and then calls logout from the base activity.
     */
    public void registrautente_onAnnullaClick(View view) {
        hideSoftKeyboard();
        logout();
    }

    /**
     * Unlike the Facebook path, validation problems are shown to the user here.
     */
    public void registrautente_onConfermaClick(View view) {
        submitRegistration(true);
    }

    /**
     * validate returns an empty string when every field passes and otherwise the message to show,
     * so it is called a second time to fill the dialog. A valid form is sent as SIGNUPREG with the
     * V01 and V02 extras plus the adapter's joined keys and joined values; onDocumentLoaded
     * handles the reply.
     */
    public void submitRegistration(Boolean reportEmpty) {
        hideSoftKeyboard();

        if (formAdapter.validate().equals(""))
            HostCalls.callHost(this, "SIGNUPREG",
                    new String[]{getIntent().getStringExtra("V01"), getIntent().getStringExtra("V02"), formAdapter.joinKeys(), formAdapter.joinValues()},
                    "SP_RegUtenteAct");
        else {
            if (reportEmpty) {
                AlertDialogBuilder alert = new AlertDialogBuilder(this);
                alert.setMessage(formAdapter.validate());
                alert.setTitle(getString(R.string.lbl_erroreoperazione));
                alert.show();
            }
        }
    }

    /**
     * Results with the Facebook request code go to callbackManager, and all others go to the form
     * adapter's onElementSelected. Any exception, including one from a callbackManager that was
     * never created, is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // request code used by the Facebook login
            if (requestCode == 64206)
                callbackManager.onActivityResult(requestCode, resultCode, data);
            else
                formAdapter.onElementSelected(requestCode,resultCode,data);
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_RegUtenteAct","31-",e);
        }
    }

    /**
     * Back finishes this screen and starts LoginActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

    /**
     * The body is hidden until populateForm finishes. The adapter is attached before any data
     * exists, so it can be filled either right away from a SignUpList parcel in the
     * SIGNUPLISTCLASS extra or later from the host reply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registrautente_layout);

        mainLayout = findViewById(R.id.registrautente_mainLayout);
        bodyLayout = findViewById(R.id.registrautente_llbody);
        bodyLayout.setVisibility(View.INVISIBLE);

        new AppParameters(RegistraUtenteActivity.this, "", "YOUR_APP_KEY", getString(R.string.s_software_version), "YOUR_APP_ID");

        formAdapter = new SPFormAdapter(this);
        RecyclerView rvForm = findViewById(R.id.registrautente_rvForm);

        rvForm.setHasFixedSize(true);
        rvForm.setLayoutManager(new LinearLayoutManager(this));
        rvForm.setAdapter(formAdapter);

        // A parcel that reads back as null shows the error dialog and returns with the body still
        // hidden. Otherwise the parcel gets this activity as its context before it is used.
        if (getIntent().hasExtra("SIGNUPLISTCLASS")) {
            signUpList = getIntent().getParcelableExtra("SIGNUPLISTCLASS");
            if (signUpList == null) {
                AlertDialogBuilder.showError(this);
                return;
            }
            signUpList.setContext(this);
            populateForm(signUpList);
        } else {
            requestSignUpList();
        }
    }

    /**
     * A touch that reaches the activity hides the soft keyboard, and returning true marks the
     * event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideSoftKeyboard();
        return true;
    }
}
