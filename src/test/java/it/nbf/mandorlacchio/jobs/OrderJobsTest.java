package it.nbf.mandorlacchio.jobs;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.HostStandIn;
import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.ui.orders.OrderFormActivity;
import it.nbf.mandorlacchio.ui.orders.OrderRequestEsitoActivity;
import it.nbf.mandorlacchio.ui.orders.VariantSelectActivity;
import it.nbf.mandorlacchio.ui.webview.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37: order products, from the app's start to the outcome, against the host stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderJobsTest {
    AppDriver app;

    @Before public void setUp() throws Exception { app = new AppDriver(); }

    @After public void tearDown() { app.close(); }

    /** Taps the "+" of the product row named so. */
    private void plus(String name) {
        // Climbs from the view showing the name to the nearest ancestor that holds a plus button.
        // That way the tap hits this product's own row and never another row's button.
        View row = app.find(name);
        while (row.findViewById(R.id.orderrow_btnplus) == null) row = (View) row.getParent();
        row.findViewById(R.id.orderrow_btnplus).performClick();
        // Lets the click's work finish before the caller checks the screen; for a product with
        // options this opens the variant screen.
        app.settle();
    }

    /** Start, log in, menu ORDER; a Margherita with options and two Marinara; pick-up at 20:00; the payment method given. */
    private void toForm(String payment) {
        app.logIn("demo", "demo123").menu("Ordina");
        app.tap("ordermenu_txtAvanti"); // nothing ordered yet: stays
        plus("Margherita");
        // Margherita has options, so its plus opens the variant screen instead of adding it
        // straight away.
        assertEquals(VariantSelectActivity.class, app.current().getClass());
        assertFalse(app.find("variantselect_btnConferma").isClickable()); // the dough (one of) is still to choose
        app.tap("Integrale");
        app.tap("Bufala");
        app.tap("variantselect_btnConferma");
        plus("Marinara");
        plus("Marinara");
        // One Margherita at 9,00 plus two Marinara at 10,00 together gives 3 pieces and 9,00 +
        // 10,00 = 19,00.
        assertEquals("3", app.text("ordermenu_totquantity"));
        assertEquals("19,00", app.text("ordermenu_totprice"));
        app.tap("ordermenu_txtAvanti");
        app.tap("Ritiro in negozio");
        app.tap("Ritiro alle 20:00");
        // The payment method is the last choice, and only after it does the order form appear.
        app.tap(payment);
        assertEquals(OrderFormActivity.class, app.current().getClass());
    }

    /**
     * Taps the form's confirm button, then the OK of the dialog that follows it.
     */
    private void confirm() {
        app.tap("orderform_btnConferma");
        app.tap("OK");
    }

    @Test public void ordersAndPaysAtPickUp() {
        toForm("Paga al ritiro");
        assertTrue(app.has("1 x Margherita (Integrale, Bufala) - € 9,00"));
        confirm();
        assertEquals(OrderRequestEsitoActivity.class, app.current().getClass());
        HostStandIn.Order o = app.host.orders().get(0);
        assertEquals("1 x Margherita (Integrale, Bufala) - € 9,00\n2 x Marinara - € 10,00", o.lines);
        // The total is sent without a decimal separator, so 19,00 becomes 1900; the slot ends in
        // 2000 for the 20:00 pick-up.
        assertEquals("RIT 20260619-2000 CASSA 1900", o.shipping + " " + o.slot + " " + o.payment + " " + o.total);
        // The order number comes from the host and shows up in the outcome text.
        assertEquals("Ordine n. " + o.number + " ricevuto", app.text("orderrequestesito_txtDescrEsito"));
        assertTrue(app.text("orderrequestesito_txtMessaggio").contains("Totale € 19,00"));
    }

    @Test public void ordersWithPaymentPage() {
        toForm("Carta di credito");
        // harmless mistake: the required name emptied, nothing goes out
        app.type("spform_inputtext_et", "");
        confirm();
        assertTrue(app.has("Errore"));
        // A null last ORDERREQUEST proves the empty name stopped the request before it reached the
        // host.
        assertNull(app.host.lastOp("ORDERREQUEST"));
        // Leaves the error and returns to the still-editable form.
        app.back();
        app.type("spform_inputtext_et", "Mario Rossi");
        confirm();
        assertEquals(WebActivity.class, app.current().getClass());
        // The order already exists on the host once the payment page opens, before anything is
        // paid.
        HostStandIn.Order o = app.host.orders().get(0);
        assertEquals("CARTA", o.payment);
        // the page's Annulla: the form stays, confirmed, and offers the page again
        app.tap("Annulla");
        assertEquals(OrderFormActivity.class, app.current().getClass());
        // Once confirmed, the form loses its back button and its name field can no longer be
        // edited.
        assertFalse(app.has("intestazione_backButton"));
        assertFalse(app.find("spform_inputtext_et").isFocusable());
        app.tap("orderform_btnConferma");
        assertEquals(WebActivity.class, app.current().getClass());
        // Tapping confirm again only reopens the page: the host still holds a single order.
        assertEquals(1, app.host.orders().size());
        // only the test's own call answers paid
        page().showMessageInNative("{\"action\":\"PROCESS\",\"message01\":\"Ordine n. " + o.number + " pagato\",\"balanceP\":\"12,50\"}");
        app.settle();
        assertEquals(OrderRequestEsitoActivity.class, app.current().getClass());
        assertEquals("Ordine n. " + o.number + " pagato", app.text("orderrequestesito_txtDescrEsito"));
        assertEquals("12,50", PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getString("pref_clientesaldop00", ""));
    }

    /**
     * Fetches the object the WebActivity registered on its WebView under the name JSBridge,
     * through Robolectric's WebView shadow.
     */
    private WebActivity.JsBridge page() {
        return (WebActivity.JsBridge) shadowOf(app.webView()).getJavascriptInterface("JSBridge");
    }
}
