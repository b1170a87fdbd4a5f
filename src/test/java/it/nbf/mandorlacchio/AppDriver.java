package it.nbf.mandorlacchio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.HostStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the app under Robolectric: starts the host stand-in, points the app's host setting at it,
 * launches the manifest's launcher activity and acts as a finger would (tap, type, back), following the
 * activities the app starts. Used by the start command (AppLauncher) and by the job tests.
 */
public class AppDriver {
    /**
     * Started by the constructor; close() stops it.
     */
    public final HostStandIn host;
    /**
     * The driver keeps its own back stack, since under Robolectric nothing starts activities by
     * itself; the last entry is the foreground screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app handed to other apps (browser, dialer, mail...). */
    public final List<Intent> external = new ArrayList<>();

    /** The app's AsyncTasks run here, counted, so that settling can wait for them. */
    private static final java.util.concurrent.atomic.AtomicInteger running = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Static, so every driver shares it; a cached pool lets several tasks run at once.
     */
    private static final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();

    public AppDriver() throws Exception {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> {
            // Counted on submission, not when the task starts, so idle never sees zero between the
            // two.
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    r.run();
                } finally {
                    // In finally so that a task that throws still lowers the count, otherwise idle
                    // would wait until its timeout.
                    running.decrementAndGet();
                }
            });
        });
        // Installed before anything else touches Picasso or Firebase.
        installProviders();
        // the phone has a back camera with autofocus
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(app().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        host = new HostStandIn(0);
        host.start();
        // commit writes synchronously, so the host setting is in place before the launched app
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("pref_hosturl", "http://127.0.0.1:" + host.getPort() + "/hostapp.op").commit();
    }

    /** Android creates the manifest's content providers when the app starts (Picasso and Firebase get their context so). */
    @SuppressWarnings("unchecked")
    private static void installProviders() throws Exception {
        android.content.pm.PackageInfo info = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
        // providers is null when the manifest declares none.
        if (info.providers != null)
            for (android.content.pm.ProviderInfo p : info.providers)
                Robolectric.setupContentProvider((Class<android.content.ContentProvider>) Class.forName(p.name), p.authority);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public void close() {
        host.stop();
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest, as the phone does when the icon is tapped. */
    public AppDriver launch() {
        // setPackage keeps the query to this app's own launcher activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        Intent intent = new Intent(main);
        if (!found.isEmpty())
            intent.setComponent(new ComponentName(app(), found.get(0).activityInfo.name));
        else
            intent.setClass(app(), MainActivity.class);
        // -1 means no request code: the launch expects no result.
        start(intent, null, -1);
        return settle();
    }

    /** Starts the app and logs in on its login form, as a user does. */
    public AppDriver logIn(String user, String password) {
        launch();
        type("loginsp_txtLogin", user);
        type("loginsp_txtPwd", password);
        return tap("loginsp_btnLogin");
    }

    /** Opens an entry of the slide menu. */
    public AppDriver menu(String entry) {
        tap("intestazione_menuButton");
        return tap(entry);
    }

    /** The app is ended and its icon tapped again. */
    public AppDriver restart() {
        while (!stack.isEmpty()) destroyTop();
        return launch();
    }

    /** Shows the open scan screen's camera a QR code holding this text, as one NV21 preview frame. */
    public AppDriver scan(String code) throws Exception {
        // Reads the open screen's cameraSource field and its camera field; a screen without them
        // makes getDeclaredField throw.
        java.lang.reflect.Field source = current().getClass().getDeclaredField("cameraSource");
        source.setAccessible(true);
        Object cameraSource = source.get(current());
        java.lang.reflect.Field cam = cameraSource.getClass().getDeclaredField("camera");
        cam.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) cam.get(cameraSource);
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR matrix is made the size of the preview, so one matrix cell is one pixel of the
        // frame.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(code, com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 is a full luma plane plus a half-size interleaved chroma plane, e.g. 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame is grey-scale; the luma plane is overwritten just
        // below.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) nv21[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(nv21);
        return settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity from, int requestCode) {
        try {
            // The intent must name a component; settle only passes in-package intents that do.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TASK empties the stack before the new activity goes on it.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
                while (!stack.isEmpty()) destroyTop();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // Same order as Android: the screen below pauses, the new one is created and resumed,
            // then the one below stops.
            if (below != null) below.pause();
            if (from != null && requestCode >= 0) shadowOf(c.get()).setCallingActivity(from.getComponentName());
            stack.add(c);
            c.setup();
            // A screen that finished itself while starting the new one is not stopped here; settle
            // destroys it.
            if (below != null && !below.get().isFinishing()) below.stop();
            // Remembers who asked for a result, so settle can deliver it when this activity
            // finishes.
            if (from != null && requestCode >= 0) requests.put(c.get(), new Object[]{from, requestCode});
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Started activity -> {calling activity, request code}.
     */
    private final java.util.Map<Activity, Object[]> requests = new java.util.HashMap<>();

    private void destroyTop() {
        ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
        try {
            // An activity that already went through its end throws on the second pass, which is
            // ignored.
            c.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // an activity that already went through its end
        }
    }

    /** Lets the main looper and the app's background tasks settle, then follows started and finished activities. */
    public AppDriver settle() {
        // At most 50 rounds, so two screens that keep starting each other cannot loop forever.
        for (int round = 0; round < 50; round++) {
            idle();
            boolean changed = false;
            Intent next;
            // getNextStartedActivity consumes the queue, so each start is handled once.
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                changed = true;
                Activity from = current();
                int requestCode = -1;
                if (from != null) {
                    ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
                    // A plain startActivity is recorded with request code -1, which counts as no
                    // request.
                    if (r != null && r.requestCode >= 0) requestCode = r.requestCode;
                }
                // Implicit intents and other packages' activities are not run; they are only
                // recorded in external.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName()))
                    start(next, from, requestCode);
                else
                    external.add(next);
                // Only the last request for a result that another app must answer is kept, for
                // pick().
                if (requestCode >= 0 && external.contains(next)) awaiting = new Object[]{from, requestCode, next};
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                changed = true;
                Activity done = current();
                ShadowActivity sa = shadowOf(done);
                Object[] req = requests.remove(done);
                destroyTop();
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    // The result goes back only when the screen below is the one that asked for
                    // it.
                    if (req != null && req[0] == below.get())
                        shadowOf(below.get()).callOnActivityResult((Integer) req[1], sa.getResultCode(), sa.getResultIntent());
                    // Returning to a stopped activity: restart, start, then resume, as Android
                    // does.
                    below.restart().start().resume();
                }
            }
            // At least two rounds always run, so work posted during the first idle gets its own
            // pass.
            if (!changed && round > 0) break;
        }
        return this;
    }

    /** Runs the main looper and waits for the app's AsyncTasks and image loads until nothing moves for a while. */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Gives up after 15 s of real time even when things keep moving.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Settled means four quiet checks in a row, about 60 ms each.
        while (quiet < 4 && System.currentTimeMillis() < end) {
            // idleFor moves the paused looper's clock on 50 ms, running the delayed messages that
            // fall due.
            main.idleFor(Duration.ofMillis(50));
            boolean wasIdle = main.isIdle();
            try {
                // A real sleep gives the pool threads time to post their results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Any sign of work resets the count to zero.
            quiet = wasIdle && main.isIdle() && running.get() == 0 && !backgroundDueSoon() ? quiet + 1 : 0;
        }
    }

    /**
     * Picasso's dispatcher has a message due within a second (a retried image load); its thread's leak-flush tick,
     * posted every second for good, doesn't count.
     */
    private static boolean backgroundDueSoon() {
        // Uses the looper clock, which idleFor moves, not wall time.
        long soon = android.os.SystemClock.uptimeMillis() + 1000;
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (!l.getThread().getName().equals("Picasso-Dispatcher")) continue;
            android.os.MessageQueue q = l.getQueue();
            try {
                // The queue is read through its internal linked list, holding the queue's own lock
                // as MessageQueue does.
                java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
                java.lang.reflect.Field next = android.os.Message.class.getDeclaredField("next");
                head.setAccessible(true);
                next.setAccessible(true);
                synchronized (q) {
                    for (android.os.Message m = (android.os.Message) head.get(q); m != null; m = (android.os.Message) next.get(m))
                        if (m.getWhen() <= soon && m.getTarget() != null && m.getTarget().getClass().getName().startsWith("com.squareup.picasso.Dispatcher"))
                            return true;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; otherwise the current activity's window is searched.
        if (d != null && d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    /**
     * The view with this id name, or the visible view showing exactly this text (dialogs first); "KEY#N" is the
     * N-th such view (fields of a form share their id), and "field" matches any text field.
     */
    public View find(String idOrText) {
        View v = lookup(idOrText);
        if (v == null) throw new AssertionError("no view '" + idOrText + "' on " + describe());
        return v;
    }

    public boolean has(String idOrText) {
        return current() != null && lookup(idOrText) != null;
    }

    private View lookup(String idOrText) {
        int hash = idOrText.lastIndexOf('#');
        // A '#' at position 0 or followed by a non-number is part of the key, e.g. "field#2" is
        // the second text field, "#5" is plain text.
        boolean indexed = hash > 0 && idOrText.substring(hash + 1).matches("\\d+");
        // An array so the recursive search can count down across branches.
        int[] nth = {indexed ? Integer.parseInt(idOrText.substring(hash + 1)) : 1};
        String key = indexed ? idOrText.substring(0, hash) : idOrText;
        View v = find(root(), key, nth);
        // A dialog on top is searched first; outside finger-only mode the activity's own views are
        // tried next.
        if (v == null && !fingerOnly && root() != current().getWindow().getDecorView())
            v = find(current().getWindow().getDecorView(), key, nth);
        return v;
    }

    private View find(View v, String key, int[] nth) {
        // A hidden view is skipped together with all its children.
        if (!v.isShown()) return null;
        if ((v.getId() > 0 && key.equals(idName(v))) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))
                || (v instanceof EditText && key.equals("field")))
            if (--nth[0] == 0) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key, nth);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps a view: the view itself if it reacts, else its row in a list, else its nearest clickable parent. */
    public AppDriver tap(String idOrText) {
        View v = reachable(idOrText);
        // Off-screen targets (a page button, a notification) are tried only when nothing within
        // reach matches.
        if (v == null && tapOffScreen(idOrText)) return settle();
        if (v == null) v = reach(idOrText);
        View target = v;
        while (target != null) {
            // A row inside an AdapterView is tapped through performItemClick, as the list, not the
            // row, handles the touch.
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                return settle();
            }
            if (target.isClickable() || target.hasOnClickListeners()) break;
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        // With no clickable ancestor, v itself is clicked.
        View hit = target != null ? target : v;
        if (hit.isEnabled()) hit.performClick(); // a disabled view takes the touch and does nothing
        return settle();
    }

    /** Types text into a field (replacing what it holds). */
    public AppDriver type(String id, String text) {
        View v = reach(id);
        ((TextView) v).setText(text);
        return settle();
    }

    public AppDriver back() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog takes back before the activity does.
        if (d != null && d.isShowing()) d.onBackPressed();
        else current().onBackPressed();
        return settle();
    }

    /** While a dialog shows, a finger reaches only the dialog's views. */
    private boolean fingerOnly;
    /** The open request for a result that another app answers (the contact picker): activity, request code, intent. */
    private Object[] awaiting;

    /** The view a finger can reach (while a dialog shows, only the dialog's), or null. */
    private View reachable(String idOrText) {
        if (current() == null) return null;
        fingerOnly = true;
        try {
            return lookup(idOrText);
        } finally {
            // Reset in finally so a throwing lookup cannot leave the driver stuck in finger-only
            // mode.
            fingerOnly = false;
        }
    }

    private View reach(String idOrText) {
        View v = reachable(idOrText);
        if (v == null) throw new AssertionError("no view '" + idOrText + "' within reach on " + describe());
        return v;
    }

    /** A finger swipes over the view: the pager holding it turns to its next page, else the nearest view or list
     *  that can scroll down moves one screen down. */
    public AppDriver swipe(String idOrText) {
        // Climbs from the view towards the root until something can move.
        for (View t = reach(idOrText); t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t instanceof androidx.viewpager.widget.ViewPager) {
                androidx.viewpager.widget.ViewPager p = (androidx.viewpager.widget.ViewPager) t;
                p.setCurrentItem(p.getCurrentItem() + 1);
                return settle();
            }
            if (t instanceof androidx.viewpager2.widget.ViewPager2) {
                androidx.viewpager2.widget.ViewPager2 p = (androidx.viewpager2.widget.ViewPager2) t;
                p.setCurrentItem(p.getCurrentItem() + 1);
                return settle();
            }
            // A direct child of a ViewPager2 is not scrolled, so the climb reaches the pager and
            // turns its page instead.
            if (t.canScrollVertically(1) && !(t.getParent() instanceof androidx.viewpager2.widget.ViewPager2)) {
                // scrollListBy moves the list's rows; scrollBy would only move the list view
                // itself.
                if (t instanceof android.widget.AbsListView) ((android.widget.AbsListView) t).scrollListBy(t.getHeight());
                else t.scrollBy(0, t.getHeight());
                return settle();
            }
        }
        return settle();
    }

    /** A finger moved across the whole view, row by row in one stroke (touch down, moves, up), as over a scratch card. */
    public AppDriver drag(String idOrText) {
        View v = reach(idOrText);
        // Rows 16 dp apart, e.g. 32 px at density 2.
        float step = 16 * v.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        float x = 0, y = 0;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        while (true) {
            // x flips between 0 and the width, so the finger zigzags across each row.
            x = x == 0 ? v.getWidth() : 0;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 16, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            // Ends after the sweep along the bottom edge.
            if (y >= v.getHeight()) break;
            y = Math.min(y + step, v.getHeight());
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 16, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /** The contacts app answers the app's open pick with the phone's contact of this name: the app's screen is
     *  covered meanwhile, and gets the contact's URI when it comes back. */
    public AppDriver pick(String name) {
        // Only an open ACTION_PICK request for a result can be answered.
        if (awaiting == null || !Intent.ACTION_PICK.equals(((Intent) awaiting[2]).getAction()))
            throw new AssertionError("no app asked to pick a contact");
        Activity from = (Activity) awaiting[0];
        int requestCode = (Integer) awaiting[1];
        awaiting = null;
        Intent answer = null;
        // try-with-resources closes the cursor even when no contact matches.
        try (android.database.Cursor c = app().getContentResolver().query(android.provider.ContactsContract.Contacts.CONTENT_URI,
                null, android.provider.ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null)) {
            if (c != null && c.moveToFirst())
                answer = new Intent().setData(android.content.ContentUris.withAppendedId(
                        android.provider.ContactsContract.Contacts.CONTENT_URI, c.getLong(c.getColumnIndex(android.provider.ContactsContract.Contacts._ID))));
        }
        if (answer == null) throw new AssertionError("the phone has no contact '" + name + "'");
        for (ActivityController<? extends Activity> c : stack)
            if (c.get() == from) {
                // The calling screen is stopped and brought back as if returning from the contacts
                // app; the result arrives before resume, as on Android.
                c.pause().stop();
                c.restart().start();
                shadowOf(from).callOnActivityResult(requestCode, Activity.RESULT_OK, answer);
                c.resume();
            }
        return settle();
    }

    /** "page i/n" for a pager, else null. */
    private static String pagerPage(View v) {
        if (v instanceof androidx.viewpager.widget.ViewPager && ((androidx.viewpager.widget.ViewPager) v).getAdapter() != null)
            return "page " + (((androidx.viewpager.widget.ViewPager) v).getCurrentItem() + 1) + "/"
                    + ((androidx.viewpager.widget.ViewPager) v).getAdapter().getCount();
        if (v instanceof androidx.viewpager2.widget.ViewPager2 && ((androidx.viewpager2.widget.ViewPager2) v).getAdapter() != null)
            return "page " + (((androidx.viewpager2.widget.ViewPager2) v).getCurrentItem() + 1) + "/"
                    + ((androidx.viewpager2.widget.ViewPager2) v).getAdapter().getItemCount();
        return null;
    }

    /** Settles, after waiting (up to 20 s) for the app's own threads too (a bitmap drawn on a worker thread). */
    public AppDriver settleAll() {
        // Gives up after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (appThreadRunning() && System.currentTimeMillis() < end) idle();
        return settle();
    }

    private static boolean appThreadRunning() {
        // Any other thread with a frame of the app's package counts, except the driver's and the
        // launcher's own.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
            if (e.getKey() != Thread.currentThread())
                for (StackTraceElement f : e.getValue())
                    if (f.getClassName().startsWith(MainActivity.class.getPackage().getName() + ".")
                            && !f.getClassName().startsWith(AppDriver.class.getName()) && !f.getClassName().startsWith(AppLauncher.class.getName()))
                        return true;
        return false;
    }

    public String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The current screen: the activity, then each visible view with its id name and text. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("screen: ").append(a == null ? "(none: the app has ended)" : a.getClass().getName()).append('\n');
        if (a == null) return sb.toString();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("dialog:\n");
            describe(d.getWindow().getDecorView(), sb, 1);
        }
        describe(a.getWindow().getDecorView(), sb, 0);
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb, int depth) {
        if (!v.isShown()) return;
        String id = v.getId() > 0 ? idName(v) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        String page = pagerPage(v);
        if (id != null || (text != null && !text.isEmpty()) || page != null) {
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null && !text.isEmpty()) sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append(" [checked]");
            if (v instanceof EditText) sb.append(" [field]");
            if (page != null) sb.append(' ').append(page);
            if (v instanceof android.webkit.WebView) sb.append(webContent((android.webkit.WebView) v));
            sb.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), sb, depth);
        }
    }

    /** Writes a PNG of the current screen (NATIVE graphics mode draws it). */
    public File screenshot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        // 480x800 is used when the window has not been laid out.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ---------------------------------------------------------------- what leaves the app

    /** "Tap" on a button of the open web page, else on a posted notification, showing this text. */
    private boolean tapOffScreen(String text) {
        // Page buttons are tried before notifications.
        return (current() != null && tapPageButton(text)) || tapNotification(text);
    }

    /** An intent in full: action, data, type, categories, package or component, extras (an inner intent in parentheses). */
    public static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getDataString() != null) sb.append(" data ").append(i.getDataString());
        if (i.getType() != null) sb.append(" type ").append(i.getType());
        if (i.getCategories() != null) sb.append(" categories ").append(i.getCategories());
        if (i.getComponent() != null) sb.append(" component ").append(i.getComponent().flattenToShortString());
        else if (i.getPackage() != null) sb.append(" package ").append(i.getPackage());
        android.os.Bundle extras = i.getExtras();
        if (extras != null)
            for (String key : new java.util.TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                sb.append(' ').append(key).append('=');
                if (value instanceof Intent) sb.append('(').append(describe((Intent) value)).append(')');
                else if (value instanceof Object[]) sb.append(java.util.Arrays.toString((Object[]) value));
                else if (value instanceof CharSequence) sb.append('"').append(value.toString().replace("\n", "\\n")).append('"');
                else sb.append(value);
            }
        return sb.toString();
    }

    /** The first visible WebView of the current screen, or null. */
    public android.webkit.WebView webView() {
        return webView(current().getWindow().getDecorView());
    }

    private static android.webkit.WebView webView(View v) {
        if (!v.isShown()) return null;
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    /**
     * The HTML of the page a WebView shows when the host stand-in serves it (a WebView fetches nothing here, so this
     * fetches it as the WebView would), else null.
     */
    public String page(android.webkit.WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // Only pages under the host's base URL are fetched; others give null.
        if (url == null || !url.startsWith(host.baseUrl() + "/")) return null;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** What a WebView holds, for the listing: its loaded data's text, or its URL (and a host page's text and buttons). */
    private String webContent(android.webkit.WebView web) {
        org.robolectric.shadows.ShadowWebView s = shadowOf(web);
        if (s.getLastLoadedUrl() != null) {
            String html = page(web);
            if (html == null) return " url " + s.getLastLoadedUrl();
            StringBuilder sb = new StringBuilder(" url ").append(s.getLastLoadedUrl())
                    .append(" page \"").append(pageText(html.replaceAll("(?s)<button.*?</button>", ""))).append('"');
            java.util.regex.Matcher b = PAGE_BUTTON.matcher(html);
            if (b.find()) {
                sb.append(" buttons");
                do sb.append(" [").append(b.group(3)).append(']'); while (b.find());
            }
            return sb.toString();
        }
        String data = s.getLastLoadDataWithBaseURL() != null ? s.getLastLoadDataWithBaseURL().data
                : s.getLastLoadData() != null ? s.getLastLoadData().data : null;
        return data == null ? " (empty)" : " \"" + pageText(data) + '"';
    }

    private static String pageText(String html) {
        // head, script and style blocks are removed first, as fromHtml would keep their text; \1
        // matches the same tag name to close.
        html = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "");
        return android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\s+", " ").trim();
    }

    /** A button of a host page: onclick="FUNCTION(VARIABLE)", its label. */
    private static final java.util.regex.Pattern PAGE_BUTTON =
            java.util.regex.Pattern.compile("<button[^>]*onclick=\"(\\w+)\\((\\w+)\\)\"[^>]*>([^<]*)</button>");

    /**
     * Plays a button of the host page the current screen shows, as its script would run in a browser: the button's
     * function hands its variable, as JSON, to the JavaScript interface the app registered on the WebView
     * (window.NAME.METHOD(JSON.stringify(r))). False if the page has no such button.
     */
    public boolean tapPageButton(String label) {
        android.webkit.WebView web = webView();
        String html = web == null ? null : page(web);
        if (html == null) return false;
        java.util.regex.Matcher b = PAGE_BUTTON.matcher(html);
        while (b.find()) {
            if (!b.group(3).trim().equals(label)) continue;
            // The variable must be written exactly as "var NAME={...};".
            java.util.regex.Matcher value = java.util.regex.Pattern.compile("var " + b.group(2) + "=(\\{.*?\\});").matcher(html);
            java.util.regex.Matcher call = java.util.regex.Pattern.compile("function " + b.group(1)
                    + "\\((\\w+)\\).*?window\\.(\\w+)\\.(\\w+)\\(JSON\\.stringify\\(\\1\\)\\)").matcher(html);
            if (!value.find() || !call.find())
                throw new AssertionError("page button '" + label + "': no script to play in " + html);
            Object bridge = shadowOf(web).getJavascriptInterface(call.group(2));
            if (bridge == null) return true; // the page's script finds no window.NAME and does nothing
            for (java.lang.reflect.Method m : bridge.getClass().getMethods())
                if (m.getName().equals(call.group(3)) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    try {
                        m.invoke(bridge, value.group(1));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            throw new AssertionError("page button '" + label + "': " + call.group(2) + " has no method " + call.group(3));
        }
        return false;
    }

    /** The notifications the app has posted and that are still shown. */
    public List<android.app.Notification> notifications() {
        return shadowOf(app().getSystemService(android.app.NotificationManager.class)).getAllNotifications();
    }

    /**
     * Hands an event to the app's messaging service (the manifest's service for com.google.firebase.MESSAGING_EVENT)
     * as Firebase does: the service is created for the event, gets it, and ends.
     */
    @SuppressWarnings("unchecked")
    private void toMessagingService(java.util.function.Consumer<com.google.firebase.messaging.FirebaseMessagingService> event) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) throw new AssertionError("the manifest has no service for " + intent.getAction());
        Class<? extends com.google.firebase.messaging.FirebaseMessagingService> cls;
        try {
            cls = (Class<? extends com.google.firebase.messaging.FirebaseMessagingService>)
                    Class.forName(found.get(0).serviceInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.android.controller.ServiceController<? extends com.google.firebase.messaging.FirebaseMessagingService> service =
                Robolectric.buildService(cls, intent).create();
        // Created for the one event, handed it, then destroyed, as Firebase runs it.
        event.accept(service.get());
        service.destroy();
    }

    /** A push data message ("message": TEXT) arrives (onMessageReceived). Returns the notifications it posted. */
    public List<android.app.Notification> push(String text) {
        List<android.app.Notification> before = notifications();
        toMessagingService(s -> s.onMessageReceived(
                new com.google.firebase.messaging.RemoteMessage("host", java.util.Map.of("message", text), null)));
        settle();
        List<android.app.Notification> posted = new ArrayList<>(notifications());
        // Only notifications that are new since the call are returned.
        posted.removeAll(before);
        return posted;
    }

    /** Firebase gives the device a new push token: the instance id answers it from now on, and onNewToken hears of it. */
    public AppDriver newToken(String token) {
        com.google.firebase.iid.FirebaseInstanceId.getInstance().setToken(token);
        toMessagingService(s -> s.onNewToken(token));
        return settle();
    }

    /** Taps the shown notification with this text or title, as the shade does: its intent is sent; it goes if it auto-cancels. */
    private boolean tapNotification(String text) {
        android.app.NotificationManager nm = app().getSystemService(android.app.NotificationManager.class);
        for (android.service.notification.StatusBarNotification s : shadowOf(nm).getActiveNotifications()) {
            android.app.Notification n = s.getNotification();
            // String.valueOf turns a missing title or text into "null", which then compares as
            // that text.
            if (!text.contentEquals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))
                    && !text.contentEquals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))) continue;
            try {
                if (n.contentIntent != null) n.contentIntent.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            // An auto-cancelling notification is removed after its intent is sent.
            if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(s.getTag(), s.getId());
            return true;
        }
        return false;
    }

    /** A notification as the shade shows it: title and text. */
    public static String describe(android.app.Notification n) {
        return "\"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
                + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + '"';
    }

    private int hostSeen;

    /** The operations the host stand-in answered since the last call, each as "OPE user vNN=value...". */
    public List<String> newHostOps() {
        List<HostStandIn.Op> log = host.log();
        List<String> ops = new ArrayList<>();
        // Math.min keeps subList in range if the log has become shorter than what was already
        // seen.
        for (HostStandIn.Op op : log.subList(Math.min(hostSeen, log.size()), log.size())) {
            StringBuilder sb = new StringBuilder(op.ope);
            String user = op.params.get("user");
            if (user != null && !user.isEmpty()) sb.append(' ').append(user);
            for (java.util.Map.Entry<String, String> p : op.params.entrySet())
                if (p.getKey().matches("v\\d+") && !p.getValue().isEmpty())
                    sb.append(' ').append(p.getKey()).append('=').append(p.getValue().replace("\n", "\\n"));
            ops.add(sb.toString());
        }
        hostSeen = log.size();
        return ops;
    }
}
