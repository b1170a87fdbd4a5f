/*
 * Checks how GameParams reads the pipe-separated fourth extra parameter of a game menu entry. It
 * also checks how a played code is validated against the configured types and lengths. Finally, it
 * checks that settings and a parsed server result both survive a Parcel round trip. Each test
 * builds params through a helper that varies only that string. A Robolectric-created activity
 * supplies the string resources for the defaults.
 */
package it.nbf.mandorlacchio.ui.game;

import android.os.Parcel;

import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.Advertisement;
import it.nbf.mandorlacchio.model.MenuItemParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameParamsTest {
    private final FidelityBaseActivity activity = Robolectric.buildActivity(FidelityBaseActivity.class).create().get();

    /**
     * Only p04, the twelfth MenuItemParam argument, changes, so any difference between cases comes
     * from that one string.
     */
    private GameParams params(String p04) {
        return new GameParams(new MenuItemParam("02", "", "GAME", "Gioca", "", "", "", "N", "", "", "", p04, "", "", ""), activity);
    }

    @Test
    public void settingsFallBackToDefaults() {
        // With an empty string every field is missing, so each getter returns its built-in default
        // rather than an empty value.
        GameParams p = params("");
        assertEquals("MAN", p.getMode());
        assertTrue(p.isBarcodeOption() && p.isCodeOption());
        assertArrayEquals(new String[]{"NONE"}, p.getTypes());
        assertEquals("01", p.getActionType());
        assertEquals("Codice giocata non valido", p.getInvalidCodeMessage());
        assertEquals(activity.getString(it.nbf.mandorlacchio.R.string.title_game), p.getTitle());

        // An unknown mode (PLAY) and an unknown action type (07) both fall back to the defaults. A
        // second field of 1 keeps the barcode on and turns typed-code entry off.
        p = params("PLAY|1|||||||||||||||07");
        assertEquals("MAN", p.getMode());
        assertTrue(p.isBarcodeOption());
        assertFalse(p.isCodeOption());
        assertEquals("01", p.getActionType());
        // In the second field only 2 turns the barcode off in these cases; an unrecognised value
        // such as x leaves it on, as an empty one does.
        assertFalse(params("AUTO|2").isBarcodeOption());
        assertTrue(params("AUTO|x").isBarcodeOption());
    }

    @Test
    public void codeMustMatchOneTypeWithItsLengths() {
        // With type NONE any non-empty code passes and only the empty string is refused.
        assertTrue(params("").isValidCode("x"));
        assertFalse(params("").isValidCode(""));
        // The types sit in the fourth field. The sample GIOCATA_NBF1 code passes, but the same
        // code with its first digit changed fails, and so does a three-digit code.
        GameParams giocata = params("MAN|3|15|GIOCATA_NBF1");
        assertTrue(giocata.isValidCode("30000200000000000015"));
        assertFalse(giocata.isValidCode("40000200000000000015"));
        assertFalse(giocata.isValidCode("123"));
        // Several types are joined by '*', and the sixth and seventh fields give each type's
        // minimum and maximum in the same order. Here PERS takes 5 to 6 characters, so 4 and 7
        // fail, while the -1 paired with GIOCATA_NBF1 still lets its 20-digit code through.
        GameParams either = params("MAN|3|15|GIOCATA_NBF1*PERS||-1*5|-1*6");
        assertTrue(either.isValidCode("12345"));
        assertFalse(either.isValidCode("1234"));
        assertFalse(either.isValidCode("1234567"));
        assertTrue(either.isValidCode("30000200000000000015"));
    }

    @Test
    public void survivesParcelWithItsResult() throws Exception {
        // Every slot is filled so each field can be told apart after the round trip: AUTO mode,
        // barcode off, PERS codes of 4 to 8 characters, a custom error, action type 03 and four
        // trailing labels.
        GameParams p = params("AUTO|2|15|PERS||4|8|Errato|||||||||03|Esito|Ancora|Gratta|Bravo");
        // The scanned code is set before parceling, so the copy must carry it as well as the
        // settings.
        p.setScannedCode("30000100000000000012");
        Advertisement result = new Advertisement(activity);
        result.setDocument(new XmlReader().parse(new ByteArrayInputStream(("<Response><HostData><HD_stato>0</HD_stato></HostData><ApplicationData>"
                + "<AD_stato>0</AD_stato><AD_esito>OK</AD_esito><AD_messaggio>Hai vinto</AD_messaggio><AD_immagine></AD_immagine>"
                + "<AD_audio>http://h/a.mp3</AD_audio></ApplicationData></Response>").getBytes(StandardCharsets.UTF_8))));
        result.parseResponse();
        p.setResult(result);
        // Before any parceling, the unregistered message already comes from the result's
        // AD_messaggio.
        assertEquals("Hai vinto", p.getUnregisteredMessage());

        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so reading must start again from 0.
        parcel.setDataPosition(0);
        GameParams q = GameParams.CREATOR.createFromParcel(parcel);
        assertEquals("AUTO", q.getMode());
        assertFalse(q.isBarcodeOption());
        assertEquals("Errato", q.getInvalidCodeMessage());
        assertEquals("03", q.getActionType());
        assertEquals("Esito", q.getResultTitle());
        assertEquals("Ancora", q.getAltPlayLabel());
        assertEquals("Gratta", q.getAltAction());
        assertEquals("Bravo", q.getGameTitle());
        assertEquals("30000100000000000012", q.getScannedCode());
        // The PERS limits of 4 to 8 are restored too, so a three-character code still fails.
        assertFalse(q.isValidCode("123"));
        assertTrue(q.getResult().isSuccess());
        assertEquals("OK", q.getResult().getResult());
        assertEquals("http://h/a.mp3", q.getResult().getAudioUrl());
    }
}
