/*
 * Plays the device under Robolectric's paused main looper. start builds MainActivity and hands the
 * messaging service a token. send runs one command and then settles. settle and step advance the
 * looper's clock in step with the wall clock and call observe after each run. observe starts the
 * activities the program asked for, drops finished ones (returning results to their callers),
 * prints new toasts and notifications, recomputes the front window and publishes the app's
 * foreground state. The activity stack, the first-seen numbers of windows and the counters of
 * printed toasts and notifications carry state across steps. Everything goes out through one
 * stream, which also records each line for the tests.
 */
package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvovik.jz.MainActivity;
import com.sdk.firebase.MyFirebaseMessagingService;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host of the start command (run by StartMain, not by the test run): it plays the
 * device, the player's game side and push delivery, and starts MainActivity; the program does
 * everything else. Commands come one a line from the file in the property "start.commands", or
 * from standard input:
 * game &lt;json&gt;, click &lt;id&gt;, type &lt;id&gt; &lt;text&gt;, back, screen, shot &lt;file.png&gt;,
 * push &lt;title&gt;|&lt;body&gt;, crash, wait &lt;ms&gt;, drag &lt;id&gt; &lt;x&gt; &lt;y&gt;, scroll &lt;id&gt;,
 * grant &lt;permission&gt;, notifications on|off, restart.
 * It prints what the program shows: "to game:" lines (the player), toasts, notifications, each
 * new front window ("screen: &lt;class&gt;"), intents that leave the app, and the log lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {
    /** Framework log tags left out of the output. */
    private static final String[] QUIET_TAGS = {"Robolectric", "ActivityThread", "View", "Choreographer",
            "WindowManager", "ResourcesManager", "AssetManager", "Typeface", "LoadedApk", "ApplicationPackageManager",
            "LifecycleMonitor", "WindowOnBackDispatcher"};

    /** Every line printed, kept for the tests that drive the host. */
    public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    /**
     * Captured when the class loads, before start redirects System.out, so the recorder writes to
     * the real console and not into itself.
     */
    private static final PrintStream CONSOLE = System.out;
    /**
     * Autoflush is on, so each println reaches the console and the recorded lines at once.
     */
    private final PrintStream out = new PrintStream(new LineRecorder(CONSOLE, lines), true);
    private Application app;
    private ShadowPausedLooper mainLooper;
    /**
     * The first activity started; launchStarted drains the started intents through this activity's
     * shadow.
     */
    private Activity host;
    /**
     * Started activities from the bottom up; the last entry is the top, the only one whose windows
     * count as shown.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Identity map from each shown window to the sequence number it got when first seen, so that
     * windows can be ordered newest last; identity keeps two windows apart even if equals would
     * merge them.
     */
    private final Map<Object, Long> windowSeq = new IdentityHashMap<>();
    private long seq;
    /**
     * The window last reported in a "screen:" line; only updateFront changes it.
     */
    private Object front;
    /**
     * Index into the app's list of shown toasts: toasts before it are already printed.
     */
    private int toastsSeen;
    /**
     * Notifications before this index are already printed; the index is lowered when the list
     * shrinks.
     */
    private int notificationsSeen;
    /**
     * Wall-clock time up to which the looper's clock has been advanced; step moves the looper on
     * by the time since.
     */
    private long clockAt;
    /**
     * Null until the first update, so that the first call always publishes a process state.
     */
    private Boolean foreground;

    /** One started activity: its controller, the intent it was started with and for whom. */
    private static final class Entry {
        /**
         * Built by Robolectric; the host drives the lifecycle through it (setup, pause, resume,
         * stop, destroy).
         */
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        /**
         * The request code passed with the start; -1 means that no result goes back to the caller.
         */
        int requestCode;
        /**
         * The entry on top when this one started; it receives the result once this one finishes
         * and only while it is still on the stack.
         */
        Entry caller;
        /**
         * Kept in step with every pause and resume the host calls, so that the host never pauses
         * twice or resumes an activity that is already running.
         */
        boolean resumed;
    }

    /**
     * Entry point when run as a test: reads command lines until end of input and prints "end" when
     * they run out.
     */
    @Test
    public void run() throws Exception {
        start();
        String file = System.getProperty("start.commands");
        // An empty or missing "start.commands" property means the commands come from standard
        // input.
        BufferedReader in = file == null || file.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : new BufferedReader(new FileReader(file, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so command files can carry notes.
            if (!line.isEmpty() && !line.startsWith("#")) {
                send(line);
            }
        }
        out.println("end");
    }

    /** Starts MainActivity as the device does and lets it settle. */
    public void start() throws Exception {
        // What the player and the stand-ins print goes through the same output.
        System.setOut(out);
        // Robolectric's log output goes through the filter, which drops framework tags and
        // prefixes the rest with "log: ".
        ShadowLog.stream = new PrintStream(new LogFilter(out), true, "UTF-8");
        app = RuntimeEnvironment.getApplication();
        mainLooper = (ShadowPausedLooper) Shadow.extract(Looper.getMainLooper());
        // Starts the clock at the present, so the first step does not advance the looper by all
        // the time since the JVM started.
        clockAt = System.currentTimeMillis();
        // The device's record of the installed app carries its signing certificate, as every
        // installed package's does.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Only filled in when the package record has no signatures, so existing ones are kept.
        if (installed.signatures == null) {
            installed.signatures = new Signature[]{new Signature("start host signing key".getBytes(StandardCharsets.UTF_8))};
        }

        // The entry goes on the stack and the front window is set before setup runs, so that
        // windows() and top() already see MainActivity while it is being created, and its
        // "screen:" line comes before anything it prints.
        Entry main = new Entry();
        main.controller = Robolectric.buildActivity(MainActivity.class);
        main.activity = main.controller.get();
        main.intent = main.activity.getIntent();
        // -1, so removeFinished never sends a result for the main activity.
        main.requestCode = -1;
        host = main.activity;
        stack.add(main);
        updateFront();
        main.controller.setup();
        main.resumed = true;
        // FCM hands the app its registration token when it first runs.
        final String token = FirebaseMessaging.getInstance().getToken().getResult();
        toMessagingService(service -> service.onNewToken(token));
        // Start-up gets longer than a command: it waits until 1 s passes with nothing to do, and
        // at most 8 s.
        settle(1000, 8000);
    }

    /** Runs one command line and lets the program settle. */
    public void send(String line) throws InterruptedException {
        out.println("> " + line);
        try {
            command(line);
        } catch (Throwable e) {
            out.println("error: " + e);
            e.printStackTrace(out);
        }
        settle(300, 3000);
    }

    /** Closes every activity, top first, as the device does when the app's task goes. */
    public void stop() {
        // Always takes the last entry, so covering activities close before the ones below them.
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
    }

    /** The front window: an activity, a dialog or a floating window's view. */
    public Object front() {
        return front;
    }

    private void command(String line) throws Exception {
        // The name runs up to the first space and the rest is the argument, trimmed: "type et_name
        // hello world" gives name "type" and argument "et_name hello world".
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? "" : line.substring(space + 1).trim();
        switch (name) {
            case "game":
                // The player object the game's messages go through; with none, the command only
                // prints an error.
                EgretNativeAndroid player = EgretNativeAndroid.last;
                if (player == null) {
                    out.println("error: no player");
                } else {
                    // The JSON reaches the program as a "sendToNative" call from the game side.
                    player.deliverFromGame("sendToNative", arg);
                }
                break;
            case "click": {
                View view = find(arg);
                // A tap on a view that takes no clicks goes to the nearest parent that does.
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                if (view != null) {
                    // A disabled view is still clicked after the note, so the output shows how the
                    // program handles it.
                    if (!view.isEnabled()) {
                        out.println("note: " + arg + " is disabled");
                    }
                    view.performClick();
                }
                break;
            }
            case "type": {
                // The first word of the argument is the id and the rest is the text; "type et_pwd
                // abc" puts "abc" into et_pwd, and an id alone clears the field.
                int cut = arg.indexOf(' ');
                View view = find(cut < 0 ? arg : arg.substring(0, cut));
                if (view instanceof TextView) {
                    ((TextView) view).setText(cut < 0 ? "" : arg.substring(cut + 1));
                } else if (view != null) {
                    out.println("error: " + arg + " takes no text");
                }
                break;
            }
            case "back":
                back();
                break;
            case "screen":
                screen();
                break;
            case "shot":
                shot(arg);
                break;
            case "push":
                push(arg);
                break;
            case "crash":
                // The exception goes to the thread's uncaught-exception handling, which is where a
                // crash handler installed by the program would see it; join waits until that has
                // run.
                Thread thread = new Thread(() -> {
                    throw new IllegalStateException("crash asked for by the start command");
                }, "crash");
                thread.start();
                thread.join();
                break;
            case "wait":
                // A non-numeric argument makes parseLong throw, and send prints the error.
                settleFor(Long.parseLong(arg));
                break;
            case "notifications":
                // notifications on|off: the user's choice in the app's notification settings.
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                        .setNotificationsEnabled("on".equals(arg));
                break;
            case "restart":
                // The user closes the app and opens it again; its data stays.
                stop();
                start();
                break;
            case "drag": {
                // drag <id> <x> <y>: a finger from the view's middle to that point of the screen.
                String[] parts = arg.split(" ");
                View view = find(parts[0]);
                if (view != null) {
                    int[] at = new int[2];
                    view.getLocationOnScreen(at);
                    // The finger goes down at the view's middle in screen coordinates, taken from
                    // its location on screen.
                    float x = at[0] + view.getWidth() / 2f;
                    float y = at[1] + view.getHeight() / 2f;
                    long t = android.os.SystemClock.uptimeMillis();
                    // Down, move and up are 50 ms apart, and the move and the up carry the same
                    // target point, so the view sees a single jump and then a release there.
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE,
                            Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP,
                            Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), 0));
                }
                break;
            }
            case "scroll": {
                // scroll <id>: a list scrolled to its last row.
                View view = find(arg);
                // Only list views scroll; any other view is silently left as it is.
                if (view instanceof AbsListView) {
                    ((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
                }
                break;
            }
            case "grant": {
                // grant <permission>: the user allows it in the settings and comes back to the app.
                shadowOf(app).grantPermissions(arg.contains(".") ? arg : "android.permission." + arg);
                Entry top = top();
                if (top != null && top.resumed) {
                    // A pause and resume of the top activity makes its onResume run again, as when
                    // the user comes back from the settings.
                    top.controller.pause().resume();
                }
                break;
            }
            default:
                out.println("error: unknown command " + name);
        }
    }

    // ---- running the looper in step with the wall clock ----

    /** Runs the main looper until it has been quiet for quietMs (or maxMs passed). */
    private void settle(long quietMs, long maxMs) throws InterruptedException {
        // quietSince moves on every busy step, so the wait ends only after quietMs with nothing to
        // do, or at maxMs in all. With settle(300, 3000) and work every 100 ms that never stops,
        // it returns at 3 s.
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (true) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
            long now = System.currentTimeMillis();
            if (now - quietSince >= quietMs || now - start >= maxMs) {
                return;
            }
            // The sleep lets wall-clock time pass, which step then hands on to the looper's clock.
            Thread.sleep(15);
        }
    }

    /** Runs the main looper for ms of wall-clock time. */
    private void settleFor(long ms) throws InterruptedException {
        // Runs the looper for the whole span even while it is idle, so delayed tasks come due, and
        // then settles so that work started near the end can finish.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            Thread.sleep(15);
        }
        settle(300, 3000);
    }

    /**
     * Moves the looper's clock on by the wall-clock time passed, runs what is due, and looks at
     * what changed. True when something ran or changed, or a task is due within half a second.
     */
    private boolean step() {
        long now = System.currentTimeMillis();
        // A looper that was not idle before this step counts as busy, even if running it changed
        // nothing visible.
        boolean busy = !mainLooper.isIdle();
        try {
            // The clock advances by the wall-clock time since the last step and never goes
            // backwards. An exception thrown by a main-thread task is printed and the step counts
            // as busy, so hosting goes on.
            mainLooper.idleFor(Duration.ofMillis(Math.max(0, now - clockAt)));
        } catch (Throwable e) {
            out.println("error: on the main thread: " + e);
            e.printStackTrace(out);
            busy = true;
        }
        // Updated even after a failure, so the same span of time is not run twice.
        clockAt = now;
        if (observe()) {
            busy = true;
        }
        Duration next = mainLooper.getNextScheduledTaskTime();
        long uptime = android.os.SystemClock.uptimeMillis();
        // A task due within 500 ms of the looper's uptime keeps the step busy, so settle does not
        // return just before a delayed post runs. A time of zero is taken as nothing scheduled.
        if (next.toMillis() > 0 && next.toMillis() - uptime < 500) {
            busy = true;
        }
        return busy;
    }

    // ---- what the program shows ----

    private boolean observe() {
        boolean changed = false;
        // Order matters: new activities are started and finished ones removed before the front
        // window is worked out, so the front reflects both. The process state is updated last and
        // does not count as a change.
        changed |= launchStarted();
        changed |= removeFinished();
        changed |= printToasts();
        changed |= printNotifications();
        changed |= updateFront();
        updateProcessState();
        return changed;
    }

    /** Starts the activities the program asked for; intents that leave the app are printed. */
    private boolean launchStarted() {
        ShadowActivity shadow = shadowOf(host);
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Drains every start the program asked for since the last step.
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            started.add(next);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same starts, kept in a second list
        }
        // The drain hands the starts out newest first, so they are reversed to launch in the order
        // they were asked for and leave the newest on top.
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult start : started) {
            launch(start.intent, start.requestCode);
        }
        return !started.isEmpty();
    }

    private void launch(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> cls = null;
        // Only components of this package become activities the host starts; everything else,
        // including intents without a component, is printed as leaving the app.
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            try {
                // asSubclass throws ClassCastException for a class that is not an activity, which
                // is then treated as leaving the app as well.
                cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                cls = null;
            }
        }
        if (cls == null) {
            out.println("intent: " + intent + (intent.getExtras() != null ? " extras " + intent.getExtras() : ""));
            return;
        }
        try {
            // A missing manifest entry only prints a note; the activity is still started.
            app.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            out.println("note: " + cls.getName() + " is not declared in the manifest");
        }
        // Clearing happens before the caller is chosen, so the caller is whatever stays on top
        // after the clear.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            clearTop(cls);
        }
        Entry top = top();
        // The current top is paused before the new activity starts, as the device does.
        if (top != null && top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        Entry entry = new Entry();
        entry.intent = intent;
        entry.requestCode = requestCode;
        entry.caller = top;
        // Built with the intent, so the new activity's getIntent returns it.
        entry.controller = Robolectric.buildActivity(cls, intent);
        entry.activity = entry.controller.get();
        stack.add(entry);
        try {
            entry.controller.setup();
            entry.resumed = true;
        } catch (Throwable e) {
            out.println("error: starting " + cls.getName() + ": " + e);
            e.printStackTrace(out);
            entry.activity.finish();
        }
    }

    /** With FLAG_ACTIVITY_CLEAR_TOP, an instance of cls and all above it go. */
    private void clearTop(Class<? extends Activity> cls) {
        // Searches from the bottom and matches the exact class only. With the stack [Main, A, B]
        // and cls A, B and then A are destroyed.
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).activity.getClass() == cls) {
                for (int j = stack.size() - 1; j >= i; j--) {
                    destroy(stack.remove(j));
                }
                return;
            }
        }
    }

    /** Finished activities go; a result goes back to the caller; the new top resumes. */
    private boolean removeFinished() {
        boolean changed = false;
        // Walks from the top down, so removing an entry does not shift the ones not yet visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity.isFinishing() && !entry.activity.isDestroyed()) {
                continue;
            }
            stack.remove(i);
            destroy(entry);
            changed = true;
            // A result goes back only for a start that asked for one (request code 0 or more) and
            // only to a caller still on the stack; the original start intent is passed with the
            // finished activity's result code and data.
            if (entry.requestCode >= 0 && entry.caller != null && stack.contains(entry.caller)) {
                ShadowActivity finished = shadowOf(entry.activity);
                shadowOf(entry.caller.activity).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
            }
        }
        Entry top = top();
        // Only a removal makes the new top resume, and only if it is not resumed already.
        if (changed && top != null && !top.resumed) {
            top.controller.resume();
            top.resumed = true;
        }
        return changed;
    }

    private void destroy(Entry entry) {
        // Pauses first if resumed, then stops and destroys unless it is already destroyed. A
        // failure is printed and swallowed, so stop() can go on to the remaining entries.
        try {
            if (entry.resumed) {
                entry.controller.pause();
                entry.resumed = false;
            }
            if (!entry.activity.isDestroyed()) {
                entry.controller.stop().destroy();
            }
        } catch (Throwable e) {
            out.println("error: closing " + entry.activity.getClass().getName() + ": " + e);
        }
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private boolean printToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        boolean changed = false;
        // Prints each toast added since the last call, exactly once.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("toast: " + toastText(toasts.get(toastsSeen)));
            changed = true;
        }
        return changed;
    }

    private static String toastText(Toast toast) {
        try {
            // Reads the shadow's private text field by reflection; if the field is missing or
            // null, the text is gathered from the toast's view instead.
            Object shadow = Shadow.extract(toast);
            Field text = shadow.getClass().getDeclaredField("text");
            text.setAccessible(true);
            Object value = text.get(shadow);
            if (value != null) {
                return value.toString();
            }
        } catch (ReflectiveOperationException e) {
            // fall through to the view
        }
        View view = toast.getView();
        List<String> texts = new ArrayList<>();
        if (view != null) {
            collectTexts(view, texts);
        }
        // The texts of the view tree, in depth-first order and joined by spaces; a toast with no
        // view gives an empty string.
        return String.join(" ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private boolean printNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Nothing new; if notifications were cancelled and the list shrank, the index drops to the
        // new size.
        if (all.size() <= notificationsSeen) {
            notificationsSeen = Math.min(notificationsSeen, all.size());
            return false;
        }
        for (Notification notification : all.subList(notificationsSeen, all.size())) {
            // The title comes from the title extra, or from the ticker text when that extra is
            // missing.
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (title == null) {
                title = notification.tickerText;
            }
            // Printed as "notification: <title> | <text>", followed by the class its tap would
            // open when it carries a content intent.
            out.println("notification: " + title + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (notification.contentIntent != null ? " (opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName() + ")" : ""));
        }
        notificationsSeen = all.size();
        return true;
    }

    /** The app is in the foreground while one of its activities is resumed. */
    private void updateProcessState() {
        // Foreground when any entry on the stack is resumed.
        boolean now = false;
        for (Entry entry : stack) {
            now |= entry.resumed;
        }
        // Publishes only on a change of state, or on the first call.
        if (foreground != null && foreground == now) {
            return;
        }
        foreground = now;
        // A single process record with importance FOREGROUND or CACHED, so code that asks the
        // ActivityManager about running processes sees whether the app is in front.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        info.importance = now ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(info));
    }

    // ---- windows ----

    /**
     * The shown windows: the top activity, then its dialogs and floating views (windows of a
     * covered activity are covered too), newest last.
     */
    private List<Object> windows() {
        List<Object> windows = new ArrayList<>();
        Entry top = top();
        // With no activity there are no windows, and the first-seen numbers are forgotten.
        if (top == null) {
            windowSeq.clear();
            return windows;
        }
        List<Object> above = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs whose context leads to the top activity count, so dialogs of
            // covered activities stay hidden.
            if (dialog.isShowing() && owner(dialog.getContext()) == top.activity) {
                above.add(dialog);
            }
        }
        WindowManagerImpl windowManager = (WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // DecorViews are skipped because they are the windows of activities and dialogs, which
            // are already listed. Hidden views and views whose context does not lead to the top
            // activity are skipped as well.
            if (!view.getClass().getName().equals("com.android.internal.policy.DecorView")
                    && view.getVisibility() == View.VISIBLE && owner(view.getContext()) == top.activity) {
                above.add(view);
            }
        }
        windows.add(top.activity);
        windows.addAll(above);
        // Forgets the numbers of windows no longer shown, so a window that shows again later
        // counts as new.
        windowSeq.keySet().retainAll(identitySet(windows));
        for (Object window : windows) {
            if (!windowSeq.containsKey(window)) {
                // New windows get the next number, so later windows sort above earlier ones.
                windowSeq.put(window, ++seq);
            }
        }
        // Orders the dialogs and floating views by the number they got when first seen. A dialog
        // numbered 5 and a view numbered 7 give [activity, dialog, view], and the view is the
        // front.
        above.sort((a, b) -> Long.compare(windowSeq.get(a), windowSeq.get(b)));
        // The activity stays first, and the sorted windows replace the unsorted ones after it.
        windows.subList(1, windows.size()).clear();
        windows.addAll(above);
        return windows;
    }

    /** The activity a window's context belongs to, or null. */
    private static Activity owner(Context context) {
        // Unwraps the context chain until it reaches an activity; a chain ending in a plain
        // application context gives null.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static java.util.Set<Object> identitySet(List<Object> objects) {
        java.util.Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<>());
        set.addAll(objects);
        return set;
    }

    private boolean updateFront() {
        List<Object> windows = windows();
        Object now = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        // Compared by identity, so only a different window object prints a new "screen:" line.
        if (now == front) {
            return false;
        }
        front = now;
        out.println("screen: " + (now == null ? "(none)" : now.getClass().getName()));
        return true;
    }

    /**
     * Activities and dialogs are searched from their decor view; a floating window is itself the
     * root view.
     */
    private static View root(Object window) {
        if (window instanceof Activity) {
            return ((Activity) window).getWindow().getDecorView();
        } else if (window instanceof Dialog) {
            return ((Dialog) window).getWindow().getDecorView();
        }
        return (View) window;
    }

    /** The view with this id name: first in the front window, then in the ones below. */
    private View find(String idName) {
        // Looks the name up in the app's resources first and then among the platform's;
        // getIdentifier returns 0 for an unknown name.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            out.println("error: no id " + idName);
            return null;
        }
        List<Object> windows = windows();
        // Searches from the front window down, so an id that shows in several windows resolves to
        // the topmost one.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = root(windows.get(i)).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        out.println("error: no view " + idName + " on the screen");
        return null;
    }

    /** Back goes to the top window that takes keys (floating views that take none are skipped). */
    private void back() {
        Object target = null;
        List<Object> windows = windows();
        // The first window from the top whose window flags allow focus gets the key.
        for (int i = windows.size() - 1; i >= 0 && target == null; i--) {
            if (takesKeys(windows.get(i))) {
                target = windows.get(i);
            }
        }
        if (target == null) {
            out.println("error: no window");
            return;
        }
        // Both the down and the up are sent, since back is commonly handled on the up.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (target instanceof Activity) {
            ((Activity) target).dispatchKeyEvent(down);
            ((Activity) target).dispatchKeyEvent(up);
        } else if (target instanceof Dialog) {
            ((Dialog) target).dispatchKeyEvent(down);
            ((Dialog) target).dispatchKeyEvent(up);
        } else {
            ((View) target).dispatchKeyEvent(down);
            ((View) target).dispatchKeyEvent(up);
        }
    }

    private static boolean takesKeys(Object window) {
        ViewGroup.LayoutParams params = null;
        if (window instanceof Dialog) {
            params = ((Dialog) window).getWindow().getAttributes();
        } else if (window instanceof View) {
            params = ((View) window).getLayoutParams();
        }
        // A window without window-manager layout params, such as an activity (whose params stay
        // null here), always takes keys; otherwise only FLAG_NOT_FOCUSABLE keeps it out.
        return !(params instanceof WindowManager.LayoutParams)
                || (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
    }

    private void screen() {
        if (front == null) {
            out.println("screen: (none)");
            return;
        }
        out.println("screen: " + front.getClass().getName());
        // Prints the front window's class and then its visible view tree, one line per view.
        printViews(root(front));
    }

    private void printViews(View view) {
        // Skips hidden views and their children. A root with no parent is let through when it is
        // VISIBLE, because isShown is false for a view without a parent.
        if (!view.isShown() && !(view.getParent() == null && view.getVisibility() == View.VISIBLE)) {
            return;
        }
        String idName = idName(view.getId());
        String text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
        } else if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            if (web.getLastLoadedUrl() != null) {
                text = web.getLastLoadedUrl();
            } else if (web.getLastLoadData() != null) {
                text = web.getLastLoadData().data;
            } else if (web.getLastLoadDataWithBaseURL() != null) {
                text = web.getLastLoadDataWithBaseURL().data;
            }
        }
        // Only views with an id name or with non-empty text get a line: "  id Class "text"",
        // followed by disabled, checked or unchecked where these apply. Newlines in the text are
        // escaped, so each view stays on one line.
        if (idName != null || text != null && !text.isEmpty()) {
            StringBuilder line = new StringBuilder("  ");
            line.append(idName == null ? "-" : idName).append(' ').append(view.getClass().getSimpleName());
            if (text != null) {
                line.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (!view.isEnabled()) {
                line.append(" disabled");
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
            }
            out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i));
            }
        }
    }

    private String idName(int id) {
        // The top byte of an id is its resource package; 0 means an id not from resources, such as
        // a generated one, which has no name.
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            String name = app.getResources().getResourceEntryName(id);
            // Ids of the platform package (top byte 0x01) get the "android:" prefix; ids of other
            // packages get the bare entry name.
            return (id >>> 24) == 0x01 ? "android:" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void shot(String file) throws Exception {
        if (front == null || file.isEmpty()) {
            out.println("error: shot needs a window and a file");
            return;
        }
        View root = root(front);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // A window that is laid out is drawn at its own size; one that is not is measured to fit
        // the screen and laid out first.
        int width = root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            // At least 1 pixel each way, because a bitmap cannot be made with a zero side.
            width = Math.max(1, root.getMeasuredWidth());
            height = Math.max(1, root.getMeasuredHeight());
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("shot: " + file + " " + width + "x" + height);
    }

    // ---- push ----

    /** Delivers an FCM message to the app's messaging service on its own thread, as FCM does. */
    private void push(String arg) throws InterruptedException {
        // Splits at the first bar: "Hi|Body text" gives the title "Hi" and the body "Body text";
        // without a bar the body is empty.
        int bar = arg.indexOf('|');
        String title = bar < 0 ? arg : arg.substring(0, bar);
        String body = bar < 0 ? "" : arg.substring(bar + 1);
        // The title and body go both into the data map and into the message itself.
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        final RemoteMessage message = new RemoteMessage("start", data, title, body);
        toMessagingService(service -> service.onMessageReceived(message));
    }

    /** Calls the app's messaging service on a thread of its own, as FCM does. */
    private void toMessagingService(java.util.function.Consumer<MyFirebaseMessagingService> call) throws InterruptedException {
        // A service is created for each call, so no state of the service is kept from one push or
        // token to the next.
        final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Thread thread = new Thread(() -> call.accept(service), "Firebase-Messaging-Intent-Handle");
        // A daemon thread with a 2 s join: a handler that hangs stops neither the host nor the JVM
        // from going on.
        thread.setDaemon(true);
        thread.start();
        thread.join(2000);
    }

    // ---- log lines ----

    /** Prints to the target and keeps each whole line. */
    private static final class LineRecorder extends OutputStream {
        private final PrintStream target;
        private final List<String> lines;
        private final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();

        LineRecorder(PrintStream target, List<String> lines) {
            this.target = target;
            this.lines = lines;
        }

        /**
         * Each byte goes straight to the console. The bytes of a line are gathered and decoded as
         * UTF-8 only at the newline, so multi-byte characters are not split; the newline itself is
         * not kept. Writes are synchronized because the host and other threads print through the
         * same stream.
         */
        @Override
        public synchronized void write(int b) {
            target.write(b);
            if (b == '\n') {
                lines.add(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                bytes.reset();
            } else {
                bytes.write(b);
            }
        }

        @Override
        public void flush() {
            target.flush();
        }
    }

    /** Passes the log lines through, but for the framework's own tags. */
    private static final class LogFilter extends OutputStream {
        private final PrintStream target;
        private final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();

        LogFilter(PrintStream target) {
            this.target = target;
        }

        /**
         * Gathers a whole log line, drops it when it is blank or carries a quiet tag, and
         * otherwise prints it with the "log: " prefix.
         */
        @Override
        public synchronized void write(int b) {
            if (b == '\n') {
                String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                bytes.reset();
                if (!text.trim().isEmpty() && !quiet(text)) {
                    target.println("log: " + text);
                }
            } else {
                bytes.write(b);
            }
        }

        /**
         * The tag lies between the first slash and the first ": ", as in "D/View: measure", which
         * gives the tag "View" and so a quiet line. A line with no slash, or with no colon after
         * the slash, is kept.
         */
        private static boolean quiet(String text) {
            int slash = text.indexOf('/');
            int colon = text.indexOf(": ");
            if (slash < 0 || colon < slash) {
                return false;
            }
            String tag = text.substring(slash + 1, colon);
            for (String quiet : QUIET_TAGS) {
                if (tag.equals(quiet)) {
                    return true;
                }
            }
            return false;
        }
    }
}
