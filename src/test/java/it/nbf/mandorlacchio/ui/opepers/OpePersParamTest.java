/*
 * Checks how OpePersParam reads the pipe-separated fourth extra parameter of a code-entry menu
 * entry and validates a code against its types and lengths. It also checks that settings and a
 * parsed TripleMessageAlt result survive a Parcel round trip. The user code and title come from
 * fixed config and title arguments, so only p04 varies between cases. Here the type list sits in
 * the third field and the lengths in the fifth and sixth, one place earlier than in the game
 * params.
 */
package it.nbf.mandorlacchio.ui.opepers;

import android.os.Parcel;

import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.TripleMessageAlt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OpePersParamTest {
    private final FidelityBaseActivity activity = Robolectric.buildActivity(FidelityBaseActivity.class).create().get();

    private OpePersParam params(String p04) {
        // OPE01 is the config argument and Registra the title argument; they are read back as the
        // user code and the title.
        return new OpePersParam(new MenuItemParam("02", "", "OPEPERS", "Codice", "Registra", "", "", "N", "OPE01", "", "", p04, "", "", ""), activity);
    }

    @Test
    public void settingsFallBackToDefaults() {
        // With p04 empty each getter falls back to its default, including the built-in Italian
        // messages.
        OpePersParam p = params("");
        assertTrue(p.isInputEnabled() && p.isCameraEnabled() && p.isAutoScan());
        assertFalse(p.isConfirmRequired());
        assertFalse(p.isNextButtonVisible());
        assertEquals("Il codice inserito non è valido", p.getInvalidCodeMessage());
        assertEquals("Nuovo", p.getNewButtonLabel());

        // A first field of 2 turns typed input off and keeps the camera. The fifteenth field, a
        // lowercase s, still asks for confirmation, and the twentieth, S, shows the next button.
        p = params("2||||||||||||||s|||||S");
        assertFalse(p.isInputEnabled());
        assertTrue(p.isCameraEnabled());
        assertFalse(p.isAutoScan());
        assertTrue(p.isConfirmRequired());
        assertTrue(p.isNextButtonVisible());
        assertEquals("OPE01", p.getUserCode());
        assertEquals("Registra", p.getTitle());
    }

    @Test
    public void codeMustMatchOneTypeWithItsLengths() {
        // Type NONE by default, so any non-empty code passes.
        assertTrue(params("").validateCode("x"));
        assertFalse(params("").validateCode(""));
        // PERS with lengths 6 to 12: 6 characters pass, 3 and 13 do not.
        OpePersParam pers = params("3|15|PERS||6|12");
        assertTrue(pers.validateCode("123456"));
        assertFalse(pers.validateCode("123"));
        assertFalse(pers.validateCode("1234567890123"));
        assertFalse(params("3|15|||6|12").validateCode("123456")); // lengths without types: nothing passes
        // Two card types joined by '*'; the sample code with its last digit raised by one is
        // refused.
        OpePersParam card = params("3|15|CARD_NBF1*COUPON_NBF1");
        assertTrue(card.validateCode("12400001000012347917"));
        assertFalse(card.validateCode("12400001000012347918"));
        // NONE with explicit lengths 2 to 3 accepts a two-character code.
        assertTrue(params("3|15|NONE||2|3").validateCode("ab"));
    }

    @Test
    public void survivesParcelWithItsResult() {
        // Every slot is filled: first field 1, PERS with 6 to 12, a custom error, confirmation on
        // with its message and labels, a result title, and the next button on with its label.
        OpePersParam p = params("1|15|PERS||6|12|Errato||||||||S|Sicuro?|Si|No|Fatto|S|Ancora");
        TripleMessageAlt result = new TripleMessageAlt(activity);
        result.setDocument(new XmlReader().parse(new ByteArrayInputStream(("<Response><HostData><HD_stato>0</HD_stato></HostData><ApplicationData>"
                + "<AD_stato>1</AD_stato><AD_descr>Codice non valido</AD_descr><AD_messaggio01>Operazione non registrata</AD_messaggio01>"
                + "</ApplicationData></Response>").getBytes(StandardCharsets.UTF_8))));
        result.setShowAllDialogs(false);
        // AD_stato 1 makes the result a failure. Its app message is AD_descr and its first message
        // is AD_messaggio01.
        result.parseResponse();
        p.setResult(result);

        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Reset to the start so the reader sees the data just written.
        parcel.setDataPosition(0);
        OpePersParam q = OpePersParam.CREATOR.createFromParcel(parcel);
        // A first field of 1 mirrors 2: typed input on, camera off.
        assertTrue(q.isInputEnabled());
        assertFalse(q.isCameraEnabled());
        assertEquals("Errato", q.getInvalidCodeMessage());
        assertTrue(q.isConfirmRequired());
        assertEquals("Sicuro?", q.getConfirmMessage());
        assertEquals("Si", q.getConfirmButtonLabel());
        assertEquals("No", q.getCancelLabel());
        assertEquals("Fatto", q.getResultTitle());
        assertTrue(q.isNextButtonVisible());
        assertEquals("Ancora", q.getNewButtonLabel());
        assertEquals("OPE01", q.getUserCode());
        // The PERS limits survive the round trip, so 3 characters still fail.
        assertFalse(q.validateCode("123"));
        assertFalse(q.getResult().isSuccess());
        assertEquals("Codice non valido", q.getResult().getAppMessage());
        assertEquals("Operazione non registrata", q.getResult().getMessage01());
    }
}
