/*
 * Drives the login paths: silent login as the device guest or the Play Games player with the float
 * ball, own-account register and login with their checks, binding, Facebook, Google and Play Games
 * logins enabled through set, the user-notice checkbox, forgot password with its code countdown,
 * back as cancel, and PopApi.handleServerLogin called directly. Commands are newline-joined
 * strings that run splits into one host command per line. printedAfter searches only from the last
 * line holding a marker, so a check sees the reaction to the latest command rather than an
 * identical earlier line.
 */
package com.sdk.login;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import analytics.PopApi;
import app.pay.PrefsHelper;
import com.hitalk.agcdk.R;
import com.sdk.bean.AccountSession;
import floatview.RoundViewManager;
import host.JobTest;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends JobTest {
    /** The stand-in server keeps its accounts for the whole run: names and emails are new each test. */
    private final String name = "u" + Long.toString(System.nanoTime(), 36);
    /**
     * Opens the centre and presses its change-account button, two commands joined by a newline.
     */
    private static final String SWITCH = "game {\"func\":\"userCenter\"}\nclick personalcenter_changeaccout_button";

    private void run(String commands) throws InterruptedException {
        send(commands.split("\n"));
    }

    /** A line printed after the last line holding marker, with every part. */
    private boolean printedAfter(String marker, String... parts) {
        // The lines are copied under the same lock the other threads use, and the copy is then
        // searched without the lock.
        List<String> lines;
        synchronized (host.lines) {
            lines = new ArrayList<>(host.lines);
        }
        int from = 0;
        for (int i = 0; i < lines.size(); i++) {
            // from ends as the index of the last line holding the marker, or 0 when none does; for
            // lines a, M, b, M, c it is 3, and M and c are searched.
            from = lines.get(i).contains(marker) ? i : from;
        }
        for (String line : lines.subList(from, lines.size())) {
            boolean all = true;
            for (String part : parts) {
                // Every part must occur in the same line.
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void silentLoginIsTheDeviceGuestOrThePlayGamesPlayerAndShowsTheBall() throws Exception {
        // a ball left by an earlier test's game (never ended) goes as the game's end takes it away
        RoundViewManager.getInstance().closeRoundView(RuntimeEnvironment.getApplication());
        run("click authorized_portrait_close\ngame {\"func\":\"login\"}\nwait 1000");
        // With no Play Games player set, the silent login is the device guest.
        saw("to game: sendToJS", "\"func\":\"login\"", "\"code\":0", "\"userChan\":\"tempgame\"", "\"accessToken\":\"at");
        saw("screen: com.sdk.login.floats.roundview.ui.RoundWindow");
        set("playgames.player", name + ":Pat");
        run("game {\"func\":\"login\"}");
        saw("to game: sendToJS", "\"code\":0", "\"userChan\":\"googleplaygame\"", "{\"type\":\"googleplaygame\",\"id\":\"" + name + "\"}");
        // The player is gone by the time its details are fetched: the device guest instead.
        host.lines.clear();
        // The login is delivered straight from the game, and the player is cleared before its
        // details are fetched.
        EgretNativeAndroid.last.deliverFromGame("sendToNative", "{\"func\":\"login\"}");
        set("playgames.player", "");
        run("wait 500");
        saw("to game: sendToJS", "\"code\":0", "\"userChan\":\"tempgame\"");
    }

    @Test
    public void ownAccountRegistersLogsInRefusesAndIsFilledInNextTime() throws Exception {
        // A single-space account fails the email check.
        run(SWITCH + "\nclick btn_login_ag\ntype reg_account_edittext  \nclick reg_page_btn");
        saw("toast: Please enter a valid email address");
        run("type reg_account_edittext " + name + "\nclick reg_page_btn");
        saw("toast: Password must be at least 6 characters");
        run("type reg_password 12345\nclick reg_page_btn");
        // A five-character password is refused; printedAfter makes sure this toast follows this
        // command, not the earlier one.
        assertTrue(printedAfter("> type reg_password 12345", "toast: Password must be at least 6 characters"));
        run("type reg_password secret1\nclick reg_page_btn");
        saw("to game: sendToJS", "\"code\":0", "\"statusmsg\":\"registered\"", "\"userChan\":\"plat\"");
        run(SWITCH + "\nclick btn_login_ag\nscreen");
        // Reopening the login fills in the stored account and password.
        saw("reg_account_edittext EditText \"" + name + "\"");
        saw("reg_password EditText \"secret1\"");
        run("type reg_password secret2\nclick reg_page_btn");
        saw("toast: Error code:-4,msg:wrong password");
        run("type reg_password secret1\nclick reg_page_btn");
        saw("to game: sendToJS", "\"statusmsg\":\"login ok\"", "{\"type\":\"plat\",\"id\":\"" + name + "\"}");
    }

    @Test
    public void bindAddsAnOwnAccountAndBackFromRegisterReturnsToTheBindScreen() throws Exception {
        run("game {\"func\":\"login\"}\ngame {\"func\":\"userCenter\"}\nclick personalcenter_bindaccount_button\nscreen");
        saw("pop_login_dialog_title TextView \"Bind account\"");
        run("click btn_login_ag\nback");
        // Back from register must return to the bind screen.
        assertTrue(printedAfter("> back", "screen: com.sdk.login.BindAccountActivity"));
        run("click btn_login_ag\ntype reg_account_edittext " + name + "\ntype reg_password secret1\nclick reg_page_btn");
        // The bound accounts list the new own account before the guest.
        saw("to game: sendToJS", "\"statusmsg\":\"account bound\"", "{\"type\":\"plat\",\"id\":\"" + name + "\"},{\"type\":\"tempgame\"");
    }

    @Test
    public void facebookGoogleAndPlayGamesLogInAsTheStandInUsersAndCancelWhenUnset() throws Exception {
        // With no Facebook user, Google account or player set, all three logins fail with their
        // own messages and the game gets no login.
        run(SWITCH + "\nclick btn_login_fb\nclick btn_login_gg\nclick btn_login_gg_play");
        saw("toast: Facebook login cancelled");
        saw("toast: Error code:12501");
        saw("toast: Error code:fail");
        assertFalse(printed("\"func\":\"login\""));
        set("facebook.user", name + ":Fay");
        set("google.account", name + ":" + name + "@mail.test:Gail");
        set("playgames.player", name + ":Pat");
        run("click btn_login_fb\nwait 500");
        // The Facebook account id carries a tfb_ prefix.
        saw("to game: sendToJS", "\"userChan\":\"facebook\"", "\"fbName\":\"Fay\"", "{\"type\":\"facebook\",\"id\":\"tfb_" + name + "\"}");
        run(SWITCH + "\nclick btn_login_gg\nwait 500");
        // The first Google login registers the account; the next one signs out first and logs in.
        saw("to game: sendToJS", "\"statusmsg\":\"registered\"", "{\"type\":\"google\",\"id\":\"" + name + "\"}");
        // the stored Google id: signed out first, then logged in with it
        run(SWITCH + "\nclick btn_login_gg\nwait 500");
        assertTrue(printedAfter("> click btn_login_gg", "GoogleSignOut-isSuccessful:true"));
        saw("to game: sendToJS", "\"statusmsg\":\"login ok\"", "{\"type\":\"google\",\"id\":\"" + name + "\"}");
        run(SWITCH + "\nclick btn_login_gg_play\nwait 500");
        saw("to game: sendToJS", "{\"type\":\"googleplaygame\",\"id\":\"" + name + "\"}");
    }

    @Test
    public void uncheckedNoticeBlocksEveryButtonAndTheLinkOpensTheNoticeOrThePrivacyPage() throws Exception {
        // Clicking the checkbox unchecks the user notice.
        run(SWITCH + "\nclick login_user_notice_checkbox");
        for (String button : new String[]{"btn_login_ag", "btn_login_fb", "btn_login_gg", "btn_login_gg_play"}) {
            run("click " + button);
            // The button's name is the assertion message, so a failure names the button.
            assertTrue(button, printedAfter("> click " + button, "toast: Please accept the user notice first"));
        }
        assertFalse(printed("screen: com.sdk.login.RegisterDialogActivity"));
        run("click login_user_notice2\nscreen");
        saw("pop_show_faq_title TextView \"user notice\"");
        // after a login the account data holds the privacy page
        run("back\nback\ngame {\"func\":\"login\"}\n" + SWITCH + "\nclick login_user_notice2\nscreen");
        saw("pop_show_faq_webview WebView \"" + base + "page/privacy\"");
    }

    @Test
    public void forgotPasswordMailsACodeCountsDownChecksAndResets() throws Exception {
        String email = name + "@mail.test";
        // Registers with an email so that the forgotten-password flow can mail a code.
        run(SWITCH + "\nclick btn_login_ag\ntype reg_account_edittext " + name + "\ntype reg_email_edittext " + email
                + "\ntype reg_password secret1\nclick reg_page_btn");
        run(SWITCH + "\nclick btn_login_ag\nclick reg_forget_password_btn\nback");
        assertTrue(printedAfter("> back", "screen: com.sdk.login.RegisterDialogActivity"));
        run("back\nback\ngame {\"func\":\"userCenter\"}\nclick personalcenter_forgetpwd_button"
                + "\ntype pop_forget_password_useremail_edittext " + name + "\nclick pop_forget_password_useremail_getcode_btn");
        saw("toast: Please enter a valid email address");
        run("type pop_forget_password_useremail_edittext " + email + "\nclick pop_forget_password_useremail_getcode_btn");
        String code = saw("mail code for " + email + ": ").replaceAll(".*: ", "");
        Button button = ((Activity) host.front()).findViewById(R.id.pop_forget_password_useremail_getcode_btn);
        assertFalse(button.isEnabled());
        // While counting down, the button is disabled and shows the remaining seconds, such as
        // "59s".
        assertTrue(button.getText().toString().matches("[1-6]?[0-9]s"));
        // Advancing the main looper clock by 61 seconds runs the countdown to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals("Get code", button.getText().toString());

        run("click pop_bind_useremail_code_btn");
        saw("toast: Please enter the verification code");
        // The code is right, but "abc" is refused as an invalid password.
        run("type pop_forget_password_code_edittext " + code + "\ntype pop_forget_password_new_edittext abc\nclick pop_bind_useremail_code_btn");
        saw("toast: Please enter a valid password");
        run("type pop_forget_password_new_edittext newpass1\ntype pop_forget_password_newagain_edittext newpass2\nclick pop_bind_useremail_code_btn");
        saw("toast: Passwords do not match");
        run("type pop_forget_password_newagain_edittext newpass1\nclick pop_bind_useremail_code_btn\nscreen");
        saw("toast: the password was reset");
        assertTrue(printedAfter("toast: the password was reset", "screen: com.sdk.login.RegisterDialogActivity"));
        // After a reset the register screen opens with an empty password field.
        assertTrue(printedAfter("toast: the password was reset", "reg_password EditText \"\""));
        run("type reg_password newpass1\nclick reg_page_btn");
        saw("to game: sendToJS", "\"statusmsg\":\"login ok\"", "{\"type\":\"plat\",\"id\":\"" + name + "\"}");
    }

    @Test
    public void backTellsTheGameCancelledOnlyWhenNoAccountIsStored() throws Exception {
        run(SWITCH + "\nback");
        // With no account stored, back tells the game the login was cancelled with code 1.
        saw("to game: sendToJS {\"func\":\"login\",\"code\":1,\"msg\":\"cancel\"}");
        run("game {\"func\":\"login\"}\n" + SWITCH + "\nback");
        // After a login has stored an account, back sends no code 1.
        assertFalse(printedAfter("> game {\"func\":\"login\"}", "\"code\":1"));
    }

    @Test
    public void handleServerLoginStoresAGoodSessionAndRefusesANegativeState() throws Exception {
        run(SWITCH);
        Activity screen = (Activity) host.front();
        final List<AccountSession> got = new ArrayList<>();
        PopApi.getInstance().handleServerLogin("{\"state\":0,\"msg\":\"ok\",\"game_account\":\"77\",\"access_token\":\"a7\","
                + "\"refresh_token\":\"r7\",\"expires_in\":60,\"email\":\"e7@mail.test\",\"last_login\":{\"ip\":\"1\"}}",
                screen, 10, name, "secret1", "", "plat", 0, got::add);
        // A good state finishes the screen and empties PopApi.activities.
        assertTrue(screen.isFinishing());
        assertTrue(PopApi.activities.isEmpty());
        assertEquals("77", got.get(0).getGameAccount());
        assertEquals("a7", got.get(0).getAccessToken());
        for (String[] kv : new String[][]{{"game_account", "77"}, {"httpToken", "a7"}, {"refreshToken", "r7"},
                {"popusername", name}, {"popuserpwd", "secret1"}, {"oldLoginUserEmail", "e7@mail.test"}, {"sdklastlogin", "{\"ip\":\"1\"}"}}) {
            // Each key is also the assertion message, so a failure names the preference.
            assertEquals(kv[0], kv[1], PrefsHelper.getString(screen, kv[0]));
        }
        // no SDK screen open: the login ends with no session
        PopApi.getInstance().handleServerLogin("{\"state\":-9,\"msg\":\"banned\"}", screen, 10, "", "", "", "tempgame", 0, got::add);
        run("wait 100");
        saw("toast: Error code:-9,msg:banned");
        // The negative state calls back with null, giving two results, and the stored token is
        // left unchanged.
        assertEquals(2, got.size());
        assertNull(got.get(1));
        assertEquals("a7", PrefsHelper.getString(screen, "httpToken"));
    }
}
