/*
 * Logs in, starts PremioListActivity for a type 01 catalogue, then taps prizes by their text. A
 * prize the demo host ships leads to the address screen, and one picked up in the shop goes
 * straight to the summary. The back button between the two taps returns to the list, so the second
 * tap starts from the same screen.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.model.MenuItemParam;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PremioListActivityTest {
    /**
     * Built fresh before each test and closed after it.
     */
    AppDriver app;

    @Before public void setUp() throws Exception { app = new AppDriver(); }

    @After public void tearDown() { app.close(); }

    @Test
    public void aTypeOneListRoutesEachTapByThePrizeTapped() {
        app.logIn("demo", "demo123");
        // a catalogue of type "01" (no detail screen first), typed notes off
        Intent list = new Intent(app.current(), PremioListActivity.class).putExtra("PARCELLED_EXTRAPARAM_MENUITEM",
                new MenuItemParam("02", "", "PREMIOLIST", "Premi", "Premi", "", "", "N", "", "", "01|S", "", "", "", ""));
        app.current().startActivity(list);
        app.settle();
        app.tap("Set di tazze"); // shipped: the address first
        assertEquals(PremioIndirizzoActivity.class, app.current().getClass());
        // Back from the address screen returns to the list for the second prize.
        app.tap("intestazione_backButton");
        app.tap("Buono spesa 5 euro"); // picked up in the shop: straight to the summary
        assertEquals(PremioRiepilogoActivity.class, app.current().getClass());
    }
}
