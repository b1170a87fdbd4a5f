package it.nbf.mandorlacchio;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.ui.CambiaPwdActivity;
import it.nbf.mandorlacchio.ui.homenews.HomeActivity;
import it.nbf.mandorlacchio.ui.register.RegistraUtenteActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What MainActivity does with a LOGIN reply: registration, password change at first access, or the first menu entry. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginReplyTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(); // the app's providers, and the host stand-in for the push registration a reply starts
    }

    @After
    public void tearDown() {
        app.close();
    }

    private static Document reply(String appData) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/>" + appData + "</ApplicationData></Response>";
        return new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String entry(String section, String code, String label, String title) {
        return "<AD_item><AD_sezcodice>" + section + "</AD_sezcodice><AD_seztitolo>S" + section + "</AD_seztitolo><AD_codice>" + code
                + "</AD_codice><AD_titolo1>" + label + "</AD_titolo1><AD_titolo2>" + title + "</AD_titolo2><AD_icona/><AD_offline>N</AD_offline>"
                + "<AD_param01>p1</AD_param01><AD_param02/><AD_param03/><AD_param04/><AD_param05/><AD_param06/></AD_item>";
    }

    private static final String MENU = "<AD_ArrayOf_menulist>" + entry("01", "HOME", "Home", "Benvenuto")
            + entry("02", "CONTACTS", "Contatti", "I contatti") + "</AD_ArrayOf_menulist>";

    /** Starts MainActivity as the given intent would (no auto-login: only created) and hands it the reply. */
    private Intent answer(Intent intent, String operation, String appData) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        main.onDocumentLoaded(true, reply(appData), operation, "");
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aSignUpReplyOpensRegistrationWithTheScannedCodeOrNone() {
        String signUp = "<AD_ope>SIGNUPLIST</AD_ope><AD_idserv>00007</AD_idserv><AD_numrecordtot>0</AD_numrecordtot>"
                + "<AD_numblocchitot>1</AD_numblocchitot><AD_numblocco>1</AD_numblocco><AD_numrecordblocco>0</AD_numrecordblocco><AD_ArrayOf_signuplist/>";
        Intent auto = answer(new Intent(), "LOGIN", signUp);
        assertEquals(RegistraUtenteActivity.class.getName(), auto.getComponent().getClassName());
        assertEquals("00007", auto.getStringExtra("V01"));
        assertEquals("", auto.getStringExtra("V02"));

        Intent byCard = answer(new Intent().putExtra("STARTUP_LOGINCODE_INTENT_KEY", "03").putExtra("V01", "12345678901234567890"),
                "LOGIN", signUp);
        assertEquals("12345678901234567890", byCard.getStringExtra("V02"));
        Intent byQr = answer(new Intent().putExtra("STARTUP_LOGINCODE_INTENT_KEY", "07").putExtra("V01", "QR1"), "CODESCAN", signUp);
        assertEquals("QR1", byQr.getStringExtra("V02"));
    }

    @Test
    public void theMenuIsSavedAndItsFirstEntryOpensAfterThePasswordChangeOfAFirstAccess() {
        Intent first = answer(new Intent(), "LOGIN", "<AD_UTE_datalastacc/>" + MENU);
        assertEquals(CambiaPwdActivity.class.getName(), first.getComponent().getClassName());

        // the password screen reopens the saved entry from the records written to "menu_data"
        CambiaPwdActivity change = Robolectric.buildActivity(CambiaPwdActivity.class).create().get();
        change.openSavedMenuItem();
        Intent home = shadowOf(change).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Benvenuto", home.getStringExtra("TITOLO"));
        assertEquals("p1", home.getStringExtra("PARAM01"));
        MenuItemParam record = home.getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        assertEquals(entryText("01", "HOME", "Home", "Benvenuto"), record.getText());


        Intent later = answer(new Intent(), "LOGIN", "<AD_UTE_datalastacc>10/03/2025 18:22</AD_UTE_datalastacc>" + MENU);
        assertEquals(HomeActivity.class.getName(), later.getComponent().getClassName());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getInt("pref_idmenu", -1));
    }

    private static String entryText(String section, String code, String label, String title) {
        return new MenuItemParam(section, "S" + section, code, label, title, "", "", "N", "p1", "", "", "", "", "", "N").getText();
    }
}
