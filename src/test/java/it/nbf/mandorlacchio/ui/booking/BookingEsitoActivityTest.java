package it.nbf.mandorlacchio.ui.booking;

import android.content.Intent;
import android.os.Parcel;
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
import it.nbf.mandorlacchio.model.MenuItemParam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookingEsitoActivityTest {

    private static <T extends android.os.Parcelable> T parcelled(T p, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void theOriginDecidesBackButtonOrMenuAndSurvivesTheParcel() {
        BookingFormActivity a = Robolectric.buildActivity(BookingFormActivity.class).setup().get();
        MenuItemParam menu = new MenuItemParam("03", "Servizi", "BOOKING", "Prenota", "Prenota un tavolo", "", "", "N",
                "", "", "", "", "", "", "N");
        BookingParam fromMenu = parcelled(new BookingParam(menu, a), BookingParam.CREATOR);
        assertEquals("Prenota un tavolo||false|60001", fromMenu.getTitle() + "|" + fromMenu.getCode() + "|" + fromMenu.isEnabled() + "|" + fromMenu.getType());
        assertEquals(a.getString(R.string.bookingFormTitoloDefault), new BookingParam(null, a).getTitle());

        BookingParam fromEvent = new BookingParam(a);
        fromEvent.setCode("EV-E01");
        fromEvent.setTitle("Degustazione vini");
        fromEvent = parcelled(fromEvent, BookingParam.CREATOR);
        assertEquals("Degustazione vini|EV-E01|true|0", fromEvent.getTitle() + "|" + fromEvent.getCode() + "|" + fromEvent.isEnabled() + "|" + fromEvent.getType());
    }

    @Test
    public void aRefusedRequestShowsTheHostReasonWithoutNewButtonAndMissingExtrasShowTheGenericError() {
        // the header's menu button colour, which the login's configuration stores
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("pref_cb06", "FFFFFF").commit();
        BookingFormActivity form = Robolectric.buildActivity(BookingFormActivity.class).setup().get();
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>1</AD_stato>"
                + "<AD_descr>Orario non disponibile</AD_descr></ApplicationData></Response>";
        MessageBlock reply = new MessageBlock(form);
        reply.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        reply.setShowAllDialogs(false);
        reply.parseResponse();
        Intent intent = new Intent().putExtra(BookingParam.EXTRA_PARAM, new BookingParam(form))
                .putExtra(BookingParam.EXTRA_ESITO, reply);

        BookingEsitoActivity esito = Robolectric.buildActivity(BookingEsitoActivity.class, intent).setup().get();
        assertEquals(esito.getString(R.string.lbl_erroreope), ((TextView) esito.findViewById(R.id.bookingesito_txtDescrEsito)).getText().toString());
        assertEquals("Orario non disponibile", ((TextView) esito.findViewById(R.id.bookingesito_txtMessaggio)).getText().toString());
        assertEquals(View.INVISIBLE, esito.findViewById(R.id.bookingesito_btnNuovo).getVisibility());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Robolectric.buildActivity(BookingEsitoActivity.class, new Intent().putExtra(BookingParam.EXTRA_ESITO, reply)).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(esito.getString(R.string.lbl_erroreope),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
