/*
 * Tests the home news list and its tabs, the news detail and its read mark, the home slider, the
 * in-app payment page, push notifications and tokens, and the double Back that ends the app. home
 * logs in and checks that HomeActivity opens. last reads the newest request parameters of one
 * operation. tapSlide binds a slider page by hand so a tap lands on a chosen slide whatever the
 * slider is showing.
 */
package it.nbf.mandorlacchio.jobs;

import android.app.Notification;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import host.HostStandIn;
import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.ui.booking.BookingFormActivity;
import it.nbf.mandorlacchio.ui.events.EventDetailActivity;
import it.nbf.mandorlacchio.ui.homenews.HomeActivity;
import it.nbf.mandorlacchio.ui.homenews.NewsDetailActivity;
import it.nbf.mandorlacchio.ui.orders.OrderRequestEsitoActivity;
import it.nbf.mandorlacchio.ui.webview.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J25-J29: home and news, news detail, the in-app web page, push notifications, quit; against the host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsJobsTest {
    AppDriver app;

    @Before public void setUp() throws Exception { app = new AppDriver(); }

    @After public void tearDown() { app.close(); }

    /** Start and log in: the menu's first entry, HOME, opens. */
    private void home() {
        app.logIn("demo", "demo123");
        assertEquals(HomeActivity.class, app.current().getClass());
    }

    private Map<String, String> last(String ope) {
        return app.host.lastOp(ope).params;
    }

    /** A finger on slide n of the home slider (a page bound for it; the slider scrolls by itself). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tapSlide(int n) {
        // ViewPager2's first child is its inner RecyclerView. A page of view type 0 is created and
        // bound to position n, so the click runs slide n's handler. settle then lets the
        // navigation finish.
        ViewPager2 pager = app.current().findViewById(R.id.imageslider_viewPager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.Adapter adapter = pages.getAdapter();
        RecyclerView.ViewHolder page = adapter.createViewHolder(pages, 0);
        adapter.bindViewHolder(page, n);
        page.itemView.performClick();
        app.settle();
    }

    @Test
    public void j25HomeListPagesOpensAndFilters() {
        home();
        // The first list request asks for block 1. The second tap on the fake row loads the last
        // block, after which the row is gone.
        assertEquals("1", last("NEWSLIST").get("nbloc"));
        assertTrue(app.has("Orari festivi"));
        assertFalse(app.has("Nuovo negozio a Monza"));
        app.tap("fakerow_layout");
        assertEquals("2", last("NEWSLIST").get("nbloc"));
        assertTrue(app.has("Nuovo negozio a Monza"));
        app.tap("fakerow_layout");
        assertTrue(app.has("Raddoppia i punti"));
        assertFalse(app.has("fakerow_layout"));
        app.tap("Orari festivi");
        // A news item with a link opens it outside the app. external.get(0) is the first such
        // intent of the test.
        assertEquals(app.host.baseUrl() + "/news/N105", app.external.get(0).getDataString());
        app.tap("Promozioni");
        // Changing the tab restarts at block 1 with category 02 in v01. The two values are joined
        // into one string to compare them at once.
        assertEquals("1 02", last("NEWSLIST").get("nbloc") + " " + last("NEWSLIST").get("v01"));
        assertTrue(app.has("Serata degustazione"));
        assertFalse(app.has("Orari festivi"));
    }

    @Test
    public void j26NewsDetailIsMarkedReadAndFollowsItsLinks() {
        home();
        app.tap("newsrow2_imgLogoSocial"); // "Serata degustazione" opens by its button
        assertEquals(NewsDetailActivity.class, app.current().getClass());
        assertEquals("N106", last("NEWSGET").get("v01"));
        assertEquals("Venerdì 19 giugno", app.text("newsdetail_txtSottotitolo"));
        WebView page = app.current().findViewById(R.id.newsdetail_wv);
        // The news body is loaded as HTML data with loadDataWithBaseURL, not from a URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Cinque etichette"));
        CheckBox read = (CheckBox) app.find("newsdetail_checkBox");
        assertFalse(read.isChecked());
        // Marking the item read records it on the host for the user. The label changes and the box
        // is disabled, so it cannot be unmarked.
        app.tap("newsdetail_checkBox");
        assertTrue(app.host.user("demo").readNews.contains("N106"));
        assertEquals("Letta", app.text("newsdetail_tvCheckBox"));
        assertFalse(read.isEnabled());
        app.tap("Prenota il posto");
        assertEquals(BookingFormActivity.class, app.current().getClass());
        assertEquals("EV-E01", last("BOOKINGFORMLIST").get("v01"));
        app.tap("intestazione_backButton");
        // Two Backs leave the booking form and the detail and return to home.
        app.tap("intestazione_backButton");
        tapSlide(0); // NEWS/N106: the host now says read
        read = (CheckBox) app.find("newsdetail_checkBox");
        // Reopened from the slider, the box starts checked because the host now reports the news
        // as read.
        assertTrue(read.isChecked());
        assertFalse(read.isEnabled());
        app.tap("intestazione_backButton");
        tapSlide(1); // EVENT/E01
        assertEquals(EventDetailActivity.class, app.current().getClass());
        assertEquals("E01", last("EVENTGET").get("v01"));
        assertTrue(app.has("Degustazione vini"));
    }

    @Test
    public void j27PaymentPageAnswersThroughItsBridge() throws Exception {
        home();
        app.tap("intestazione_menuButton");
        app.tap("Ordina");
        View row = app.find("Marinara");
        while (row.findViewById(R.id.orderrow_btnplus) == null) row = (View) row.getParent();
        row.findViewById(R.id.orderrow_btnplus).performClick();
        app.tap("ordermenu_txtAvanti");
        app.tap("Ritiro in negozio");
        app.tap("Ritiro alle 20:00");
        app.tap("Carta di credito");
        app.tap("orderform_btnConferma");
        app.tap("OK");
        assertEquals(WebActivity.class, app.current().getClass());
        HostStandIn.Order order = app.host.orders().get(0);
        assertEquals("Pagamento dell'ordine", app.text("intestazione_txtTitle"));
        WebView web = app.current().findViewById(R.id.web_wv);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(app.host.baseUrl() + "/pay?order=" + order.number, url);
        // JavaScript must be on for the page's script to reach the bridge.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // no page script runs here: the harness plays the page's "Paga" button, whose script hands its answer to the bridge
        app.tap("Paga");
        assertEquals(OrderRequestEsitoActivity.class, app.current().getClass());
        // The bridge's answer leads to the outcome screen saying not paid, and the host order
        // stays waiting for payment.
        assertEquals("Ordine n. " + order.number + " non pagato", app.text("orderrequestesito_txtDescrEsito"));
        assertEquals("In attesa di pagamento", order.status);
    }

    @Test
    public void j28PushShowsANotificationThatOpensTheAppAndANewTokenIsRegistered() throws Exception {
        home();
        List<Notification> shown = app.push("Punti doppi nel weekend");
        assertEquals(1, shown.size());
        assertEquals("Punti doppi nel weekend", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("DEFAULT", shown.get(0).getChannelId());
        // The log size before the tap is the index of the next request, so get(logins) is the
        // first request the tap causes.
        int logins = app.host.log().size();
        app.tap("Punti doppi nel weekend"); // in the notification shade
        assertEquals("LOGIN", app.host.log().get(logins).ope); // the app starts again and logs in by itself
        assertEquals(HomeActivity.class, app.current().getClass());
        // Opening the notification removes it from the shade.
        assertTrue(app.notifications().isEmpty());

        app.newToken("tok-123");
        assertEquals("tok-123", app.host.user("demo").pushToken);
        // The new token is registered through PUSHREG, sent with v01 GCM.
        assertEquals("GCM", last("PUSHREG").get("v01"));
    }

    @Test
    public void j29DoubleBackQuits() throws Exception {
        home();
        // The expected warning is read from the app's resources rather than hard-coded.
        String exit = AppDriver.app().getString(R.string.msg_alert_exit);
        app.back();
        assertEquals(exit, app.toast());
        // harmless mistake: one Back, another one later is again only the warning
        Thread.sleep(2100);
        int toasts = ShadowToast.shownToastCount();
        app.back();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(app.current().isFinishing());
        // the second Back within 2 s ends the app (its System.exit is caught here, not to end the test run)
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            // Every other permission check passes. Only exit is turned into an exception that
            // carries its status, and finally removes the manager again.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            app.back();
            fail("the app did not end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Besides exit status 0, the app must have killed its own process, and after settling no
        // activity is left.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        app.settle();
        assertNull(app.current());
    }
}
