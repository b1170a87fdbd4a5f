/*
 * Builds a login screen from a one-row STARTUP reply, taps the row and feeds back a scan result.
 * It then checks whether the screen moves on to MainActivity or RegistraUtenteActivity, or stays
 * put with the invalid-code error. Row code 03 logs in with the code and row code 05 registers.
 * The row's params choose the code type, the service type and an expected service id. AppDriver
 * supplies a demo host whose card is the valid code used throughout, and it is closed after each
 * test.
 */
package it.nbf.mandorlacchio.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.MainActivity;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.LoginList;
import it.nbf.mandorlacchio.ui.register.RegistraUtenteActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks a scanned, typed or skipped code goes through on the login screen before logging in or registering. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityCodeCheckTest {
    private AppDriver app;
    private String card;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The demo user's card id; wrongCheck below reads its first 20 characters, so it must be
        // at least that long.
        card = app.host.user("demo").card().id;
        // Granted before any screen is built, so every row tap runs with the camera allowed.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** A login screen with one row of this code and params, as a STARTUP reply would give it. */
    private LoginActivity screen(String code, String p02, String p03, String p04) {
        // AD_codice and AD_param02 to AD_param04 take code, p02, p03 and p04 as given. All block
        // counts are 1, so the list is complete in one reply.
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato><AD_descr/>"
                + "<AD_numrecordtot>1</AD_numrecordtot><AD_numblocchitot>1</AD_numblocchitot><AD_numblocco>1</AD_numblocco>"
                + "<AD_numrecordblocco>1</AD_numrecordblocco><AD_ArrayOf_loginlist><AD_item><AD_sezcodice>1</AD_sezcodice><AD_seztitolo/>"
                + "<AD_codice>" + code + "</AD_codice><AD_titolo1>riga</AD_titolo1><AD_param01>1</AD_param01><AD_param02>" + p02
                + "</AD_param02><AD_param03>" + p03 + "</AD_param03><AD_param04>" + p04 + "</AD_param04><AD_param05/></AD_item>"
                + "</AD_ArrayOf_loginlist></ApplicationData></Response>";
        // LoginList parses into an activity of its own, so a separate LoginActivity is built
        // first. The parsed list then travels as the STARTUPCLASS extra of the screen under test.
        LoginList list = new LoginList(Robolectric.buildActivity(LoginActivity.class).setup().get());
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("STARTUPCLASS", list).putExtra("ERRDESCR", "")).setup().get();
    }

    /** Taps the row, then answers the scan screen with this result; returns the screen started next, or null. */
    private Intent answer(LoginActivity login, int rowId, String key, String value) {
        login.findViewById(rowId).performClick();
        // The row click launches the scan screen for a result; its intent is kept so the reply can
        // be matched to that request.
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        // Robolectric also records that launch in the plain started list, so it is popped here.
        // The value returned below is then only what the result triggers.
        shadowOf(login).getNextStartedActivity();
        // The extra key names the path: SCAN_RESULT for a scanned code, INPUTVALUE for a typed
        // one, IDSERVIZIOREG for a skipped registration.
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(key, value));
        return shadowOf(login).getNextStartedActivity();
    }

    private static String error(LoginActivity login) {
        return ((android.widget.TextView) login.findViewById(R.id.login_txtErrors)).getText().toString();
    }

    @Test
    public void aCardCodeLogsInOnlyWhenItIsAValidCard() {
        String bad = AppDriver.app().getString(R.string.lbl_codicenonvalido);
        // Adds one to the last digit, wrapping 9 to 0, so only the final digit differs: a card
        // ending in 7 becomes one ending in 8, and one ending in 9 ends in 0.
        String wrongCheck = card.substring(0, 19) + (char) ('0' + (card.charAt(19) - '0' + 1) % 10);
        // The three codes are a short one, a 20-digit code other than the card, and the card with
        // one changed digit. Each leaves the screen where it is with the error shown.
        for (String code : new String[]{"123", "12300000000012345678", wrongCheck}) {
            LoginActivity login = screen("03", "CARDNBF1", "N", "");
            assertNull(code, answer(login, R.id.loginaccediconqr_mainLayout, "SCAN_RESULT", code));
            assertEquals(bad, error(login));
        }
        // A login type other than CARDNBF1 refuses even the demo card.
        LoginActivity other = screen("03", "ALTRO", "N", "");
        assertNull(answer(other, R.id.loginaccediconqr_mainLayout, "SCAN_RESULT", card));
        assertEquals(bad, error(other));

        // Only this case leaves the login screen, carrying the row code and the card forward.
        Intent main = answer(screen("03", "CARDNBF1", "N", ""), R.id.loginaccediconqr_mainLayout, "SCAN_RESULT", card);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("03", main.getStringExtra("STARTUP_LOGINCODE_INTENT_KEY"));
        assertEquals(card, main.getStringExtra("V01"));
        // With type NONE and p03 S, a typed 17-digit value is accepted as it is and sent on
        // unchanged.
        Intent typed = answer(screen("03", "NONE", "S", ""), R.id.loginaccediconqr_mainLayout, "INPUTVALUE", "12300001000000001");
        assertEquals("12300001000000001", typed.getStringExtra("V01"));
    }

    @Test
    public void aRegistrationCodeIsCheckedByServiceTypeOrSkippedWithTheServiceId() {
        String bad = AppDriver.app().getString(R.string.lbl_codicenonvalido);
        // service type 2: company and card number must both be set, and with CARDNBF1 the card must be valid
        LoginActivity login = screen("05", "CARDNBF1", "2", "");
        assertNull(answer(login, R.id.loginregistraconqr_mainLayout, "SCAN_RESULT", "12300001000000000000"));
        assertEquals(bad, error(login));
        Intent reg = answer(screen("05", "CARDNBF1", "2", ""), R.id.loginregistraconqr_mainLayout, "SCAN_RESULT", card);
        assertEquals(RegistraUtenteActivity.class.getName(), reg.getComponent().getClassName());
        // V01 is the five characters from index 3 to 7 of the card, V02 the whole card. A card
        // starting 12300001 would give 00001 as V01.
        assertEquals(card.substring(3, 8), reg.getStringExtra("V01"));
        assertEquals(card, reg.getStringExtra("V02"));
        // service type 1 with a login type it does not know: refused
        LoginActivity unknown = screen("05", "ALTRO", "1", "");
        assertNull(answer(unknown, R.id.loginregistraconqr_mainLayout, "SCAN_RESULT", "12300001000000000000"));
        assertEquals(bad, error(unknown));

        // Service type 0 skips the code. The IDSERVIZIOREG reply must equal p04, and it then goes
        // out as V01 with V02 empty.
        Intent skip = answer(screen("05", "NONE", "0", "00009"), R.id.loginregistraconqr_mainLayout, "IDSERVIZIOREG", "00009");
        assertEquals("00009", skip.getStringExtra("V01"));
        assertEquals("", skip.getStringExtra("V02"));
        LoginActivity otherService = screen("05", "NONE", "0", "00009");
        // An id that differs from p04, 00010 against 00009, is refused.
        assertNull(answer(otherService, R.id.loginregistraconqr_mainLayout, "IDSERVIZIOREG", "00010"));
        assertEquals(bad, error(otherService));
    }
}
