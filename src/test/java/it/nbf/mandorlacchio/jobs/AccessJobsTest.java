/*
 * Runs each access job end to end. AppDriver launches the app, taps and types by view id or
 * visible text, and records every request the host receives, which op() reads back. The helpers
 * cover what AppDriver has no call for: the field of a dialog, which has no id; the camera
 * permission; a QR scan; and the registration form. The form's fields are recycled rows that must
 * be scrolled into view before they can be filled. Each test builds its own AppDriver and closes
 * it afterwards, and it seeds preferences before launch where a job needs saved credentials.
 */
package it.nbf.mandorlacchio.jobs;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.HostStandIn;
import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.ui.BarcodeScanActivity;
import it.nbf.mandorlacchio.ui.CambiaPwdActivity;
import it.nbf.mandorlacchio.ui.HelpActivity;
import it.nbf.mandorlacchio.ui.PreferenceActivity;
import it.nbf.mandorlacchio.ui.homenews.HomeActivity;
import it.nbf.mandorlacchio.ui.login.LoginActivity;
import it.nbf.mandorlacchio.ui.register.EsitoRegistrazioneActivity;
import it.nbf.mandorlacchio.ui.register.RegistraUtenteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J01-J12: start, log in, register, help, language, password; each from the launcher against the host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccessJobsTest {
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Resolves a string resource through the app, so assertions compare against the app's own
     * texts rather than copies of them.
     */
    private static String str(int id) {
        return AppDriver.app().getString(id);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppDriver.app());
    }

    /**
     * Fills both fields and presses login without checking anything, so callers assert the screen
     * that follows.
     */
    private void logIn(String user, String pwd) {
        app.type("loginsp_txtLogin", user);
        app.type("loginsp_txtPwd", pwd);
        app.tap("loginsp_btnLogin");
    }

    /**
     * Returns the latest request with this operation code, or null when the host never got one;
     * tests use the null to show that a request was not sent.
     */
    private HostStandIn.Op op(String ope) {
        return app.host.lastOp(ope);
    }

    /** Types into the (id-less) field of the open dialog. */
    private void typeInDialog(String text) {
        // Takes the latest dialog Robolectric tracked, so it must run after the dialog opened and
        // before any other one appears.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) first(d.getWindow().getDecorView(), EditText.class)).setText(text);
    }

    /**
     * Depth-first search: returns v itself when it is of the type, otherwise the first match among
     * its children in order, otherwise null. The loop does not run when v already matches, so the
     * children of a matching group are never searched.
     */
    private static View first(View v, Class<?> type) {
        for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return type.isInstance(v) ? v : null;
    }

    /** The user allows the camera, as the scan screen asks. */
    private void cameraReady() {
        // Granted on the application shadow before the scan screen opens, so that screen finds the
        // permission already allowed.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Shows the open scan screen's camera a QR code holding this text. */
    private void scan(String code) throws Exception {
        // Fails early when the previous tap did not open the scan screen, instead of feeding a
        // code to the wrong activity.
        assertEquals(BarcodeScanActivity.class, app.current().getClass());
        app.scan(code);
    }

    /** Fills the registration form's field with this label, scrolling the form to it. */
    private void fill(String label, String text) {
        RecyclerView rv = app.current().findViewById(R.id.registrautente_rvForm);
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            // Only rows on screen have a view holder, so each position is scrolled to and the
            // looper idled before its holder is looked up.
            rv.scrollToPosition(pos);
            AppDriver.idle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
            // A position without a holder, or a row without this label view, is skipped; the label
            // must match exactly, including its trailing asterisk.
            TextView l = h == null ? null : h.itemView.findViewById(R.id.spform_inputtext_txt);
            if (l != null && l.getText().toString().equals(label)) {
                ((EditText) h.itemView.findViewById(R.id.spform_inputtext_et)).setText(text);
                return;
            }
        }
        // Reached only when no row in the whole form carries the label.
        throw new AssertionError("no form field " + label);
    }

    /**
     * Fills the four fields marked required; j07 later logs in with the same password.
     */
    private void registerAs(String email) {
        fill("Nome *", "Carla");
        fill("Cognome *", "Verdi");
        fill("E-mail *", email);
        fill("Password *", "carla123");
        app.tap("registrautente_btnConferma");
    }

    @Test
    public void j01_startLogsInWithSavedCredentials() {
        prefs().edit()
                .putString("pref_login", "demo").putString("pref_password", "demo123").commit();
        // With saved credentials, launch skips the login form. No STARTUP request is sent, LOGIN
        // carries the saved user, and the token sent as PUSHREG v02 is the one the host stored for
        // demo.
        app.launch();
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("Benvenuto", app.text("intestazione_txtTitle"));
        assertNull(op("STARTUP"));
        assertEquals("demo", op("LOGIN").params.get("user"));
        assertEquals(op("PUSHREG").params.get("v02"), app.host.user("demo").pushToken);
        assertFalse(app.host.user("demo").pushToken.isEmpty());
    }

    @Test
    public void j02_logInWithUsernameAndPassword() {
        app.launch();
        assertEquals(LoginActivity.class, app.current().getClass());
        // An empty form shows the completion message and sends no LOGIN.
        app.tap("loginsp_btnLogin");
        assertEquals(str(R.string.msg_alert_completare_login), app.text("login_txtErrors"));
        assertNull(op("LOGIN"));
        // A wrong password keeps the login screen and shows the host's error text in
        // login_txtErrors.
        logIn("demo", "wrong");
        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals("Credenziali non valide", app.text("login_txtErrors"));
        logIn("demo", "demo123");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("demo123", op("LOGIN").params.get("pwd"));
    }

    @Test
    public void j03_recoverForgottenPassword() {
        app.launch();
        app.tap("loginsp_btnRecuperaPassword");
        assertTrue(app.has("Recupero password"));
        typeInDialog("mario.rossi@example.com");
        app.tap("OK");
        assertEquals("mario.rossi@example.com", op("FORGOTPWD").params.get("v01"));
        assertTrue(app.has("Ti abbiamo inviato una e-mail con le istruzioni per reimpostare la password."));
    }

    @Test
    public void j04_logInWithFacebook() {
        app.launch();
        // Facebook login sends tipologin 03, with the user's Facebook id as v01 and the account
        // e-mail as v02.
        app.tap("loginaccediconfb_mainLayout");
        assertEquals(HomeActivity.class, app.current().getClass());
        HostStandIn.Op login = op("LOGIN");
        assertEquals("03", login.params.get("tipologin"));
        assertEquals(app.host.user("demo").fbId, login.params.get("v01"));
        assertEquals("mario.rossi@example.com", login.params.get("v02"));
    }

    @Test
    public void j05_logInByTypingOrScanningTheCard() throws Exception {
        cameraReady();
        String card = app.host.user("demo").card().id;
        app.launch();
        app.tap("loginaccediconqr_mainLayout");
        // Chooses to type the code instead of scanning it.
        app.tap("btnAction2");
        // A three-digit typed code ends back on the login screen with the invalid-code message.
        typeInDialog("123");
        app.tap(str(R.string.lbl_btn1dialogdigita));
        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals(str(R.string.lbl_codicenonvalido), app.text("login_txtErrors"));
        app.tap("loginaccediconqr_mainLayout");
        // Scanning the first card's id then logs in with tipologin 04 and the code as v01.
        scan(card);
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("04", op("LOGIN").params.get("tipologin"));
        assertEquals(card, op("LOGIN").params.get("v01"));
    }

    @Test
    public void j06_logInWithSmartQrCode() throws Exception {
        cameraReady();
        // The smart QR login uses the user's second card, sent as v01 of CODESCAN.
        String card = app.host.user("demo").cards.get(1).id;
        app.launch();
        app.tap("loginaccediconqrsmart_mainLayout");
        scan(card);
        assertEquals(card, op("CODESCAN").params.get("v01"));
        assertEquals(HomeActivity.class, app.current().getClass());
    }

    @Test
    public void j07_registerWithTheHostForm() {
        app.launch();
        app.tap("loginregistraconservizio_mainLayout");
        assertEquals(RegistraUtenteActivity.class, app.current().getClass());
        // Opening the host form sends SIGNUPLIST with service 00001 as v01.
        assertEquals("00001", op("SIGNUPLIST").params.get("v01"));
        registerAs("carla.verdi@example.com");
        HostStandIn.User u = app.host.user("carla.verdi@example.com");
        assertEquals("Carla Verdi", u.name());
        assertEquals("carla123", u.password);
        // without a card code the host answers autologin "N": the outcome page, then the login form
        assertEquals(EsitoRegistrazioneActivity.class, app.current().getClass());
        assertEquals("Registrazione completata", app.text("esitoreg_txtDescr1"));
        assertEquals("La tua carta virtuale è " + u.card().id + ". Accedi con carla.verdi@example.com e la tua password.",
                app.text("esitoreg_txtDescr2"));
        assertEquals("Vai al login", app.text("esitoReg_btnAction"));
        // No LOGIN request is sent until the user signs in by hand from the login form.
        assertNull(op("LOGIN"));
        app.tap("esitoReg_btnAction");
        assertEquals(LoginActivity.class, app.current().getClass());
        logIn("carla.verdi@example.com", "carla123");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("carla.verdi@example.com", op("LOGIN").params.get("user"));
    }

    @Test
    public void j08_registerByScanningACode() throws Exception {
        cameraReady();
        // A 20-digit code that becomes the new user's card id. Registering with it logs in
        // straight to Home, unlike j07.
        String code = "12300001000099123000";
        app.launch();
        app.tap("loginregistraconqr_mainLayout");
        scan(code);
        assertEquals(RegistraUtenteActivity.class, app.current().getClass());
        assertEquals("00001", op("SIGNUPLIST").params.get("v01"));
        assertEquals(code, op("SIGNUPLIST").params.get("v02"));
        registerAs("carla.verdi@example.com");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals(code, app.host.user("carla.verdi@example.com").card().id);
    }

    @Test
    public void j09_registerOnAWebPage() {
        // A saved login with an empty password. Opening the web registration also clears
        // pref_login.
        prefs().edit()
                .putString("pref_login", "demo").putString("pref_password", "").commit();
        app.launch();
        app.tap("loginregistraconurl_mainLayout");
        // app.external collects the intents the app hands to other apps; the last one is the one
        // this tap sent.
        Intent web = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.host.baseUrl() + "/registrati", web.getDataString());
        assertEquals("", prefs().getString("pref_login", null));
    }

    @Test
    public void j10_readTheHelpPages() {
        app.launch();
        app.tap("login_btnHelp");
        assertEquals(HelpActivity.class, app.current().getClass());
        assertTrue(op("HELPLIST") != null);
        assertTrue(((ViewPager) app.find("help_viewPager")).getAdapter().getCount() > 0);
        app.tap("help_btnClose");
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void j11_languageIsTheOnlyOneOffered() {
        app.launch();
        // After launch the language preference is IT and STARTUP sends it as lingua, while neither
        // the login screen nor the settings offer a language switch.
        assertEquals("IT", prefs().getString("pref_lang", ""));
        assertEquals("IT", op("STARTUP").params.get("lingua"));
        assertFalse(app.has("login_btnLang"));
        logIn("demo", "demo123");
        app.tap("intestazione_menuButton");
        app.tap("Impostazioni");
        assertEquals(PreferenceActivity.class, app.current().getClass());
        assertFalse(app.has("pref_langLayout"));
    }

    @Test
    public void j12_changePasswordAtFirstAccess() {
        app.launch();
        // User nuovo is sent to the password change screen right after logging in.
        logIn("nuovo", "nuovo123");
        assertEquals(CambiaPwdActivity.class, app.current().getClass());
        app.type("cambiapwd_txtNuovaPassword", "segreta1");
        // Mismatched entries show an error dialog, and no CHANGEPWD request is sent.
        app.type("cambiapwd_txtConfermaPassword", "segreta2");
        app.tap("cambiapwd_btnCambia");
        assertTrue(app.has(str(R.string.lbl_pwd_non_corrispondono)));
        assertNull(op("CHANGEPWD"));
        // OK closes the dialog; only the confirmation is retyped, and the new password field keeps
        // segreta1.
        app.tap("OK");
        app.type("cambiapwd_txtConfermaPassword", "segreta1");
        app.tap("cambiapwd_btnCambia");
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("segreta1", app.host.user("nuovo").password);
        // Relaunching logs in automatically with the new password, so the change was also saved
        // locally.
        app.launch();
        assertEquals(HomeActivity.class, app.current().getClass());
        assertEquals("segreta1", op("LOGIN").params.get("pwd"));
        // Putting the old password back in preferences makes the next automatic login fail, which
        // leaves the host's error on the login screen.
        prefs().edit().putString("pref_password", "nuovo123").commit();
        app.launch();
        assertEquals("Credenziali non valide", app.text("login_txtErrors"));
    }
}
