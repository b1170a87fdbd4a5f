/*
 * Starts the card-add summary screen with a card code and calls its onDocumentLoaded by hand with
 * three replies: a failed load, a host error and an application answer. The first two leave text
 * in the errors view, while a reply whose host status is 0 starts the outcome screen with the
 * application description.
 */
package it.nbf.mandorlacchio.ui;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.ui.cardadd.EsitoCardAddActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The summary screen's handling of the CLIENTECARDADD reply. */
@RunWith(RobolectricTestRunner.class)
public class RiepilogoCardAddActivityTest {

    private static Document reply(String hd, String hdDescr, String ad, String adDescr) throws Exception {
        String xml = "<Response><HostData><HD_stato>" + hd + "</HD_stato><HD_descr>" + hdDescr + "</HD_descr></HostData>"
                + "<ApplicationData><AD_stato>" + ad + "</AD_stato><AD_descr>" + adDescr + "</AD_descr></ApplicationData></Response>";
        // Uses the platform DocumentBuilderFactory, which yields the Document type the callback
        // takes. Empty arguments leave empty elements.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void replyGoesToTheOutcomeOrStaysWithTheHostError() throws Exception {
        RiepilogoCardAddActivity a = Robolectric.buildActivity(RiepilogoCardAddActivity.class, new Intent()
                .putExtra("TIPOCARDADD", "02").putExtra("CODICECARD", "1234").putExtra("PINCARD", "")).setup().get();
        TextView errors = a.findViewById(R.id.riepilogocardadd_txtErrors);
        // The card code '1234' is shown padded with zeros to seven digits.
        assertEquals(a.getString(R.string.lbl_codicecard) + ": 0001234",
                ((TextView) a.findViewById(R.id.riepilogocardadd_txtDescrCard)).getText().toString());

        // With the success flag false and no document, the given message is shown as it is.
        a.onDocumentLoaded(false, null, "CLIENTECARDADD", "Connessione assente");
        assertEquals("Connessione assente", errors.getText().toString());

        // A nonzero HD_stato keeps the user on this screen: the host description begins the error
        // text, and no activity is started.
        a.onDocumentLoaded(true, reply("-12", "Servizio sospeso", "", ""), "CLIENTECARDADD", "");
        assertTrue(errors.getText().toString().startsWith("Servizio sospeso"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // With HD_stato 0 the outcome screen opens even though AD_stato is 1. ESITO carries the
        // lbl_openonregistrata text, and MESSAGGIO carries AD_descr.
        a.onDocumentLoaded(true, reply("0", "", "1", "Carta già associata"), "CLIENTECARDADD", "");
        Intent outcome = shadowOf(a).getNextStartedActivity();
        assertEquals(EsitoCardAddActivity.class.getName(), outcome.getComponent().getClassName());
        assertEquals(a.getString(R.string.lbl_openonregistrata), outcome.getStringExtra("ESITO"));
        assertEquals("Carta già associata", outcome.getStringExtra("MESSAGGIO"));
    }
}
