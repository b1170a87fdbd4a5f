/*
 * Drives the push service directly. onNewToken runs against the host held by AppDriver and the
 * default preferences, and onMessageReceived against the shadow NotificationManager. The token
 * test calls one service instance in order and writes the saved login between calls, so each step
 * depends on the state the one before left. AppDriver is opened before each test and closed after.
 */
package it.nbf.mandorlacchio.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import it.nbf.mandorlacchio.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseFidelityAppServiceTest {
    AppDriver app;
    FirebaseFidelityAppService push;
    SharedPreferences prefs;

    @Before public void setUp() throws Exception {
        app = new AppDriver();
        push = Robolectric.buildService(FirebaseFidelityAppService.class).create().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(AppDriver.app());
    }

    @After public void tearDown() { app.close(); }

    @Test
    public void aNewTokenGoesOutOnlyWithASavedLoginAndOnlyItsValueIfNotEmpty() {
        // No pref_login is saved yet, so the token reaches neither the host nor the preferences.
        push.onNewToken("tok-1");
        assertTrue(app.host.log().isEmpty());
        assertFalse(prefs.contains("registration_id"));

        prefs.edit().putString("pref_login", "demo").putString("pref_password", "demo123").commit();
        // Once credentials are saved, an empty token still sends PUSHREG, but with no v02
        // parameter, and nothing is stored as registration_id.
        push.onNewToken("");
        assertEquals("PUSHREG", app.host.log().get(0).ope);
        assertFalse(app.host.log().get(0).params.containsKey("v02"));
        assertFalse(prefs.contains("registration_id"));

        // A non-empty token is recorded on the user's host record and saved locally under
        // registration_id.
        push.onNewToken("tok-2");
        assertEquals("tok-2", app.host.user("demo").pushToken);
        assertEquals("tok-2", prefs.getString("registration_id", ""));
    }

    @Test
    public void aMessageWithANotificationPartShowsItsBody() throws Exception {
        // Exactly one notification must result; its body is shown as EXTRA_TEXT and it must cancel
        // itself when tapped.
        push.onMessageReceived(new RemoteMessage("host", null, "Nuovi premi"));
        List<Notification> shown = shadowOf(AppDriver.app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Nuovi premi", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((shown.get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // a second notification still opens the app after the first was tapped
        push.onMessageReceived(new RemoteMessage("host", null, "Punti doppi"));
        List<Notification> now = shadowOf(AppDriver.app().getSystemService(NotificationManager.class)).getAllNotifications();
        // Both content intents are sent, the first only after a second notification was posted;
        // with no assertion afterwards, a failure shows only as a thrown exception.
        shown.get(0).contentIntent.send();
        now.get(now.size() - 1).contentIntent.send();
    }
}
