/*
 * Drives the app's launch and checks what the game and the log receive: the version check choosing
 * CDN or dev hosts, the init message, the route from each JS func to its SDK call, the negative
 * codes for bad messages, and the back-key exit. beforeStart reads the running test's name from
 * the TestName rule, so two tests can point game.version.url at a local SdkServer or at a port
 * with no listener before the launch runs. Tests then drive the app with send and assert on logged
 * lines with saw and printed, reading the newest player from EgretNativeAndroid.last.
 */
package com.ixvovik.jz;

import android.app.Activity;

import com.hitalk.cdk.HitalkHwOpenSDK;
import com.hitalk.cdk.SharedPreferencesUtil;

import host.JobTest;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartJobsTest extends JobTest {
    /**
     * The exact line the game gets after a successful init; three tests wait for it and the
     * restart test counts how often it appears.
     */
    private static final String INIT = "to game: sendToJS {\"func\":\"init\",\"code\":0}";

    /**
     * JUnit fills this public rule with the running method's name before beforeStart reads it.
     */
    @Rule
    public final TestName test = new TestName();
    /**
     * Set only for launchBelowTheLocalVersionPicksTheDevHosts, which stops it at its end.
     */
    private SdkServer versionServer;

    /** The version check of two tests goes to a server with xver 4, or to a closed port. */
    @Override
    protected void beforeStart() throws Exception {
        // The setup is chosen by comparing method names as strings, so renaming either test drops
        // its setup without any error.
        if (test.getMethodName().equals("launchBelowTheLocalVersionPicksTheDevHosts")) {
            File data = File.createTempFile("version", ".json");
            Files.write(data.toPath(), "{\"xver\":4}".getBytes());
            // Port 0 lets SdkServer take a free port, which port() reads back for the URL.
            versionServer = SdkServer.start(0, data.getPath());
            set("game.version.url", "http://127.0.0.1:" + versionServer.port() + "/version");
        } else if (test.getMethodName().equals("failedVersionCheckTellsTheUserAndRetries")) {
            int port;
            // Binding port 0 and closing the socket in try-with-resources gives a port that was
            // free a moment ago and now has no listener, so the version request is refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
            set("game.version.url", "http://127.0.0.1:" + port + "/version");
        }
    }

    /** The stand-in server's xver 5 is not below LOCAL_MINI; the SDK is ready before the player. */
    @Test
    public void launchPicksTheCdnHostsAndTellsTheGameInit() {
        saw("adjust event: rnl0ic");
        saw("adjust event: n65h7b");
        // The flag is read with a default of true, so false shows the launch has already written
        // it.
        assertEquals(false, SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication())
                .getSharedPreference("sp_app_start", true));
        // Each path is matched with a trailing space, so the path must end there and cannot match
        // a longer one.
        for (String path : new String[]{"game/activate", "faq/list", "news/list", "ads/list", "pay/products"}) {
            saw("server: " + path + " ");
        }
        EgretNativeAndroid player = EgretNativeAndroid.last;
        assertEquals("https://cdn-game.example/index_native.html?sys=android" + ComConst.getSnUrl(), player.url);
        // No children left in the root layout means the launch image view has been removed.
        assertEquals("launch image gone", 0, player.getRootFrameLayout().getChildCount());
        saw(INIT);
    }

    @Test
    public void launchBelowTheLocalVersionPicksTheDevHosts() {
        assertEquals("https://game-dev.example/index_native.html?sys=android" + ComConst.getSnUrl(),
                EgretNativeAndroid.last.url);
        versionServer.stop();
    }

    /** No player until a check succeeds; the user is told and OK checks again. */
    @Test
    public void failedVersionCheckTellsTheUserAndRetries() throws Exception {
        // While the version check fails, the player gets no URL and no root layout.
        assertNull(EgretNativeAndroid.last.url);
        assertNull(EgretNativeAndroid.last.getRootFrameLayout());
        assertFalse(printed("adjust event: te3ih3"));
        // Closing the permission prompt brings the failure AlertDialog to the front.
        send("click authorized_portrait_close");
        saw("screen: android.app.AlertDialog");
        set("game.version.url", base + "version");
        // android:button1 is the dialog's positive button; the 500 ms wait gives the second check
        // time to finish.
        send("click android:button1", "wait 500");
        assertEquals("https://cdn-game.example/index_native.html?sys=android" + ComConst.getSnUrl(), EgretNativeAndroid.last.url);
        saw(INIT);
    }

    /** Opened again in the same process: the new game hears init once, and nothing of the earlier pay. */
    @Test
    public void restartedGameHearsInitOnceAndNoEarlierPayAnswer() throws Exception {
        // A login and a pay are sent before the restart, so a pay answer still pending could reach
        // the new game.
        send("click authorized_portrait_close", "game {\"func\":\"login\"}",
                "game {\"func\":\"pay\",\"payId\":9,\"productId\":\"gem_100\",\"price\":\"gem_100\",\"amount\":0.99}");
        // Clearing the log first means the count below covers only the restarted game.
        host.lines.clear();
        send("restart");
        // host.lines is locked while it is streamed, as printedAfter in LoginJobsTest also does
        // before reading it.
        synchronized (host.lines) {
            assertEquals(1, host.lines.stream().filter(line -> line.contains(INIT)).count());
        }
        assertFalse(printed("\"func\":\"pay\""));
    }

    /**
     * Each row holds the func, extra JSON fields appended after it, and a line expected in the
     * log, or null when only the answer code is checked.
     */
    @Test
    public void everyFuncReachesItsSdkCallAndAnswers() throws Exception {
        set("billing.products", "gem_100:990000:USD");
        // The login comes late: the float ball it shows keeps the looper busy for a while.
        String[][] calls = {
                {"userCenter", "", "screen: com.sdk.login.PersonalCenterDialogActivity"},
                {"service", "", "screen: com.sdk.customservice.ShowFAQActivity"},
                {"showAd", ",\"adUnitId\":\"rewarded_main\"", "\"event\":\"reward\""},
                {"fbUserInfo", "", null},
                {"fbInvite", ",\"recipients\":[\"f1\"]", null},
                {"fbFriends", "", null},
                {"fbShare", ",\"link\":\"https://example.com/x\"", null},
                {"reward", "", "server: social/reward {"},
                {"event", ",\"name\":\"lvl_up\"", "server: common/event {name=lvl_up"},
                {"adjust", ",\"token\":\"abc123\"", "adjust event: abc123"},
                {"marquee", ",\"text\":\"Hi\"", null},
                {"notification", "", null},
                {"login", "", "\"func\":\"login\",\"code\":0"},
                {"role", ",\"serverId\":\"s1\",\"roleId\":\"r1\",\"vip\":2", "server: user/online {"},
                {"pay", ",\"payId\":9,\"productId\":\"gem_100\",\"price\":\"gem_100\",\"amount\":0.99", "usercancel"},
                {"exit", "", "HitalkHwOpenSDK-exit"},
        };
        for (String[] call : calls) {
            // For example, the event row sends {"func":"event","name":"lvl_up"}.
            send("game {\"func\":\"" + call[0] + "\"" + call[1] + "}");
        }
        // A Facebook user-info login answers two seconds after its token.
        send("wait 2500");
        // The checks run only after every func has been sent and after the wait, so late answers
        // are also in the log; any code value passes the prefix check.
        for (String[] call : calls) {
            saw("to game: sendToJS {\"func\":\"" + call[0] + "\",\"code\":");
            if (call[2] != null) {
                saw(call[2]);
            }
        }
    }

    @Test
    public void badMessagesAreAnsweredWithNegativeCodes() throws Exception {
        // An unparsable message is answered with -1 and an empty func, an unknown func with -2,
        // and role without its fields with -3.
        send("game not json", "game {\"func\":\"nope\"}", "game {\"func\":\"role\"}");
        saw("to game: sendToJS {\"func\":\"\",\"code\":-1");
        saw("to game: sendToJS {\"func\":\"nope\",\"code\":-2");
        saw("to game: sendToJS {\"func\":\"role\",\"code\":-3");
    }

    /** Back asks first; OK closes the float ball and the game. */
    @Test
    public void backKeyOkExits() throws Exception {
        // The activity is captured before the back presses so that its finishing can be checked
        // after OK.
        Activity main = HitalkHwOpenSDK.getInstance().activity;
        send("back", "game {\"func\":\"login\"}");
        // The login shows the small float-ball view.
        saw("screen: com.sdk.login.floats.roundview.ui.RoundWindowSmallView");
        send("back");
        // The second back shows the confirm dialog instead of closing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        send("click android:button1");
        assertTrue(main.isFinishing());
        // No activity is left in front once the game has finished.
        assertNull(host.front());
    }
}
