package it.nbf.mandorlacchio;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric against the host stand-in and takes plain commands from
 * standard input, one a line: "tap ID-OR-TEXT", "type ID TEXT", "swipe ID" (a pager's next page, a screen down),
 * "drag ID" (a finger across the view), "pick NAME" (the contacts app answers), "back", "scan TEXT" (a QR code shown
 * to the open camera), "restart" (the app ended and started again), "push TEXT" (a push message arrives),
 * "newtoken [TOKEN]" (the push service hands the app a new token), "show", "quit" (end of input quits). "tap" also
 * takes a button of a host page shown in a WebView and a posted notification's text.
 * Each step comes a second after the one before.
 * After each step it prints the current screen, the intents sent to other apps in full and the operations the host
 * stand-in answered, and writes target/screens/screen.png.
 * Not a test: its name is outside surefire's includes; tools/start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        // Set before runClasses so the property is already in place when Robolectric sets up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The exit code is 0 only if the run passed; errors inside a step are caught below, so
        // only setup, launch or close can fail it.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        // the user allows the camera and the location when the app asks
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION);
        phone();
        System.out.println("host stand-in on port " + app.host.getPort() + "; demo user: see README");
        app.launch();
        show(app);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            // Idling before every step, the first included, lets work the app posted with a delay
            // run as if a second had passed.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a second between two steps
            // A limit of 2 keeps the spaces in the argument; a command given without its argument
            // throws here and is reported by the catch below.
            String[] w = line.split(" ", 2);
            try {
                switch (w[0]) {
                    // Returns straight after closing, so the close at the end of the method is not
                    // reached twice.
                    case "quit": app.close(); return;
                    case "tap": app.tap(w[1]); break;
                    // "type ID" with no text types an empty string.
                    case "type": { String[] f = w[1].split(" ", 2); app.type(f[0], f.length > 1 ? f[1] : ""); break; }
                    case "back": app.back(); break;
                    case "scan": app.scan(w[1]); break;
                    case "restart": app.restart(); break;
                    case "swipe": app.swipe(w[1]); break;
                    case "drag": app.drag(w[1]); break;
                    case "pick": app.pick(w[1]); break;
                    case "push":
                        for (android.app.Notification n : app.push(w[1])) System.out.println("notification: " + AppDriver.describe(n));
                        break;
                    // Without a token a random one is made, so each call hands over a different
                    // token.
                    case "newtoken": app.newToken(w.length > 1 ? w[1] : java.util.UUID.randomUUID().toString()); break;
                    case "show": app.settleAll(); break;
                    // The help text skips the screen print.
                    default: System.out.println("commands: tap ID-OR-TEXT | type ID TEXT | swipe ID | drag ID | pick NAME | back | scan TEXT | restart | push TEXT | newtoken [TOKEN] | show | quit"); continue;
                }
            } catch (Throwable e) {
                System.out.println("! " + e);
                e.printStackTrace();
            }
            show(app);
            // With no screen open the session ends.
            if (app.current() == null) break;
        }
        app.close();
    }

    /**
     * Toasts already printed; only a count above it means a new toast.
     */
    private static int toasts;
    private static final java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
    /**
     * Each started player's source is printed once, however many steps it keeps playing.
     */
    private static final java.util.Set<org.robolectric.shadows.ShadowMediaPlayer> heard = new java.util.HashSet<>();

    /**
     * What the phone holds before the app starts: a last known position in Milan, WhatsApp, two contacts (and the
     * user allows reading them), a media player that plays whatever source the app sets; the app's log goes to
     * standard error (target/start.log).
     */
    private static void phone() {
        org.robolectric.shadows.ShadowLog.stream = System.err;
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.4642);
        here.setLongitude(9.1900);
        // The current time makes the fix a recent one.
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) AppDriver.app().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new android.content.pm.ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(whatsapp);
        org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
        // Every source lasts 3000 ms and is ready with no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** What the media player was given (its holder keeps it private). */
    private static Object source(org.robolectric.shadows.util.DataSource source) throws Exception {
        java.lang.reflect.Field f = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
        f.setAccessible(true);
        return f.get(source);
    }

    private static void show(AppDriver app) throws Exception {
        System.out.print(app.describe());
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + app.toast());
        toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        for (org.robolectric.shadows.ShadowMediaPlayer p : players)
            if (p.getState() == org.robolectric.shadows.ShadowMediaPlayer.State.STARTED && heard.add(p))
                System.out.println("sound: " + source(p.getDataSource()));
        for (android.content.Intent i : app.external) System.out.println("sent to another app: " + AppDriver.describe(i));
        for (String op : app.newHostOps()) System.out.println("host: " + op);
        // Cleared so each intent is printed once.
        app.external.clear();
        if (app.current() != null)
            System.out.println("png: " + app.screenshot(new File("target/screens/screen.png")).getPath());
    }
}
