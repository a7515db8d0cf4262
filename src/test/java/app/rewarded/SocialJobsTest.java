/*
 * Runs each case through the JobTest host. Commands either go through send or are delivered
 * straight to the last EgretNativeAndroid instance, and printed lines are then matched for game
 * callbacks, toasts, server calls and Facebook requests. Facebook's user, friends and app requests
 * come from system properties set before the commands. signOut clears the user and walks the
 * account screens, so the next Facebook job has to log in again.
 */
package app.rewarded;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.pay.PrefsHelper;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rewarded ads, the Facebook jobs and the social rewards, run as the game asks for them. The
 * Facebook stand-in keeps a deleted app request deleted for the whole run: each test names its own.
 */
public class SocialJobsTest extends JobTest {

    @Test
    public void showAdPlaysThroughAndReportsEachStage() throws Exception {
        // One showAd call yields show, reward and close events to the game, with close marked
        // rewarded. It also gives one ads/event report per stage.
        send("game {\"func\":\"showAd\",\"adUnitId\":\"rewarded_main\",\"placement\":\"DefaultRewardedVideo\"}");
        saw("to game: sendToJS", "\"event\":\"show\"");
        saw("to game: sendToJS", "\"event\":\"reward\"");
        saw("to game: sendToJS", "\"event\":\"close\"", "\"rewarded\":1");
        for (String event : new String[]{"display", "user_rewarded", "video_completed"}) {
            saw("server: ads/event", "ad_unit_id=rewarded_main", "event=" + event);
        }
    }

    @Test
    public void showWithNoVideoReadyGivesShowErrorToastAndReport() throws Exception {
        // The second show comes before the first one's video is replaced by the next.
        String show = "{\"func\":\"showAd\",\"adUnitId\":\"rewarded_shop\"}";
        EgretNativeAndroid.last.deliverFromGame("sendToNative", show);
        EgretNativeAndroid.last.deliverFromGame("sendToNative", show);
        send("wait 200");
        // The failed show reaches the game as error code 509, as a toast, as a display_fail report
        // and as a maxAd log line.
        saw("to game: sendToJS", "\"code\":509", "\"event\":\"error\"");
        saw("toast: Error code:509.Ad failed to show");
        saw("server: ads/event", "event=display_fail");
        saw("server: common/log", "tag=maxAd", "errorCode:509");
    }

    @Test
    public void fbInviteLogsInFirstThenSendsToRecipientRecipientsOrNonUsers() throws Exception {
        signOut();
        // With no Facebook user set, the login is cancelled, and the invite answers code 1 with
        // the cancel message.
        send("game {\"func\":\"fbInvite\",\"message\":\"Join\",\"to\":\"fb2\"}");
        saw("to game: sendToJS", "\"func\":\"fbInvite\",\"code\":1", "facebook login cancel");

        set("facebook.user", "fb1:Ann");
        set("facebook.friends", "fb5:Eve,fb6:Max");
        // Three invite forms are sent: a single "to", a recipients list, and neither. The last one
        // sends to the friends from facebook.friends, and each answers with the ids it sent to.
        send("game {\"func\":\"fbInvite\",\"message\":\"Join\",\"to\":\"fb2\"}",
                "game {\"func\":\"fbInvite\",\"message\":\"Join\",\"recipients\":[\"fb3\",\"fb4\"]}",
                "game {\"func\":\"fbInvite\",\"message\":\"Join\"}");
        saw("facebook login", "signed in as fb1");
        saw("to game: sendToJS", "\"code\":0", "\"ids\":[\"fb2\"]");
        saw("to game: sendToJS", "\"code\":0", "\"ids\":[\"fb3\",\"fb4\"]");
        saw("to game: sendToJS", "\"code\":0", "\"ids\":[\"fb5\",\"fb6\"]");
    }

    @Test
    public void fbFriendsAnswersThisUserAndTheStoredInviter() throws Exception {
        signOut();
        set("facebook.user", "fb1:Ann");
        set("facebook.requests", "f1:fb9:INVITE");
        // The first logs in; its login stores the inviter that the second one answers.
        send("game {\"func\":\"fbFriends\"}", "game {\"func\":\"fbFriends\"}");
        // The single answer checked carries both this user's id and the inviter fb9.
        saw("to game: sendToJS", "\"func\":\"fbFriends\",\"code\":0", "\"ids\":[\"fb1\"]", "\"inviteId\":\"fb9\"");
    }

    @Test
    public void fbShareAnswersThroughTheFacebookListener() throws Exception {
        signOut();
        set("facebook.user", "fb1:Ann");
        // The first fbFriends logs in. The share with a link answers with the user id and an
        // inviteId starting fb1_, and the share without a link answers code 1.
        send("game {\"func\":\"fbFriends\"}", "game {\"func\":\"fbShare\",\"link\":\"https://game.example/s\"}",
                "game {\"func\":\"fbShare\"}");
        saw("facebook share: https://game.example/s");
        saw("to game: sendToJS", "\"func\":\"fbShare\",\"code\":0", "\"ids\":[\"fb1\"]", "\"inviteId\":\"fb1_");
        saw("to game: sendToJS", "\"func\":\"fbShare\",\"code\":1", "link empty");
    }

    @Test
    public void fbUserInfoReadsUserFriendsAndInviterAndDeletesTheRequests() throws Exception {
        signOut();
        set("facebook.user", "fb1:Ann");
        set("facebook.friends", "fb2:Bob");
        set("facebook.requests", "u1:fb9:INVITE,u2:fb8:hello");
        // The 2500 ms wait lets the request deletes print. Both requests are deleted, but only the
        // INVITE one names fb9 as fbUserInviteId.
        send("game {\"func\":\"fbUserInfo\"}", "wait 2500");
        saw("to game: sendToJS", "\"func\":\"fbUserInfo\",\"code\":0", "\"fbUserId\":\"fb1\"", "\"fbName\":\"Ann\"",
                "fb1\\/picture", "\"fbUserInviteId\":\"fb9\"", "\"fbUserFriend\":[{\"id\":\"fb2\",\"name\":\"Bob\"}]");
        saw("facebook request: DELETE /u1");
        saw("facebook request: DELETE /u2");
        // Reading user info makes no third-login call to the server.
        assertFalse(printed("server: user/third-login"));
    }

    @Test
    public void rewardAsksEachAllowedRewardThreeSecondsApartAndStoresTheAnswers() throws Exception {
        // Logging in first runs the settings init that decides which rewards are open.
        send("game {\"func\":\"login\"}");
        saw("to game: sendToJS", "\"func\":\"login\",\"code\":0");
        // The settings init fetched open all six; an unset VIP level asks for the daily gift too.
        EgretNativeAndroid.last.deliverFromGame("sendToNative", "{\"func\":\"reward\"}");
        // The order in which the reward types are expected to be asked.
        String[] types = {"dgift", "comment", "video", "like", "share", "invite"};
        awaitLine("server: social/reward", "type=dgift");
        for (int i = 1; i < types.length; i++) {
            // Between two types the test moves the main looper 2 s and gives background threads
            // 300 ms of wall time. It then checks that the next type was not yet asked, moves 1 s
            // more and waits for it, which pins the gap at 3 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Thread.sleep(300);
            assertFalse(types[i] + " early", printed("server: social/reward", "type=" + types[i]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            awaitLine("server: social/reward", "type=" + types[i]);
        }
        send("wait 200");
        // The video answer left a videoNum other than -1.
        assertNotEquals(-1, PrefsHelper.getInt(RuntimeEnvironment.getApplication(), "videoNum"));
    }

    @Test
    public void initCountsTheAdConfigByType() throws Exception {
        // Counts the server data file's ad entries by type and expects init to have stored each
        // count under its own preference key.
        JSONArray ads = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/sdkserver/data.json")), "UTF-8"))
                .getJSONArray("ads");
        String[][] keys = {{"Rewarded", "IronsourceAdsRewardedListNum"}, {"Interstitial", "IronsourceAdsInerListNum"},
                {"Banner", "IronsourceAdsBannerListNum"}};
        for (String[] key : keys) {
            int count = 0;
            for (int i = 0; i < ads.size(); i++) {
                count += key[0].equals(ads.getJSONObject(i).getString("type")) ? 1 : 0;
            }
            assertEquals(key[0], count, PrefsHelper.getInt(RuntimeEnvironment.getApplication(), key[1]));
        }
    }

    /** Drops an earlier test's Facebook token: the account login's Facebook button signs in anew, cancelled with no user. */
    private void signOut() throws InterruptedException {
        // With the property cleared, the Facebook button in the account screen ends its login with
        // no user. The two backs then leave the screens that were opened.
        System.clearProperty("facebook.user");
        send("game {\"func\":\"userCenter\"}", "click personalcenter_changeaccout_imgbutton", "click btn_login_fb",
                "back", "back");
    }

    /** Waits (wall clock, the main looper still) for a line a background request prints. */
    private void awaitLine(String... parts) throws InterruptedException {
        // Polls every 25 ms, up to 200 times (about 5 s). Afterwards saw checks the line either
        // way.
        for (int i = 0; i < 200 && !printed(parts); i++) {
            Thread.sleep(25);
        }
        saw(parts);
    }
}
