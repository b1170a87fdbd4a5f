package it.nbf.mandorlacchio.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.ui.GalleriaActivity;
import it.nbf.mandorlacchio.ui.pdv.PdvDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38-J40: points of sale list (search, filters, paging), a point of sale's detail, the map. */
@RunWith(RobolectricTestRunner.class)
public class PdvJobsTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void open(String menuEntry) {
        app.logIn("demo", "demo123").menu(menuEntry);
    }

    private RecyclerView rows() {
        return (RecyclerView) app.find("pdvlist_recyclerView");
    }

    /**
     * Scrolls to the position and lets the main looper run so a view holder is bound there.
     * Without the scroll, findViewHolderForAdapterPosition returns null for rows not laid out.
     */
    private String rowName(int position) {
        RecyclerView rv = rows();
        rv.scrollToPosition(position);
        AppDriver.idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pdvrow_txtPdvTesto01)).getText().toString();
    }

    private String sent(String param) {
        return app.host.lastOp("PDVLIST").params.get(param);
    }

    @Test
    public void listSearchesPagesAndSortsNearMe() {
        // The granted permission and the Monza last-known position are what the near-me search
        // later sends as its coordinates.
        shadowOf(AppDriver.app()).grantPermissions(FINE);
        Location monza = new Location(LocationManager.NETWORK_PROVIDER);
        monza.setLatitude(45.584);
        monza.setLongitude(9.274);
        shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, monza);
        open("Negozi");
        assertEquals("Punti vendita", app.text("intestazione_txtTitle"));
        // first block of 3 and the paging row, whose tap appends the next block
        RecyclerView rv = rows();
        // Three points of sale plus the paging row make 4 items.
        assertEquals(4, rv.getAdapter().getItemCount());
        rv.scrollToPosition(3);
        AppDriver.idle();
        // Tapping the paging row asks for block 2; afterwards there are five rows, with Negozio
        // Como at position 4.
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        app.settle();
        assertEquals("2", sent("nbloc"));
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Negozio Como", rowName(4));

        app.type("pdvlist_searchEdit", "monza");
        app.tap("pdvlist_searchButton");
        // The search text travels as parameter v02, and the host answers with the one matching
        // store.
        assertEquals("monza", sent("v02"));
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals("Negozio Monza", rowName(0));

        // Clearing the search first means the near-me request filters by location only.
        app.type("pdvlist_searchEdit", "");
        app.tap("Vicino a me");
        // Near-me sends v03 = S with the stored latitude, and the nearest store, Monza, comes
        // first.
        assertEquals("S", sent("v03"));
        assertEquals("45.584", sent("lat"));
        assertEquals("Negozio Monza", rowName(0));
        assertEquals("Negozio Centro", rowName(1));
    }

    @Test
    public void nearMeWithTheLocationDeniedShowsItsMessage() {
        shadowOf(AppDriver.app()).denyPermissions(FINE);
        open("Negozi");
        // Counts the host's requests so far, to prove later that the denied near-me sends nothing.
        int sends = app.host.log().size();
        app.tap("Vicino a me");
        Activity list = app.current();
        // Robolectric records the permission request instead of showing a dialog; the test then
        // answers it itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(FINE, asked.requestedPermissions[0]);
        // the user answers "deny" in the system dialog
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        app.settle();
        assertTrue(app.has(list.getString(R.string.lbl_localizzazione_error)));
        // The request count is unchanged, so the denial stopped the search from going out.
        assertEquals(sends, app.host.log().size());
    }

    @Test
    public void detailShowsThePointOfSaleItsActionsAndGallery() {
        open("Negozi");
        app.tap("Negozio Centro");
        assertEquals(PdvDetailActivity.class, app.current().getClass());
        assertEquals("Dettaglio negozio", app.text("intestazione_txtTitle"));
        assertEquals("Negozio Centro", app.text("pdvdettaglio_txtRagsoc"));
        assertEquals("Corso Italia 10\n20122 Milano (MI)", app.text("pdvdettaglio_txtIndirizzo"));
        assertEquals("02-1234567\ncentro@example.com", app.text("pdvdettaglio_txtTelEmail"));
        // This store shows no Twitter icon.
        assertFalse(app.has("pdvdettaglio_imgTwitter"));

        app.tap("pdvdettaglio_imgTel");
        // app.external holds the intents sent outside the app; the last one is the one the tap
        // just sent.
        Intent dial = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-1234567", dial.getDataString());
        app.tap("pdvdettaglio_imgFacebook");
        assertEquals(app.host.baseUrl() + "/social/pdv001", app.external.get(app.external.size() - 1).getDataString());

        // The header's action button opens the gallery for the store being shown.
        app.tap("intestazione_actionButton");
        assertEquals(GalleriaActivity.class, app.current().getClass());
        assertEquals("Negozio Centro", app.text("galleria_txtRagsoc"));
    }

    @Test
    public void mapHasOneMarkerPerPointOfSaleAndItsWindowOpensTheDetail() {
        shadowOf(AppDriver.app()).grantPermissions(FINE);
        open("Mappa");
        // The map asks for the list with v01 = S.
        assertEquals("S", sent("v01"));
        for (String name : new String[]{"Negozio Centro", "Negozio Navigli", "Negozio Monza", "Negozio Bergamo", "Negozio Como"})
            assertTrue(name, app.has(name));
        // A marker's snippet: city and province, two spaces, a dash, then the street.
        assertTrue(app.has("Monza (MB)  - Via Italia 5"));

        // Tapping a marker opens its info window; tapping the window's layout opens that store's
        // detail.
        app.tap("Negozio Monza");
        assertEquals("Negozio Monza", app.text("mapInfo_txtTitle"));
        app.tap("mapInfo_layout");
        assertEquals(PdvDetailActivity.class, app.current().getClass());
        assertEquals("Negozio Monza", app.text("pdvdettaglio_txtRagsoc"));
    }
}
