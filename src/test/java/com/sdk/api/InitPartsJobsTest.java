/*
 * Checks the parts the SDK starts at launch: the notification state, crash-handler chaining and
 * reporting, install attribution, forced update, the phone-state permission prompt and the
 * marquee. beforeStart branches on the test name and changes the environment before the launch:
 * notifications off, a recording default uncaught-exception handler, an install referrer with the
 * sandbox on, a local SdkServer whose data asks for version 2, or a granted READ_PHONE_STATE.
 * restore runs after each test and puts back the earlier handler, resets PopApi.sandbox from the
 * pop.sandbox system property and stops the update server, because these are process-wide and
 * would otherwise carry into later tests.
 */
package com.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.installreferrer.api.InstallReferrerClient;
import com.hitalk.agcdk.R;
import com.hitalk.cdk.HitalkHwOpenSDK;
import com.ixvovik.jz.MainActivity;
import com.sdk.marquee.MarqueeTextView;

import host.JobTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import analytics.PopApi;
import app.pay.PrefsHelper;
import app.store.InstallReferrerListener;
import notification.NotificationHelper;
import sdkserver.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InitPartsJobsTest extends JobTest {
    /**
     * Preferences key under which the notification outcome is stored.
     */
    private static final String STORED = "fcmareNotificationsEnabled";
    private static final String REFERRER = "utm_source=test&utm_medium=cpc";
    @Rule
    public TestName test = new TestName();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every throwable that reaches the handler installed in beforeStart, which is the
     * earlier handler the SDK's crash handler passes each crash on to.
     */
    private final List<Throwable> handedOn = new ArrayList<>();
    /**
     * Set only in the crash test; restore skips the reset while it is null.
     */
    private Thread.UncaughtExceptionHandler before;
    private SdkServer updateServer;

    @Override
    protected void beforeStart() {
        String name = test.getMethodName();
        if (name.equals("notificationsOff")) {
            // The shadow makes notifications appear disabled before the launch checks them.
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        } else if (name.equals("crash")) {
            before = Thread.getDefaultUncaughtExceptionHandler();
            // The lambda records the throwable and does not rethrow it, so reported crashes do not
            // end the test thread.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        } else if (name.equals("attribution")) {
            set("install.referrer", REFERRER);
            PopApi.sandbox = true;
        } else if (name.equals("forcedUpdate")) {
            try {
                // The server asks every version below 2 to update.
                JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/sdkserver/data.json")), "UTF-8"));
                data.put("min_version", 2);
                data.put("vcontent", "<p>Version 2 is out.</p>");
                Path file = Files.createTempFile("data", ".json");
                Files.write(file, data.toJSONString().getBytes("UTF-8"));
                file.toFile().deleteOnExit();
                // Port 0 gives a free port, and PopApi.baseUrl is pointed at it so the launch's
                // API calls reach this server.
                updateServer = SdkServer.start(0, file.toString());
                PopApi.baseUrl = "http://127.0.0.1:" + updateServer.port() + "/";
            } catch (java.io.IOException e) {
                // IOException is wrapped because this override of beforeStart declares no checked
                // exceptions.
                throw new IllegalStateException(e);
            }
        } else if (name.equals("marquee")) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
    }

    @After
    public void restore() {
        if (before != null) {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // With the property unset, the default string "false" puts the sandbox off.
        PopApi.sandbox = Boolean.parseBoolean(System.getProperty("pop.sandbox", "false"));
        if (updateServer != null) {
            updateServer.stop();
        }
    }

    @Test
    public void notificationsOff() throws Exception {
        // With notifications disabled, the launch stores false and tells the server to cancel.
        assertFalse(PrefsHelper.getBoolean(app, STORED));
        saw("server: fcm/cancel");
        send("game {\"func\":\"notification\"}");
        // The notification func opens the app's notification settings for this package.
        saw("intent:", "act=android.settings.APP_NOTIFICATION_SETTINGS", "android.provider.extra.APP_PACKAGE=com.ixvovik.jz");
    }

    @Test
    public void notificationOutcomeStored() throws Exception {
        Activity game = HitalkHwOpenSDK.getInstance().activity;
        String post = Manifest.permission.POST_NOTIFICATIONS;
        // First run: nothing asked yet, so the start asks; here the user denies.
        assertEquals(10000002, shadowOf(game).getLastRequestedPermission().requestCode);
        // The denial is delivered by calling the activity's result callback directly.
        game.onRequestPermissionsResult(10000002, new String[]{post}, new int[]{PackageManager.PERMISSION_DENIED});
        // Asked before, nothing to explain: the notification setting decides.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // With notifications disabled and no reason to ask again, the result is false and false is
        // stored.
        assertFalse(NotificationHelper.isNotificationEnabled(game));
        assertFalse(PrefsHelper.getBoolean(app, STORED));
        // Android lets the app ask: the answer is stored when it comes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(post, true);
        assertFalse(NotificationHelper.isNotificationEnabled(game));
        // Once a rationale is allowed, the check asks again with the same code and returns false
        // until an answer comes.
        assertEquals(10000002, shadowOf(game).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(10000002, new String[]{post}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(PrefsHelper.getBoolean(app, STORED));
        // Not granted and no activity to ask from.
        assertFalse(NotificationHelper.isNotificationEnabled(app));
        assertFalse(PrefsHelper.getBoolean(app, STORED));
        shadowOf(app).grantPermissions(post);
        // Once the permission is granted, the check returns true and stores it.
        assertTrue(NotificationHelper.isNotificationEnabled(app));
        assertTrue(PrefsHelper.getBoolean(app, STORED));
    }

    @Test
    public void crash() throws Exception {
        // The game opened again in the same process: its init keeps the handler from before.
        send("restart", "crash");
        // The data: the version code "1", then the trace.
        saw("server: common/log {data=1java.lang.IllegalStateException: crash asked for by the start command");
        saw("reportCrashLog-crash-json:", "\"state\":0");
        // This is now the SDK's handler, chained to the recording handler set in beforeStart.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        IllegalStateException shortTrace = new IllegalStateException("short");
        shortTrace.setStackTrace(new StackTraceElement[]{new StackTraceElement("Game", "play", "Game.java", 1)});
        // The message is 3000 'x' characters, made by replacing the NUL characters of a new char
        // array, so the trace is over 2000 characters.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException(new String(new char[3000]).replace('\0', 'x')));
        handler.uncaughtException(Thread.currentThread(), shortTrace);
        // A null throwable is also passed through to the earlier handler.
        handler.uncaughtException(Thread.currentThread(), null);
        send("wait 100");
        // The trace is added whole under 2000 characters, else its first 2201.
        saw("SSSSSSSSSSSS-sb.length:2202");
        StringWriter whole = new StringWriter();
        shortTrace.printStackTrace(new PrintWriter(whole));
        // The short trace is kept whole: its printed length plus 1 for the version code.
        saw("SSSSSSSSSSSS-sb.length:" + (1 + whole.toString().length()));
        // Each crash goes on to the earlier handler after its report.
        assertEquals(4, handedOn.size());
        assertEquals("crash asked for by the start command", handedOn.get(0).getMessage());
        assertNull(handedOn.get(3));
    }

    @Test
    public void attribution() throws Exception {
        saw("adjust start:", "sandbox", "app_id=2001", "game_id=1001");
        // With the sandbox on, the network is stored as Organic and logged under the adjust tag.
        assertEquals("Organic", PrefsHelper.getString(app, "kochava_network"));
        saw("server: common/log", "network:Organic", "tag=adjust");
        saw("server: common/event", "name=install");
        assertEquals(REFERRER, PrefsHelper.getString(app, "googleInstallReferrerUrl"));
        saw("server: common/log", "referrerUrl:" + REFERRER, "tag=googleinstall");
        assertFalse(PrefsHelper.getString(app, "adid").isEmpty());
        // Without details the store's error is reported.
        new InstallReferrerListener(app).onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE);
        send("wait 100");
        saw("server: common/log", "Connection couldn't be established.", "tag=googleinstall");
    }

    @Test
    public void forcedUpdate() throws Exception {
        // The login runs the version check against min_version 2, which opens the forced-update
        // screen.
        send("game {\"func\":\"login\"}", "screen", "click force_update_btn");
        saw("screen: com.sdk.login.ForceUpdateDialogActivity");
        saw("force_update_text1 WebView \"<p>Version 2 is out.</p>\"");
        // The update button opens a VIEW intent for the Play Store.
        saw("intent:", "act=android.intent.action.VIEW", "dat=https://play.google.com/");
    }

    @Test
    public void permissionPrompt() throws Exception {
        // READ_PHONE_STATE is granted only in the marquee test, so the prompt shows at launch
        // here.
        saw("screen: com.sdk.authorized.PopAuthorizedActivity");
        send("click authorized_portrait_continue");
        saw("intent:", "act=android.settings.APPLICATION_DETAILS_SETTINGS", "dat=package:");
        // The prompt is captured before the grant because host.front() changes once the grant
        // finishes it.
        Activity prompt = (Activity) host.front();
        send("grant READ_PHONE_STATE");
        assertTrue(prompt.isFinishing());
        assertTrue(host.front() instanceof MainActivity);
    }

    @Test
    public void marquee() throws Exception {
        send("game {\"func\":\"marquee\",\"text\":\"Double gold tonight\",\"color\":\"#FFCC00\",\"speed\":4}");
        // The dialog is captured right after the first marquee is shown.
        Dialog dialog = (Dialog) host.front();
        send("game {\"func\":\"marquee\",\"text\":\"Second\",\"color\":\"#FFFFFF\",\"speed\":4}");
        saw("to game: sendToJS {\"func\":\"marquee\",\"code\":0}");
        // A second marquee while one is showing is refused with code 1.
        saw("to game: sendToJS {\"func\":\"marquee\",\"code\":1,\"msg\":\"a marquee is showing\"}");
        MarqueeTextView text = dialog.findViewById(R.id.marquee1);
        assertEquals("Double gold tonight", text.getText().toString());
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
        assertTrue(text.scrolling);
        // speed 4: (300 / 4) * 80 ms
        send("wait 6000");
        assertFalse(dialog.isShowing());
        // Once the marquee ends, the gap flag is false.
        assertFalse(PrefsHelper.getBoolean(app, "isPopGameCarouselGap"));
    }
}
