/*
 * Checks TransferParam read from a transfer menu entry. p04 holds the confirmation flag, message,
 * OK label and cancel label, and the header comes from the entry's title. Setting a parsed
 * MessageInfo result also stores the card's new balance in the default shared preferences. Both
 * the settings and the result survive a Parcel round trip.
 */
package it.nbf.mandorlacchio.ui.transfer;

import android.os.Parcel;
import android.preference.PreferenceManager;

import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TransferParamTest {
    private final FidelityBaseActivity activity = Robolectric.buildActivity(FidelityBaseActivity.class).create().get();

    private TransferParam params(String p04) {
        return new TransferParam(new MenuItemParam("02", "", "TRANSFER", "Trasferisci", "Trasferisci punti", "", "", "N", "", "", "", p04, "", "", ""), activity);
    }

    @Test
    public void confirmationSettings() {
        // A lowercase s still asks for confirmation. The empty message and cancel fields fall back
        // to msg_alert_confermi and btn_annulla, while the given OK label is kept.
        TransferParam p = params("s||Invia|");
        assertTrue(p.isConfirmRequired());
        assertEquals(activity.getString(it.nbf.mandorlacchio.R.string.msg_alert_confermi), p.getConfirmMessage());
        assertEquals("Invia", p.getOkLabel());
        assertEquals(activity.getString(it.nbf.mandorlacchio.R.string.btn_annulla), p.getCancelLabel());
        // The header is the fifth menu argument, not the fourth.
        assertEquals("Trasferisci punti", p.getHeader());
        assertFalse(params("").isConfirmRequired());
        // A message alone does not turn confirmation on when the flag is N.
        assertFalse(params("N|Sicuro?").isConfirmRequired());
    }

    @Test
    public void resultSavesTheNewBalanceAndSurvivesParcel() {
        TransferParam p = params("S|Sicuro?|Si|No");
        MessageInfo result = new MessageInfo(activity);
        // AD_CRD_saldor carries the balance that setResult saves; the three messages are read back
        // after the parcel.
        result.setDocument(new XmlReader().parse(new ByteArrayInputStream(("<Response><HostData><HD_stato>0</HD_stato></HostData><ApplicationData>"
                + "<AD_stato>0</AD_stato><AD_CRD_num>1</AD_CRD_num><AD_CRD_idcard>1234</AD_CRD_idcard><AD_CRD_saldor>850</AD_CRD_saldor>"
                + "<AD_messaggio01>Fatto</AD_messaggio01><AD_messaggio02>150 punti</AD_messaggio02><AD_messaggio03>Nuovo</AD_messaggio03>"
                + "</ApplicationData></Response>").getBytes(StandardCharsets.UTF_8))));
        result.setShowAllDialogs(false);
        result.parseResponse();
        p.setResult(result);
        // setResult writes the balance under pref_clientesaldor00 at once, before any parceling.
        assertEquals("850", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_clientesaldor00", ""));

        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Back to position 0 to read what was just written.
        parcel.setDataPosition(0);
        TransferParam q = TransferParam.CREATOR.createFromParcel(parcel);
        assertTrue(q.isConfirmRequired());
        assertEquals("Sicuro?", q.getConfirmMessage());
        assertEquals("No", q.getCancelLabel());
        assertEquals("Trasferisci punti", q.getHeader());
        assertTrue(q.getResult().isSuccess());
        assertEquals("Fatto", q.getResult().getMessage01());
        assertEquals("150 punti", q.getResult().getMessage02());
        assertEquals("Nuovo", q.getResult().getMessage03());
    }
}
