package it.nbf.mandorlacchio.jobs;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.function.BooleanSupplier;

import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.model.Coupon2;
import it.nbf.mandorlacchio.ui.CardActivity;
import it.nbf.mandorlacchio.ui.coupon.CouponBarcodeActivity;
import it.nbf.mandorlacchio.ui.coupon.CouponDetailActivity;
import it.nbf.mandorlacchio.ui.coupon.CouponListActivity;
import it.nbf.mandorlacchio.ui.coupon.CouponQRCodeActivity;
import it.nbf.mandorlacchio.ui.movimenti.MovimentoActivity;
import it.nbf.mandorlacchio.ui.premi.PremioEsitoActivity;
import it.nbf.mandorlacchio.ui.premi.PremioIndirizzoActivity;
import it.nbf.mandorlacchio.ui.premi.PremioNotaActivity;
import it.nbf.mandorlacchio.ui.premi.PremioRiepilogoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J30-J33: coupons, card movements, sharing a movement, prizes; from the app's start against the host stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CouponMovPremiJobsTest {
    AppDriver app;

    @Before public void setUp() throws Exception { app = new AppDriver(); }

    @After public void tearDown() { app.close(); }

    /**
     * Logs in with the demo account first, so every test reaches its page the way a user would.
     */
    private void open(String entry) {
        app.logIn("demo", "demo123").menu(entry);
    }

    /**
     * If the host recorded no request of this operation, lastOp gives null (EventsBookingJobsTest
     * asserts that), and reading params then throws a NullPointerException.
     */
    private Map<String, String> last(String ope) {
        return app.host.lastOp(ope).params;
    }

    /** The coupon screens draw on a worker thread: waits (up to 20 s) until the condition holds. */
    private void waitFor(BooleanSupplier done) {
        // The deadline is 20000 ms from now. Each pass calls AppDriver.idle so queued work can run
        // before the condition is checked again.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) AppDriver.idle();
        // The condition is checked once more after the loop, so running out of time fails the test
        // instead of letting it go on.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Ready means the latest dialog is no longer showing and the image view has been given a
     * drawable.
     */
    private boolean drawn(String imageId) {
        return !ShadowDialog.getLatestDialog().isShowing() && ((ImageView) app.find(imageId)).getDrawable() != null;
    }

    @Test
    public void j30CouponsPageTabsDetailBarcodeQrAndInfo() {
        open("Coupon");
        ListView list = (ListView) app.find("lst_coupon");
        // The first COUPONLIST request asks for tab R.
        assertEquals("R", last("COUPONLIST").get("v01"));
        assertEquals(4, list.getCount()); // a block of 3 and the "load more" row
        // Position 3 is the "load more" row: clicking it asks for block 2 on the same tab.
        list.performItemClick(null, 3, 3);
        app.settle();
        assertEquals("2", last("COUPONLIST").get("nbloc"));
        assertEquals("R", last("COUPONLIST").get("v01"));
        // The list is looked up again so the count and items come from the view as it is now.
        list = (ListView) app.find("lst_coupon");
        assertEquals(4, list.getCount()); // the next block is added to the first
        assertEquals("Caffè a metà prezzo", ((Coupon2) list.getItemAtPosition(0)).getTitle());
        // Position 3 now holds a coupon rather than the "load more" row. The 4 rows are therefore
        // all coupons, and no further row is offered.
        assertEquals("Sconto 20%", ((Coupon2) list.getItemAtPosition(3)).getTitle());

        app.tap("Utilizzati");
        // Switching to the Utilizzati tab sends v01 U.
        assertEquals("U", last("COUPONLIST").get("v01"));
        app.tap("Cornetto omaggio");
        assertEquals(CouponDetailActivity.class, app.current().getClass());
        assertEquals("€ 1,50", app.text("coupondettaglio_txtCaratt1"));
        assertEquals("€ 0,00", app.text("coupondettaglio_txtCaratt2"));

        app.tap("coupondettaglio_imgBarcode");
        assertEquals(CouponBarcodeActivity.class, app.current().getClass());
        // The barcode screen receives the coupon code through the CODICE extra.
        assertEquals("20000000000000000058", app.current().getIntent().getStringExtra("CODICE"));
        waitFor(() -> drawn("barcodecoupon_imgBarcode"));
        // The 20 digits are shown in five groups of four, separated by spaces.
        assertEquals("2000 0000 0000 0000 0058", app.text("barcodecoupon_txtBarcode"));
        app.tap("intestazione_backButton");
        app.tap("coupondettaglio_imgQRCode");
        assertEquals(CouponQRCodeActivity.class, app.current().getClass());
        waitFor(() -> drawn("qrcodecoupon_imgQRCode"));
        app.tap("intestazione_backButton");
        app.tap("coupondettaglio_imgInfo");
        // The info button asks the host for the coupon by its id, and the conditions shown come
        // from that answer.
        assertEquals("CP005", last("COUPONGET").get("v01"));
        assertEquals("Un coupon per cliente", app.text("couponinfo_txtCondizioni"));
        app.tap("intestazione_backButton");

        app.tap("intestazione_backButton"); // the list again, on the tab it showed
        assertEquals(CouponListActivity.class, app.current().getClass());
        // The newest list request is still for tab U, and the used coupon is listed again.
        assertEquals("U", last("COUPONLIST").get("v01"));
        assertTrue(app.has("Cornetto omaggio"));
    }

    @Test
    public void j31MovementsByTabAndNextBlock() {
        open("Movimenti");
        // Movements open on the first filter, Punti, whose request sends v01 R. Only point rows
        // are shown, with no credit rows.
        assertEquals(MovimentoActivity.class, app.current().getClass());
        assertEquals("Punti", app.text("tabs_filtri_btnFiltro1"));
        assertEquals("R", last("MOVLIST").get("v01"));
        assertTrue(app.has("+45 punti"));
        assertFalse(app.has("- € 3,00"));
        app.tap("Credito");
        // The Credito tab sends v01 P and swaps point rows for credit rows.
        assertEquals("P", last("MOVLIST").get("v01"));
        assertTrue(app.has("- € 3,00"));
        assertFalse(app.has("+45 punti"));
        app.tap("Tocca per aggiornare la lista");
        // Tapping the refresh row asks for block 2 on the P tab. The old row stays and the new one
        // is added after it.
        assertEquals("2", last("MOVLIST").get("nbloc"));
        assertEquals("P", last("MOVLIST").get("v01"));
        assertTrue(app.has("- € 3,00"));
        assertTrue(app.has("- € 7,00"));
    }

    @Test
    public void j32ShareOnFacebookIsRewardedAndOnTwitterOpensTheTweet() throws Exception {
        open("Movimenti");
        // The balance is read before sharing so the +10 credit can be checked against it.
        int points = app.host.user("demo").card().points;
        app.tap("+45 punti");
        app.tap("Condividi su Facebook");
        app.tap("OK");
        // The share request names the movement and the channel, FB. The host then adds 10 points,
        // and the app stores the new balance under the preference key checked below.
        assertEquals("M00009", last("MOVSHARE").get("v01"));
        assertEquals("FB", last("MOVSHARE").get("v02"));
        assertEquals(points + 10, app.host.user("demo").card().points);
        assertEquals(String.valueOf(points + 10), PreferenceManager.getDefaultSharedPreferences(AppDriver.app())
                .getString("pref_clientesaldor00", "")); // the balance the card screens read
        assertTrue(app.has("Condivisione movimento")); // the list, loaded again

        app.tap("+45 punti");
        app.tap("Condividi su Twitter");
        app.tap("OK");
        // app.external holds the intents started outside the app, with the newest last.
        Intent tweet = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text=Ho%20appena%20usato"));
        // The tweet text ends with a space and then the URL-encoded site address.
        assertTrue(tweet.getDataString().endsWith(" " + URLEncoder.encode(app.host.baseUrl() + "/sito", "utf-8")));
    }

    @Test
    public void j33PrizeWithNoteAndAddressIsRequestedAndLowersThePoints() {
        open("Premi");
        app.tap("Set di tazze");
        app.tap("Richiedi");
        assertEquals(PremioNotaActivity.class, app.current().getClass());
        // The note is 19 characters, over the 16 allowed, so the error is shown and the page does
        // not move on.
        app.type("premionota_txtInputValue", "Regalo per la nonna"); // 19 characters: too long
        app.tap("premionota_btnAvanti");
        assertEquals("Nota non valida (massimo 16 caratteri)", app.text("premionota_txtErrors"));
        app.type("premionota_txtInputValue", "Regalo");
        app.tap("premionota_btnAvanti");
        assertEquals(PremioIndirizzoActivity.class, app.current().getClass());
        // The address page moves on with the address already filled in, and the summary shows it
        // as three lines, each ending with a newline.
        app.tap("premioindirizzo_btnAvanti");
        assertEquals(PremioRiepilogoActivity.class, app.current().getClass());
        assertEquals("Mario Rossi\nVia Roma 1\n20100 Milano (MI)\n", app.text("premioriepilogo_txtDomicilio"));
        app.tap("premioriepilogo_btnAvanti");
        assertEquals(PremioEsitoActivity.class, app.current().getClass());
        assertEquals("Nuovo saldo: 250", app.text("premioesito_txtSaldo"));
        // The first PREMIO record is the request just sent, with the prize id, the note and the
        // home delivery type.
        Map<String, String> request = app.host.records("PREMIO").get(0).values;
        assertEquals("P020", request.get("premio"));
        assertEquals("Regalo", request.get("nota"));
        assertEquals("DOMICILIO", request.get("tipo"));
        // The address reaches the host as pipe-separated fields, and the second field is empty.
        assertTrue(request.get("indirizzo").startsWith("Mario Rossi||Via Roma 1|20100|Milano|MI|"));

        app.tap("intestazione_menuButton");
        app.tap("Movimenti");
        // The prize appears as a 1000-point debit in the movements list.
        assertTrue(app.has("-1000 punti"));
        app.tap("intestazione_menuButton");
        app.tap("La mia carta");
        assertEquals(CardActivity.class, app.current().getClass());
        // Refreshing the card sends CARDSALDO and stores 250 as the balance. The label shows
        // today's date as dd/MM/yyyy.
        app.tap("intestazione_refreshButton");
        assertNotNull(app.host.lastOp("CARDSALDO"));
        assertEquals("250", PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getString("pref_clientesaldor00", ""));
        assertEquals("aggiornato al " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                app.text("carddetail_lblDescrSaldo1"));
    }
}
