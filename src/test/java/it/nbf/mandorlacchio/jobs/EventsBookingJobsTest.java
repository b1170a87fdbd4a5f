/*
 * Tests the events list and detail (map marker, route and site intents, the booking link),
 * bookings built from the host's form, the list of the user's bookings and the contact form's
 * e-mail check. setUp logs in, so each test starts by picking a menu entry. pick goes through a
 * select field to FormSelectActivity and back, and checks that the same form instance is shown
 * again. row scrolls a RecyclerView so the row at a position has a view holder. sent collects one
 * parameter from every logged request of an operation, in log order.
 */
package it.nbf.mandorlacchio.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.HostStandIn;
import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.spform.FormSelectActivity;
import it.nbf.mandorlacchio.ui.booking.BookingEsitoActivity;
import it.nbf.mandorlacchio.ui.booking.BookingFormActivity;
import it.nbf.mandorlacchio.ui.contactform.ContactFormActivity;
import it.nbf.mandorlacchio.ui.contactform.ContactFormEsitoActivity;
import it.nbf.mandorlacchio.ui.events.EventDetailActivity;
import it.nbf.mandorlacchio.ui.events.EventListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41-J44: events, booking with the host's form, my bookings, the contact form; from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EventsBookingJobsTest {
    AppDriver app;

    /**
     * Logging in here means each test starts from the menu.
     */
    @Before public void setUp() throws Exception {
        app = new AppDriver();
        app.logIn("demo", "demo123");
    }

    @After public void tearDown() { app.close(); }

    private void menu(String entry) {
        app.menu(entry);
    }

    /** Opens a form's select field, taps a row of FormSelectActivity and is back on the form. */
    private void pick(String field, String row) {
        // The form instance is kept so the check below proves the app went back to it rather than
        // opening a new one.
        Activity form = app.current();
        app.tap(field);
        assertEquals(FormSelectActivity.class, app.current().getClass());
        app.tap(row);
        assertEquals(form, app.current());
    }

    /** The list row at this adapter position, scrolled into view. */
    private View row(RecyclerView rv, int position) {
        // A RecyclerView only has holders for rows that are laid out. Scrolling and then idling
        // lets layout run; without it, findViewHolderForAdapterPosition would give null for an
        // off-screen row.
        rv.scrollToPosition(position);
        AppDriver.idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> sent(String ope, String key) {
        List<String> r = new ArrayList<>();
        // The whole log is scanned in order. A request without the key adds null to the list.
        for (HostStandIn.Op o : app.host.log()) if (o.ope.equals(ope)) r.add(o.params.get(key));
        return r;
    }

    @Test public void j41_eventsPageThenDetailShowsMapRouteSiteAndBooking() {
        menu("Eventi");
        RecyclerView rv = app.current().findViewById(R.id.eventilist_rv);
        // block 1: Giugno (2 events), Luglio (1) and the placeholder row; tapping it appends block 2
        assertEquals(6, rv.getAdapter().getItemCount());
        // Position 5 is the placeholder row: 1 Giugno header + 2 events + 1 Luglio header + 1
        // event = 5 rows before it.
        row(rv, 5).performClick();
        app.settle();
        assertEquals(List.of("1", "2"), sent("EVENTLIST", "nbloc"));
        // No EVENTGET has been sent yet: loading the list does not fetch any event detail.
        assertEquals(List.of(), sent("EVENTGET", "v01"));
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals("Vendemmia in cantina", ((android.widget.TextView) row(rv, 8).findViewById(R.id.eventorow_tvTitolo)).getText().toString());

        // Scrolling back to the top brings "Degustazione vini" on screen so it can be tapped.
        row(rv, 0);
        app.tap("Degustazione vini");
        assertEquals(EventDetailActivity.class, app.current().getClass());
        assertEquals("€ 15,00", app.text("eventodettaglio_txtPrezzo"));
        // A one-element array lets the lambda hand the map back to the test.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.eventodettaglio_map)).getMapAsync(m -> map[0] = m);
        // Idling lets getMapAsync deliver the map before the markers are counted.
        AppDriver.idle();
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(45.4588, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);

        app.tap("intestazione_actionButton").tap("Mostra percorso");
        Intent route = app.external.get(app.external.size() - 1);
        // The route intent carries the coordinates with the place name as its query, and is aimed
        // at the maps package.
        assertEquals("geo:45.4588,9.1890?q=Negozio Centro", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
        app.tap("intestazione_actionButton").tap("Vai al sito");
        assertEquals(app.host.baseUrl() + "/eventi/E01", app.external.get(app.external.size() - 1).getDataString());

        app.tap("Prenota il posto");
        assertEquals(BookingFormActivity.class, app.current().getClass());
        assertEquals("Prenota: Degustazione vini", app.text("spform_paragraph_txt"));
        // The booking form request names the event with the EV- prefix before its id.
        assertEquals("EV-E01", app.host.lastOp("BOOKINGFORMLIST").params.get("v01"));
    }

    @Test public void eventsOpenedOfflineStayOpenOnASearch() {
        // With no active network, the events page shows an alert. OK dismisses it, and a search
        // must still leave the list open.
        shadowOf(AppDriver.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menu("Eventi");
        app.tap("OK");
        app.tap("eventilist_btnSearch");
        assertEquals(EventListActivity.class, app.current().getClass());
    }

    @Test public void j42_bookFromMenuWithPickedSlotThenListed() {
        menu("Prenota");
        assertEquals("Prenota un tavolo", app.text("intestazione_txtTitle"));
        pick("Data e ora *", "21:30");
        pick("Persone *", "4");
        // The picked slot is shown as date and time on the form.
        assertTrue(app.has("20/06/2026 21:30"));
        app.type("spform_inputtextarea_et", "Seggiolone");
        app.tap("bookingform_btnConferma");
        assertEquals(BookingEsitoActivity.class, app.current().getClass());
        assertEquals("Prenotazione confermata", app.text("bookingesito_txtDescrEsito"));
        HostStandIn.Booking b = app.host.bookings().get(app.host.bookings().size() - 1);
        // The newest host booking is joined with pipes so date, people and notes are compared at
        // once.
        assertEquals("20/06/2026 21:30|4|Seggiolone", b.date + "|" + b.persons + "|" + b.notes);
        // The outcome message contains the code the host gave the booking.
        assertTrue(app.text("bookingesito_txtMessaggio").contains(b.code));

        menu("Le mie prenotazioni");
        assertTrue(app.has("20/06/2026 21:30"));
    }

    @Test public void j43_myBookingsListed() {
        menu("Le mie prenotazioni");
        // Opening the page asks for block 1.
        assertEquals("1", app.host.lastOp("BOOKINGLIST").params.get("nbloc"));
        assertEquals("Le mie prenotazioni", app.text("intestazione_txtTitle"));
        assertTrue(app.has("Tavolo per 2 - Bistrot"));
        assertEquals("20/06/2026 20:00", app.text("bookingrow_tvDataora"));
        assertEquals("Confermata", app.text("bookingrow_tvStato"));
    }

    @Test public void j44_contactFormSentAfterBadEmailRefused() {
        menu("Scrivici");
        assertEquals(ContactFormActivity.class, app.current().getClass());
        pick("Oggetto *", "Reclamo");
        // "abc" is not an e-mail address: the alert text is found in describe's dump of the
        // screen, and no CONTACTFORMSEND request is sent.
        app.type("spform_inputtext_et", "abc");
        app.type("spform_inputtextarea_et", "Il caffè era freddo");
        app.tap("contactform_btnConferma");
        assertTrue(app.describe().contains("Il campo E-mail non contiene un indirizzo e-mail valido"));
        assertNull(app.host.lastOp("CONTACTFORMSEND"));
        app.tap("OK");

        // After the alert is closed, only the e-mail is retyped. The subject and text picked
        // before are still sent.
        app.type("spform_inputtext_et", "mario@example.com");
        app.tap("contactform_btnConferma");
        assertEquals(ContactFormEsitoActivity.class, app.current().getClass());
        assertEquals("Messaggio inviato", app.text("contactformesito_txtDescrEsito"));
        Map<String, String> sent = app.host.lastContactForm();
        // The host keys the sent fields by the form's field ids.
        assertEquals("Reclamo", sent.get("CONTATTO#OGGETTO"));
        assertEquals("mario@example.com", sent.get("CONTATTO#EMAIL"));
        assertEquals("Il caffè era freddo", sent.get("CONTATTO#TESTO"));
        // The outcome screen no longer has the confirm button.
        assertFalse(app.has("contactform_btnConferma"));
    }
}
