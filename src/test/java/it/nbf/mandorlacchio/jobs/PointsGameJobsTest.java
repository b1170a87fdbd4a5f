package it.nbf.mandorlacchio.jobs;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cooltechworks.views.ScratchImageView;

import it.nbf.mandorlacchio.AppDriver;
import it.nbf.mandorlacchio.ui.game.EsitoGameActivity;
import it.nbf.mandorlacchio.ui.opepers.OpePersActivity;
import it.nbf.mandorlacchio.ui.opepers.OpePersEsitoActivity;
import it.nbf.mandorlacchio.ui.transfer.TransferEsitoActivity;
import it.nbf.mandorlacchio.ui.transfer.TransferFormActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import host.HostStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J34 transfer, J35 personal operation, J36 instant-win game: from the app's start against the host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PointsGameJobsTest {
    AppDriver app;
    /**
     * The shadow of every MediaPlayer the app creates, in creation order; the last item is the
     * newest player.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers a 600000 ms duration with no preparation delay for each outcome sound's URL,
        // so the shadow player can prepare and start it.
        for (String sound : new String[]{"vinto", "perso"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound(sound)), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The URL of a sound under the host's audio path, e.g. vinto gives the base URL followed by
     * /audio/vinto.mp3.
     */
    private String sound(String name) {
        return app.host.baseUrl() + "/audio/" + name + ".mp3";
    }

    /**
     * Each test user's password is the user name followed by 123, e.g. demo logs in with demo123.
     */
    private void open(String user, String entry) {
        app.logIn(user, user + "123").menu(entry);
    }

    /** Drags a finger across the scratch card, row by row, until it is revealed. */
    private void scratch() {
        // Strokes every 10 px row with a down, move and up across the full width, all with the
        // same timestamp. It stops as soon as the card reports revealed or the rows run out; a 200
        // px card takes at most 20 strokes.
        ScratchImageView card = (ScratchImageView) app.find("esitogame_scratchImage");
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y < card.getHeight() && !card.isRevealed(); y += 10) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
        }
        app.settle();
    }

    /**
     * Fills the shown EditTexts in layout tree order, so the i-th value goes into the i-th visible
     * field; extra fields keep their text.
     */
    private void formFields(String... values) {
        List<EditText> fields = new ArrayList<>();
        collect(app.current().getWindow().getDecorView(), fields);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
    }

    /**
     * Depth-first and parent before children, which gives the order formFields relies on; hidden
     * fields are skipped.
     */
    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText && v.isShown()) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void transferMovesPointsBetweenTheTwoCards() {
        // These Card objects are the host's own, so their points show the transfer's effect
        // directly.
        HostStandIn.Card mine = app.host.user("demo").card(), dest = app.host.user("nuovo").card();
        int mineBefore = mine.points, destBefore = dest.points;
        open("demo", "Trasferisci punti");
        formFields(dest.id, "150");
        app.tap("transferform_btnConferma");
        // A confirmation dialog follows the form's confirm; its Trasferisci button sends the
        // transfer.
        app.tap("Trasferisci");
        assertEquals(TransferEsitoActivity.class, app.current().getClass());
        assertEquals("Trasferimento eseguito", app.text("transferesito_txtDescrEsito"));
        // 150 points leave the sender's card and the same 150 reach the recipient's.
        assertEquals(mineBefore - 150, mine.points);
        assertEquals(destBefore + 150, dest.points);
        app.tap("Nuovo trasferimento");
        assertEquals(TransferFormActivity.class, app.current().getClass());
    }

    @Test
    public void personalOperationByTypedAndScannedCode() throws Exception {
        HostStandIn.Card card = app.host.user("demo").card();
        int before = card.points;
        open("demo", "Registra un codice");
        app.current().onRequestPermissionsResult(1000, new String[0], new int[0]); // the camera request was cancelled
        // With no camera result, the screen shows the camera alert in its error line and stays
        // usable for typing.
        assertEquals(app.current().getString(it.nbf.mandorlacchio.R.string.msg_alert_camera), app.text("opepers_txtErrors"));
        app.type("opepers_txtCodice", "123");
        app.tap("opepers_btnAvanti");
        // A three-digit code is refused on the device, and the null last OPEPERSREG shows nothing
        // was sent.
        assertEquals("Il codice inserito non è valido", app.text("opepers_txtErrors"));
        assertNull(app.host.lastOp("OPEPERSREG"));

        app.type("opepers_txtCodice", "123456");
        app.tap("opepers_btnAvanti");
        assertEquals(OpePersEsitoActivity.class, app.current().getClass());
        assertEquals("Operazione registrata", app.text("opepersesito_txtDescrEsito1"));
        // The host records the operation as OPE01 in v02.
        assertEquals("OPE01", app.host.lastOp("OPEPERSREG").params.get("v02"));

        app.tap("Nuovo");
        assertEquals(OpePersActivity.class, app.current().getClass());
        app.tap("opepers_btnRileva");
        // The scanned code is registered like a typed one and leads straight to the outcome.
        app.scan("654321");
        assertEquals("+100 punti", app.text("opepersesito_txtDescrEsito3"));
        // Both codes count: the scan gave 100, so the typed code gave 150 - 100 = 50.
        assertEquals(before + 150, card.points);
    }

    @Test
    public void gameWithTheHostsCodeShowsImageAndPlaysSound() {
        HostStandIn.User demo = app.host.user("demo");
        int before = demo.card().points;
        open("demo", "Gioca e vinci");
        // With three plays left and no code typed, Avanti plays the code the host offers.
        assertEquals("Hai 3 giocate disponibili", app.text("game_descrAuto"));
        app.tap("game_btnAvanti");
        assertEquals(EsitoGameActivity.class, app.current().getClass());
        assertEquals("Hai vinto 100 punti!", app.text("esitogame_txtDescrEsito"));
        assertTrue(app.has("esitogame_img"));
        // The first player created loads the win sound and is already started, since this outcome
        // has no scratch card.
        assertEquals(DataSource.toDataSource(sound("vinto")), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The host marks the offered code as used.
        assertEquals(List.of("30000100000000000012"), demo.usedGameCodes);
        assertEquals(before + 100, demo.card().points);
    }

    @Test
    public void gameWithTypedOrScannedCodeOnAScratchCard() throws Exception {
        HostStandIn.User anna = app.host.user("nuovo");
        anna.lastAccess = "01/03/2025 10:00"; // not a first access: no forced password change
        int before = anna.card().points;
        open("nuovo", "Gioca e vinci");
        // This typed code is a losing one.
        app.type("game_etCodice", "30000200000000000029");
        app.tap("game_btnAvanti");
        assertEquals("Non hai vinto, ritenta!", app.text("esitogame_txtDescrEsito"));

        // The menu leads back to the game screen for a second play.
        app.tap("intestazione_menuButton");
        app.tap("Gioca e vinci");
        app.tap("game_btnRileva");
        app.scan("30000200000000000015");
        assertEquals("Hai vinto 100 punti!", app.text("esitogame_txtDescrEsito"));
        assertEquals("Complimenti!", app.text("esitogame_txtDescrEsitoOK"));
        // On the scratch card the continue button stays hidden until the card is revealed.
        assertFalse(app.has("esitogame_btnProsegui"));
        ShadowMediaPlayer win = players.get(players.size() - 1);
        // The win sound is only prepared, waiting for the scratch.
        assertEquals(ShadowMediaPlayer.State.PREPARED, win.getState());
        scratch();
        assertTrue(app.has("esitogame_btnProsegui"));
        assertEquals(DataSource.toDataSource(sound("vinto")), win.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, win.getState());
        // Both codes are recorded in the order they were played, the losing one included.
        assertEquals(List.of("30000200000000000029", "30000200000000000015"), anna.usedGameCodes);
        assertEquals(before + 100, anna.card().points);
    }

    @Test
    public void hostRefusalsShowOnTheOutcomeScreens() {
        HostStandIn.User demo = app.host.user("demo");
        int before = demo.card().points;
        open("demo", "Trasferisci punti");
        // A transfer far above the balance, refused by the host as insufficient points.
        formFields(app.host.user("nuovo").card().id, "999999");
        app.tap("transferform_btnConferma");
        app.tap("Trasferisci");
        assertEquals("Punti insufficienti", app.text("transferesito_txtMessaggio"));

        app.tap("intestazione_menuButton");
        app.tap("Registra un codice");
        // The host refuses this code and the outcome screen shows its reason.
        app.type("opepers_txtCodice", "999999");
        app.tap("opepers_btnAvanti");
        assertEquals("Operazione non registrata", app.text("opepersesito_txtErrors"));
        assertEquals("Codice non valido", app.text("opepersesito_txtDescrEsito1"));

        app.tap("intestazione_menuButton");
        app.tap("Gioca e vinci");
        demo.gameCodes.clear(); // the offered code was played elsewhere meanwhile
        app.tap("game_btnAvanti");
        assertEquals("Giocata non registrata", app.text("esitogame_txtErrors"));
        // None of the three refused operations changed the balance.
        assertEquals(before, demo.card().points);
    }
}
