/*
 * Opens MovimentoActivity from a menu entry that configures no tabs. It checks that the stored
 * service type then decides the tabs and the first MOVLIST request. Each case writes
 * pref_servtipo, starts the activity from the current screen and lets AppDriver settle. Only then
 * does it read the screen and the host's last MOVLIST call.
 */
package it.nbf.mandorlacchio.ui.movimenti;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.model.MenuItemParam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MovimentoActivityTest {
    AppDriver app;

    @Before public void setUp() throws Exception { app = new AppDriver(); }

    @After public void tearDown() { app.close(); }

    /** Opens the movements of a menu entry with no tabs configured, for a service of the given type. */
    private void openFor(String serviceType) {
        // commit rather than apply, so the value is written synchronously before the activity
        // starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putString("pref_servtipo", serviceType).commit();
        // All the menu's parameter fields are empty, so no tabs come from the menu.
        app.current().startActivity(new Intent(app.current(), MovimentoActivity.class).putExtra("PARCELLED_EXTRAPARAM_MENUITEM",
                new MenuItemParam("01", "", "MOVLIST", "Movimenti", "", "", "", "N", "", "", "", "", "", "", "")));
        app.settle();
        assertEquals(MovimentoActivity.class, app.current().getClass());
    }

    @Test
    public void withoutConfiguredTabsTheServiceTypeChoosesThem() {
        app.logIn("demo", "demo123");

        openFor("r"); // points only: one hidden tab
        assertFalse(app.has("tabs_filtri_mainLL"));
        // The lowercase r is sent upper-cased as v01, and the title comes from the menu's fourth
        // argument.
        assertEquals("R", app.host.lastOp("MOVLIST").params.get("v01"));
        assertEquals("Movimenti", app.text("intestazione_txtTitle"));

        openFor("E"); // credit first, then points
        assertEquals("Prepagato", app.text("tabs_filtri_btnFiltro1"));
        assertEquals("Raccolta", app.text("tabs_filtri_btnFiltro2"));
        // The first request is for the first tab, P, so credit movements such as - € 3,00 are on
        // screen.
        assertEquals("P", app.host.lastOp("MOVLIST").params.get("v01"));
        assertTrue(app.has("- € 3,00"));
    }
}
