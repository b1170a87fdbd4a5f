/*
 * Builds a refused booking reply as a MessageBlock parsed against a BookingFormActivity, then puts
 * it in an Intent with a BookingParam and checks what BookingEsitoActivity shows. A second launch
 * carries only the reply and checks that the screen then opens a dialog with the generic error.
 */
package it.nbf.mandorlacchio.ui.booking;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.MessageBlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookingEsitoActivityTest {

    @Test
    public void aRefusedRequestShowsTheHostReasonWithoutNewButtonAndMissingExtrasShowTheGenericError() {
        // the header's menu button colour, which the login's configuration stores
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("pref_cb06", "FFFFFF").commit();
        BookingFormActivity form = Robolectric.buildActivity(BookingFormActivity.class).setup().get();
        // HD_stato is 0 but AD_stato is 1, and AD_descr holds the reason that the message line
        // should show.
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>1</AD_stato>"
                + "<AD_descr>Orario non disponibile</AD_descr></ApplicationData></Response>";
        MessageBlock reply = new MessageBlock(form);
        reply.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        reply.setShowAllDialogs(false);
        reply.parseResponse();
        // The outcome screen reads both objects from these extras.
        Intent intent = new Intent().putExtra(BookingParam.EXTRA_PARAM, new BookingParam(form))
                .putExtra(BookingParam.EXTRA_ESITO, reply);

        BookingEsitoActivity esito = Robolectric.buildActivity(BookingEsitoActivity.class, intent).setup().get();
        // The title takes the generic lbl_erroreope text and the message takes the host reason.
        assertEquals(esito.getString(R.string.lbl_erroreope), ((TextView) esito.findViewById(R.id.bookingesito_txtDescrEsito)).getText().toString());
        assertEquals("Orario non disponibile", ((TextView) esito.findViewById(R.id.bookingesito_txtMessaggio)).getText().toString());
        // The new-request button is INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, esito.findViewById(R.id.bookingesito_btnNuovo).getVisibility());
        // Idling runs posted work first, so a dialog posted by the screen would already be showing
        // when the assert runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Without the BookingParam extra, the screen opens a dialog once the looper is idled.
        Robolectric.buildActivity(BookingEsitoActivity.class, new Intent().putExtra(BookingParam.EXTRA_ESITO, reply)).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's message is the same generic error the title used above.
        assertEquals(esito.getString(R.string.lbl_erroreope),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
