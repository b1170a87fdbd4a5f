/*
 * Checks that a balance reply is parsed into the shared preferences, where SpUtility's formatters
 * read it. Each reply is built by parse with a fixed host status of 0, and dialogs are turned off.
 * A reply with an application status other than 0 must leave the stored balance alone.
 */
package it.nbf.mandorlacchio.model;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.helpers.XmlReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientBalanceParserTest {
    private final FidelityBaseActivity activity = Robolectric.buildActivity(FidelityBaseActivity.class).create().get();

    /**
     * Builds the reply XML around the given application status and data, then parses it with
     * dialogs off.
     */
    private ClientBalanceParser parse(String adStato, String data) {
        ClientBalanceParser parser = new ClientBalanceParser(activity);
        parser.setShowAllDialogs(false);
        parser.setDocument(new XmlReader().parse(new ByteArrayInputStream(("<Response><HostData><HD_stato>0</HD_stato></HostData>"
                + "<ApplicationData><AD_stato>" + adStato + "</AD_stato><AD_descr>Errore</AD_descr>" + data + "</ApplicationData></Response>")
                .getBytes(StandardCharsets.UTF_8))));
        parser.parseResponse();
        return parser;
    }

    @Test
    public void theMovshareBalanceGoesWhereTheCardScreensReadItOnlyOnSuccess() {
        SharedPreferences prefs = activity.getPreferences();
        assertEquals("€ 0,00", SpUtility.formatBalanceCurrency(activity)); // no balance stored yet
        prefs.edit().putString("pref_clientesaldor00", "100").putString("pref_clientesaldop00", "0").commit();
        assertFalse(parse("1", "<AD_CRD_saldor>999</AD_CRD_saldor>").isSuccess());
        // The failed reply's 999 was not stored; the earlier 100 remains.
        assertEquals("100", prefs.getString("pref_clientesaldor00", ""));

        assertTrue(parse("0", "<AD_CRD_saldor>1260</AD_CRD_saldor><AD_CRD_saldop>2550</AD_CRD_saldop>"
                + "<AD_CRD_datalastr>12/03/2025</AD_CRD_datalastr><AD_CRD_datalastp></AD_CRD_datalastp><AD_CRD_virtuale>N</AD_CRD_virtuale>").isSuccess());
        // 1260 is shown with a thousands dot as 1.260; 2550 is read in cents, giving € 25,50.
        assertEquals("1.260", SpUtility.formatIntegerBalance(activity));
        assertEquals("€ 25,50", SpUtility.formatBalanceCurrency(activity));
        // The date is stored with al before it. The empty date is stored as empty, since the
        // default - is not returned.
        assertEquals("al 12/03/2025", prefs.getString("pref_clientedatalastr", ""));
        assertEquals("", prefs.getString("pref_clientedatalastp", "-"));
    }
}
