/*
 * Checks where MainActivity goes when a LOGIN or CODESCAN request is answered with a SIGNUPLIST
 * reply. Each case builds a MainActivity from a startup intent and passes it a parsed XML reply
 * through onDocumentLoaded. It then reads the intent the activity started next. The reply helper
 * wraps the given ApplicationData fragment in a Response whose host and application status are
 * both 0, so only the operation and the intent extras change between cases. Each test opens an
 * AppDriver first and closes it afterwards.
 */
package it.nbf.mandorlacchio;

import android.content.Intent;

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
import it.nbf.mandorlacchio.ui.register.RegistraUtenteActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What MainActivity does with a LOGIN or CODESCAN reply that asks for a registration. */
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

    /**
     * Builds the full Response envelope around appData and parses its UTF-8 bytes with the app's
     * own XmlReader, so onDocumentLoaded receives a Document of the type it expects.
     */
    private static Document reply(String appData) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/>" + appData + "</ApplicationData></Response>";
        return new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Starts MainActivity as the given intent would (no auto-login: only created) and hands it the reply. */
    private Intent answer(Intent intent, String operation, String appData) {
        // Only create() runs, so the lifecycle stops after onCreate and the intent's extras are
        // the only startup state the activity has.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        main.onDocumentLoaded(true, reply(appData), operation, "");
        // getNextStartedActivity gives null when nothing was started, and the callers dereference
        // the result at once, so a missing start fails with an exception rather than an assertion
        // message.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aSignUpReplyOpensRegistrationWithTheScannedCodeOrNone() {
        String signUp = "<AD_ope>SIGNUPLIST</AD_ope><AD_idserv>00007</AD_idserv><AD_numrecordtot>0</AD_numrecordtot>"
                + "<AD_numblocchitot>1</AD_numblocchitot><AD_numblocco>1</AD_numblocco><AD_numrecordblocco>0</AD_numrecordblocco><AD_ArrayOf_signuplist/>";
        // An empty intent has no login code extra, so V01 carries the reply's AD_idserv 00007 and
        // V02 is empty.
        Intent auto = answer(new Intent(), "LOGIN", signUp);
        assertEquals(RegistraUtenteActivity.class.getName(), auto.getComponent().getClassName());
        assertEquals("00007", auto.getStringExtra("V01"));
        assertEquals("", auto.getStringExtra("V02"));

        // With login code 03 and a 20-digit card number in V01, a LOGIN reply passes that number
        // on as V02.
        Intent byCard = answer(new Intent().putExtra("STARTUP_LOGINCODE_INTENT_KEY", "03").putExtra("V01", "12345678901234567890"),
                "LOGIN", signUp);
        assertEquals("12345678901234567890", byCard.getStringExtra("V02"));
        // Login code 07 with the CODESCAN operation passes the scanned text on as V02 in the same
        // way.
        Intent byQr = answer(new Intent().putExtra("STARTUP_LOGINCODE_INTENT_KEY", "07").putExtra("V01", "QR1"), "CODESCAN", signUp);
        assertEquals("QR1", byQr.getStringExtra("V02"));
    }
}
