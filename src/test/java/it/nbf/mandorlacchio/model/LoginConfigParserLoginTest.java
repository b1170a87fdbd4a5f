/*
 * Checks the LOGIN reply parsed into a LoginActivity's preferences, one reply with a sign-up
 * request and one with an account and its menu. setUp stores login 1234 with an empty password, so
 * the test can see which reply overwrites them. parse wraps the given data in a reply with status
 * 0 on both levels and dialogs turned off. The menu entries come back as records grouped by
 * section, which the test flattens into one string.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The LOGIN (and CODESCAN) reply: a registration request, or the account's settings and its menu records. */
@RunWith(RobolectricTestRunner.class)
public class LoginConfigParserLoginTest {
    private AppDriver app;
    private LoginActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        prefs = activity.getPreferences();
        // Known credentials that the sign-up reply must leave untouched and the account reply must
        // replace.
        prefs.edit().putString("pref_login", "1234").putString("pref_password", "").commit();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private LoginConfigParser parse(String appData) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/>" + appData + "</ApplicationData></Response>";
        LoginConfigParser parser = new LoginConfigParser(activity);
        parser.setShowAllDialogs(false);
        parser.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        parser.parseResponse();
        return parser;
    }

    /**
     * One menu entry; icon and offline are its icon URL and offline flag.
     */
    private static String entry(String section, String code, String icon, String offline) {
        return "<AD_item><AD_sezcodice>" + section + "</AD_sezcodice><AD_seztitolo>Sezione " + section + "</AD_seztitolo><AD_codice>" + code
                + "</AD_codice><AD_titolo1>" + code + "</AD_titolo1><AD_titolo2>Pagina " + code + "</AD_titolo2><AD_icona>" + icon
                + "</AD_icona><AD_offline>" + offline + "</AD_offline><AD_param01>x</AD_param01></AD_item>";
    }

    @Test
    public void aSignUpRequestOrTheAccountWithItsMenuRecords() {
        // A reply whose operation is SIGNUPLIST carries the service id and no menu.
        LoginConfigParser signUp = parse("<AD_ope>SIGNUPLIST</AD_ope><AD_idserv>00001</AD_idserv><AD_UTE_login>x</AD_UTE_login>");
        assertTrue(signUp.isSuccess());
        assertTrue(signUp.isSignupList());
        assertEquals("00001", signUp.getIdServ());
        assertTrue(signUp.getSections().isEmpty());
        // The sign-up reply leaves the stored login as it was and sets no custom-menu flag.
        assertEquals("1234", prefs.getString("pref_login", ""));
        assertFalse(prefs.contains("pref_menupers"));

        LoginConfigParser login = parse("<AD_ope/><AD_UTE_login>demo</AD_UTE_login><AD_UTE_pwd>demo123</AD_UTE_pwd>"
                + "<AD_UTE_datalastacc>10/03/2025 18:22</AD_UTE_datalastacc><AD_ArrayOf_menulist>" + entry("01", "HOME", "", "N")
                + entry("01", "CARD", "http://h/icone/carta.png", "S") + entry("02", "SETTINGS", "", "S") + "</AD_ArrayOf_menulist>");
        assertFalse(login.isSignupList());
        // a login by card code saves the account's own credentials, which the next start logs in with
        assertEquals("demo", prefs.getString("pref_login", ""));
        assertEquals("demo123", prefs.getString("pref_password", ""));
        assertEquals("10/03/2025 18:22", prefs.getString("pref_utentedatalastacc", ""));
        // A reply with menu records sets the custom-menu flag to S.
        assertEquals("S", prefs.getString("pref_menupers", ""));

        // one section record (flag S) before each new section, then its entries; an entry's icon file is its URL's last segment
        StringBuilder records = new StringBuilder();
        for (MenuItemParam p : login.getSections())
            records.append(p.getTag()).append(p.getActivityCode()).append(':').append(p.getIconFile()).append(p.getOfflineFlag()).append(' ');
        // CARD's record, for example, reads 01 then CARD, then carta.png cut from its icon URL,
        // then its flag S.
        assertEquals("01:N 01HOME:N 01CARD:carta.pngS 02:S 02SETTINGS:S ", records.toString());
    }
}
