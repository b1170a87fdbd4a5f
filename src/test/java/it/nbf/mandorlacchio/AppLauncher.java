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
 * standard input, one a line: "tap ID-OR-TEXT", "type ID TEXT", "back", "scan TEXT" (a QR code shown to the open
 * camera), "restart" (the app ended and started again), "push TEXT" (a push message arrives), "newtoken [TOKEN]"
 * (the push service hands the app a new token), "show", "quit" (end of input quits). "tap" also takes a button of
 * a host page shown in a WebView and a posted notification's text.
 * After each step it prints the current screen, the intents sent to other apps in full and the operations the host
 * stand-in answered, and writes target/screens/screen.png.
 * Not a test: its name is outside surefire's includes; tools/start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        // the user allows the camera and the location when the app asks
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION);
        System.out.println("host stand-in on port " + app.host.getPort() + "; demo user: see README");
        app.launch();
        show(app);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] w = line.split(" ", 2);
            try {
                switch (w[0]) {
                    case "quit": app.close(); return;
                    case "tap": app.tap(w[1]); break;
                    case "type": { String[] f = w[1].split(" ", 2); app.type(f[0], f.length > 1 ? f[1] : ""); break; }
                    case "back": app.back(); break;
                    case "scan": app.scan(w[1]); break;
                    case "restart": app.restart(); break;
                    case "push":
                        for (android.app.Notification n : app.push(w[1])) System.out.println("notification: " + AppDriver.describe(n));
                        break;
                    case "newtoken": app.newToken(w.length > 1 ? w[1] : java.util.UUID.randomUUID().toString()); break;
                    case "show": break;
                    default: System.out.println("commands: tap ID-OR-TEXT | type ID TEXT | back | scan TEXT | restart | push TEXT | newtoken [TOKEN] | show | quit"); continue;
                }
            } catch (Throwable e) {
                System.out.println("! " + e);
                e.printStackTrace();
            }
            show(app);
            if (app.current() == null) break;
        }
        app.close();
    }

    private static void show(AppDriver app) throws Exception {
        System.out.print(app.describe());
        String toast = app.toast();
        if (toast != null) System.out.println("toast: " + toast);
        for (android.content.Intent i : app.external) System.out.println("sent to another app: " + AppDriver.describe(i));
        for (String op : app.newHostOps()) System.out.println("host: " + op);
        app.external.clear();
        if (app.current() != null)
            System.out.println("png: " + app.screenshot(new File("target/screens/screen.png")).getPath());
    }
}
