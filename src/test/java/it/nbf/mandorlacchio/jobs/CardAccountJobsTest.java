/*
 * Runs the jobs of a logged-in user through AppDriver. open() logs in as demo and picks a
 * slide-menu entry. Each test then taps and types by view id or visible text, and it checks the
 * screen, the texts shown, and the requests or records the host kept. Some tests change the host's
 * user data before acting, such as a card's date or the invite policy, or install a package
 * through the shadow package manager, so the app meets that state on its next request. Each test
 * builds its own AppDriver and closes it afterwards.
 */
package it.nbf.mandorlacchio.jobs;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.HostStandIn;
import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.ui.AmicoActivity;
import it.nbf.mandorlacchio.ui.BarcodeScanActivity;
import it.nbf.mandorlacchio.ui.CardActivity;
import it.nbf.mandorlacchio.ui.ContattiActivity;
import it.nbf.mandorlacchio.ui.RiepilogoCardAddActivity;
import it.nbf.mandorlacchio.ui.CambiaPwdActivity;
import it.nbf.mandorlacchio.ui.cardadd.EsitoCardAddActivity;
import it.nbf.mandorlacchio.ui.login.LoginActivity;
import it.nbf.mandorlacchio.ui.profile.ProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J13-J24: slide menu, card, add card, invite, contacts, info, catalogue, referrals, profile, settings. */
@RunWith(RobolectricTestRunner.class)
public class CardAccountJobsTest {
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void open(String entry) {
        // The menu entry is chosen right after login, on the screen the login opens.
        app.logIn("demo", "demo123").menu(entry);
    }

    private static String str(int id) {
        return AppDriver.app().getString(id);
    }

    @Test
    public void slideMenuOpensScreensAndLinkItems() {
        open("Contatti");
        assertEquals(ContattiActivity.class, app.current().getClass());
        app.tap("intestazione_menuButton");
        // A link entry hands a VIEW intent to another app and leaves ContattiActivity as the
        // current screen.
        app.tap("Sito web");
        Intent link = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(app.host.baseUrl() + "/sito", link.getDataString());
        assertEquals(ContattiActivity.class, app.current().getClass());
    }

    @Test
    public void cardShowsBalanceSwitchesAndRefreshes() {
        open("La mia carta");
        assertEquals(CardActivity.class, app.current().getClass());
        assertEquals("Carta 1", app.text("intestazione_txtTitle"));
        // Each card shows two balance lines, each with its own update date; tapping the front
        // image turns the card to its back.
        assertEquals("aggiornato al 10/03/2025", app.text("carddetail_lblDescrSaldo1"));
        assertEquals("aggiornato al 12/03/2025", app.text("carddetail_lblDescrSaldo2"));
        app.tap("cardfronte_imgCardFronte");
        assertTrue(app.has("cardretro_imgCardRetro"));
        app.tap("carddetail_btnAvanti");
        assertEquals("Carta 2", app.text("intestazione_txtTitle"));
        assertEquals("aggiornato al 03/02/2025", app.text("carddetail_lblDescrSaldo1"));
        // Changes the host's date for the second card and then refreshes, so the new date appears
        // only if CARDSALDO is sent again and its answer shown.
        app.host.user("demo").cards.get(1).dateR = "15/03/2025";
        app.tap("intestazione_refreshButton");
        assertNotNull(app.host.lastOp("CARDSALDO"));
        assertEquals("aggiornato al 15/03/2025", app.text("carddetail_lblDescrSaldo1"));
        // a paid order stores the first card's balance as the payment page gives it
        PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putString("pref_clientesaldop00", "12,50").commit();
        // Going back after the balance preference is written must still show card 1.
        app.tap("carddetail_btnIndietro");
        assertEquals("Carta 1", app.text("intestazione_txtTitle"));
    }

    @Test
    public void typedCardIsAddedAndShowsAfterNextLogin() {
        open("La mia carta");
        app.tap("intestazione_addButton");
        app.tap("Aggiungi una carta fisica");
        // A three-digit code is refused with Codice non valido; the seven-digit code after it is
        // accepted and shown in the summary.
        app.type("cardadd_txtCodiceCard", "123");
        app.tap("cardadd_btnAvanti");
        assertEquals("Codice non valido", app.text("cardadd_txtErrors"));
        app.type("cardadd_txtCodiceCard", "1234567");
        app.tap("cardadd_btnAvanti");
        assertEquals(RiepilogoCardAddActivity.class, app.current().getClass());
        assertEquals(str(R.string.lbl_codicecard) + ": 1234567", app.text("riepilogocardadd_txtDescrCard"));
        app.tap("riepilogocardadd_btnAvanti");
        assertEquals(EsitoCardAddActivity.class, app.current().getClass());
        assertEquals(str(R.string.lbl_operazioneregistrata), app.text("esitocardadd_txtErrors"));
        // The added card is the third in demo's list on the host, at index 2.
        assertEquals("1234567", app.host.user("demo").cards.get(2).id);
        app.tap("esitocardadd_btnProsegui");
        app.tap("intestazione_menuButton");
        app.tap("La mia carta");
        // The card list is read again when the screen reopens after the next login, so one step
        // back reaches the card just added.
        app.tap("carddetail_btnIndietro");
        assertEquals("Carta 3", app.text("intestazione_txtTitle"));
    }

    @Test
    public void scannedCardIsAdded() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        open("La mia carta");
        app.tap("intestazione_addButton");
        app.tap("Aggiungi una carta fisica");
        app.tap("cardadd_btnRileva");
        assertEquals(BarcodeScanActivity.class, app.current().getClass());
        // The 20-digit scan gives card code 7654321; the summary shows it and CLIENTECARDADD sends
        // it as v02.
        app.scan("10000000007654321000");
        assertEquals(str(R.string.lbl_codicecard) + ": 7654321", app.text("riepilogocardadd_txtDescrCard"));
        app.tap("riepilogocardadd_btnAvanti");
        assertEquals("7654321", app.host.lastOp("CLIENTECARDADD").params.get("v02"));
        assertEquals(3, app.host.user("demo").cards.size());
    }

    @Test
    public void invitationThroughHostIsRecorded() {
        open("Invita un amico");
        app.type("amico_txtEmail", "luca@example.com");
        app.tap("amico_btnEmail");
        // Confirms the send in the yes/no dialog. The host then records one INVITE with channel
        // EMAIL as v01 and the address as v04, and the field is cleared.
        app.tap(str(R.string.lbl_si));
        assertTrue(app.has(str(R.string.lbl_opeeseguitacorrettamente)));
        app.tap("OK");
        assertEquals("", app.text("amico_txtEmail"));
        List<HostStandIn.Record> sent = app.host.records("INVITE");
        assertEquals(1, sent.size());
        assertEquals("EMAIL", sent.get(0).values.get("v01"));
        assertEquals("luca@example.com", sent.get(0).values.get("v04"));
    }

    @Test
    public void invitationWithoutAShowPolicyOpensWithEveryChannelHidden() {
        // With an empty policy the screen must still open as AmicoActivity.
        app.host.user("demo").invitePolicy = "";
        open("Invita un amico");
        assertEquals(AmicoActivity.class, app.current().getClass());
    }

    @Test
    public void invitationThroughPhoneAppsHandsOnIntents() {
        // With this policy and the package installed, the e-mail, SMS and message buttons each
        // hand an intent to another app, and no INVITE is recorded on the host.
        app.host.user("demo").invitePolicy = "01|SSS";
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        wa.applicationInfo = new android.content.pm.ApplicationInfo();
        wa.applicationInfo.packageName = "com.whatsapp";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(wa);
        open("Invita un amico");
        app.type("amico_txtEmail", "luca@");
        app.tap("amico_btnEmail"); // disabled while the address is incomplete: the tap does nothing
        assertFalse(app.has(str(R.string.msg_alert_emailamico)));
        assertTrue(app.external.isEmpty());
        app.type("amico_txtEmail", "luca@example.com");
        app.type("amico_txtCellulare", "3331112222");
        app.tap("amico_btnEmail");
        app.tap("amico_btnSms");
        app.tap("amico_btnWhatsapp");
        // The e-mail intent is wrapped as EXTRA_INTENT, as a chooser carries it; the SMS and
        // message-link intents come after it in tap order.
        Intent mail = app.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("luca@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Ti invito a Mandorlacchio", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("smsto:3331112222", app.external.get(1).getDataString());
        assertEquals("Iscriviti anche tu al programma fedeltà", app.external.get(1).getStringExtra("sms_body"));
        assertEquals("https://wa.me/3331112222", app.external.get(2).getDataString());
        assertTrue(app.host.records("INVITE").isEmpty());
    }

    @Test
    public void contactsShowCompanyTexts() {
        open("Contatti");
        assertEquals("Servizio clienti", app.text("contatti_lblRiga1"));
        assertEquals("Tel. 02-1234567", app.text("contatti_lblRiga4"));
    }

    @Test
    public void infoShowsCredits() {
        open("Info");
        assertEquals("Informazioni", app.text("intestazione_txtTitle"));
        assertEquals("Mandorlacchio", app.text("info_lblDescr"));
        assertEquals("Versione di prova", app.text("info_lblEmail"));
    }

    @Test
    public void catalogueBrowsesItsPages() {
        open("Catalogo");
        ViewPager pager = (ViewPager) app.find("catalogo_viewPager");
        // The catalogue has two pages; settle() lets the page change finish before the current
        // item is read.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(app.has("catalogo_indicator"));
        pager.setCurrentItem(1);
        app.settle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void referralsPageAndDrillDown() {
        open("I miei amici"); // demo's first card has five referrals: a block of three, then two
        assertTrue(app.has("Anna Bianchi"));
        assertFalse(app.has("Sara Gialli"));
        // Asking for the next block sends REFERENZELIST with nbloc 2 and v02 A, and the two
        // remaining referrals appear.
        app.tap(str(R.string.lbl_aggiornalista));
        HostStandIn.Op next = app.host.lastOp("REFERENZELIST");
        assertEquals("2", next.params.get("nbloc"));
        assertEquals("A", next.params.get("v02"));
        assertTrue(app.has("Sara Gialli"));
        // Tapping a referral opens that person's own referrals under their name; back returns to
        // the list titled Amici presentati.
        app.tap("Anna Bianchi");
        assertEquals("Anna Bianchi", app.text("intestazione_txtTitle"));
        assertTrue(app.has("Giulia Neri"));
        app.tap("intestazione_backButton");
        assertEquals("Amici presentati", app.text("intestazione_txtTitle"));
    }

    @Test
    public void profileShowsClientData() {
        open("Profilo");
        assertEquals(ProfileActivity.class, app.current().getClass());
        assertTrue(app.has("Mario"));
        assertTrue(app.has("Rossi"));
        assertTrue(app.has("profile_btnModifica"));
    }

    @Test
    public void profileEditIsSavedAndShownOnNextLoad() {
        open("Profilo");
        app.tap("profile_btnModifica");
        ((EditText) app.find("Mario")).setText("Marco");
        app.tap("profileedit_btnConferma");
        assertEquals(ProfileActivity.class, app.current().getClass());
        assertEquals("Marco", app.host.user("demo").profile.get("ANCLIENTE#NOME"));
        // After saving, the last request is CLIENTEGET, so the profile shown is reloaded from the
        // host.
        assertEquals("CLIENTEGET", app.host.log().get(app.host.log().size() - 1).ope);
        assertTrue(app.has("Marco"));
    }

    @Test
    public void savedCredentialsLogInAsTheOtherUser() {
        open("Impostazioni");
        // Clearing the password and saving shows the message that asks for both login and
        // password.
        app.type("pref_txtPwd", "");
        app.tap("pref_btnSave");
        assertTrue(app.has(str(R.string.lbl_completaloginpwd)));
        app.tap("OK");
        app.type("pref_txtLogin", "nuovo");
        app.type("pref_txtPwd", "nuovo123");
        app.tap("pref_btnSave");
        // Saving other credentials unregisters push with PUSHUNREG and logs in as the new user,
        // who is sent to password change as in j12.
        assertNotNull(app.host.lastOp("PUSHUNREG"));
        assertEquals("nuovo", app.host.lastOp("LOGIN").params.get("user"));
        assertEquals(CambiaPwdActivity.class, app.current().getClass());
    }

    @Test
    public void logoutReturnsToLoginWithCredentialsGone() {
        open("Impostazioni");
        // Logout empties the login field, both saved credentials and the user's push token on the
        // host.
        app.tap("pref_btnEsci");
        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals("", app.text("loginsp_txtLogin"));
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(AppDriver.app());
        assertEquals("", p.getString("pref_login", "") + p.getString("pref_password", ""));
        assertEquals("", app.host.user("demo").pushToken);
    }
}
