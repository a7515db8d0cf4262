/*
 * Drives the personal centre, reached through the userCenter func after a login: the account
 * display and its fetches, personal data, messages with paging, login devices, policies, email
 * binding and settings, account deletion and the FAQ. Screens are reached by clicks sent to the
 * host, then read back from "screen" dumps checked with saw, or by casting host.front() to the
 * screen's activity to inspect its lists and flags. Stored preferences such as game_account, the
 * message pages and the device JSON link the server answers to what the screens show.
 */
package com.sdk.login;

import android.content.Context;

import com.sdk.customservice.ShowFAQActivity;

import host.JobTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import app.pay.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CentreJobsTest extends JobTest {
    private static final String CENTRE = "game {\"func\":\"userCenter\"}";

    private void openCentre() throws Exception {
        // Logs in first so the centre has an account to show.
        send("game {\"func\":\"login\"}", CENTRE);
    }

    @Test
    public void centreOpensWithTheAccountAndFetchesItsData() throws Exception {
        openCentre();
        send("screen");
        // The account number stored by the login is what the centre must display and send.
        String account = PrefsHelper.getString(RuntimeEnvironment.getApplication(), "game_account");
        saw("pop_personal_center_account TextView \"" + account + "\"");
        saw("server: user/info", "game_account=" + account);
        saw("server: user/messages", "page=1");
    }

    @Test
    public void personalDataShowsGamesAndLastDevice() throws Exception {
        openCentre();
        send("click personalcenter_persondata_button", "screen");
        // Personal data shows the account with an "ID:" prefix.
        saw("pop_personal_center_account TextView \"ID:" + PrefsHelper.getString(RuntimeEnvironment.getApplication(), "game_account"));
        saw("TextView \"Dragon Tales\"");
        saw("TextView \"Puzzle Garden\"");
        saw("server: img/game1.png");
        saw("pop_login_device_button Button \"This device\"");
    }

    @Test
    public void myMessagesListAndOpenOne() throws Exception {
        openCentre();
        send("click personalcenter_mymessge_button", "screen");
        saw("pop_mymessage_textview TextView \"Welcome to the game\"");
        // Only the date and a trailing space are checked, so the time of day may differ.
        saw("pop_mymessage_date_textview TextView \"2024-01-02 ");
        saw("pop_mymessage_content_textview TextView \"Welcome to the game\\nMessage 1 of the game team.");
        // a tap on a row
        ((MyMessageDialogActivity) host.front()).messageListView.getChildAt(1).performClick();
        send("wait 100", "screen");
        saw("pop_show_faq_title TextView \"Server maintenance\"");
        saw("pop_show_faq_webview WebView \"<html><head><title>Server");
    }

    /** 23 messages: page 1 at the opening, page 2 once the list is scrolled to its end, then no more. */
    @Test
    public void messagesPageWhileTheServerHasMore() throws Exception {
        openCentre();
        send("click personalcenter_mymessge_button");
        MyMessageDialogActivity screen = (MyMessageDialogActivity) host.front();
        // Page 1 fills 20 rows; scrolling to the end loads page 2, adding three, and the 3500 ms
        // wait covers that load.
        assertEquals(20, screen.messageList.size());
        send("scroll pop_my_message_listView", "wait 3500");
        saw("server: user/messages", "page=2");
        assertEquals(23, screen.messageList.size());
        assertEquals("Limited pack", ((Map) screen.messageList.get(18)).get("mymessageTextView"));
        assertEquals("Maintenance finished", ((Map) screen.messageList.get(22)).get("mymessageTextView"));
        // With all 23 loaded, another scroll loads nothing and page 3 is never asked for.
        send("scroll pop_my_message_listView", "wait 500");
        assertEquals(23, screen.messageList.size());
        assertFalse(printed("page=3"));
    }

    /** A page whose data has not been stored yet adds no rows and ends the loading. */
    @Test
    public void messagePageNotStoredYetAddsNoRows() throws Exception {
        openCentre();
        send("click personalcenter_mymessge_button");
        MyMessageDialogActivity screen = (MyMessageDialogActivity) host.front();
        // An empty string under the page-2 key means that page's data is not stored yet.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "mysdkmessagelist_2", "");
        send("scroll pop_my_message_listView", "wait 3500");
        assertEquals(20, screen.messageList.size());
        assertEquals(2, screen.currentPage);
        // The page number still moves to 2, but with no rows added, and loading ends.
        assertFalse(screen.isLoading);
    }

    @Test
    public void loginDevicesMarkThisDevice() throws Exception {
        openCentre();
        send("click personalcenter_loginmanager_button", "screen");
        saw("pop_login_device_textview TextView \"robolectric\"");
        // The platform label and the model are joined by two spaces.
        saw("pop_login_device_textview2 TextView \"android  robolectric\"");
        saw("pop_login_device_button Button \"This device\"");
    }

    /** Rows from the stored JSON: no name or an unknown platform, no row; the platform picks the label; other devices are not local. */
    @Test
    public void deviceRowsFromTheStoredJson() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Five stored rows: this device, PC-1 on platform 3 with an empty lasttime, a row with no
        // name, iPad on platform 2 with lasttime "60", and Box on the unknown platform 7.
        PrefsHelper.putString(ctx, "sdkmylogindeviecs", "[{\"device_name\":\"robolectric\",\"device_model\":\"robolectric\",\"platform\":1,\"area\":\"Here\"},"
                + "{\"device_name\":\"PC-1\",\"device_model\":\"X1\",\"platform\":3,"
                + "\"lasttime\":\"\",\"area\":\"Home\"},{\"device_name\":\"\",\"platform\":1},{\"device_name\":\"iPad\","
                + "\"device_model\":\"Air\",\"platform\":2,\"lasttime\":\"60\",\"area\":\"Away\"},"
                + "{\"device_name\":\"Box\",\"device_model\":\"B1\",\"platform\":7,\"area\":\"Far\"}]");
        // The last login is the Box row, on a platform with no label.
        PrefsHelper.putString(ctx, "sdklastlogin", "{\"device_name\":\"Box\",\"device_model\":\"B1\",\"platform\":7,\"area\":\"Far\"}");
        send(CENTRE, "click personalcenter_loginmanager_button", "screen");
        LoginManagerDialogActivity screen = (LoginManagerDialogActivity) host.front();
        // Three rows remain: the row with no name and the platform-7 row are dropped.
        assertEquals(3, screen.deviceList.size());
        assertEquals("", ((Map) screen.deviceList.get(0)).get("deviceTimeTitle"));
        Map pc = (Map) screen.deviceList.get(1);
        // Platform 3 gives the windows label and platform 2 the ios label.
        assertEquals("windows", pc.get("deviceImg"));
        assertEquals("windows  X1", pc.get("deviceTypeTitle2"));
        assertEquals("", pc.get("deviceTimeTitle"));
        Map pad = (Map) screen.deviceList.get(2);
        assertEquals("ios  Air", pad.get("deviceTypeTitle2"));
        // lasttime "60" is read as seconds: 60 * 1000 = 60000 ms, formatted in the default time
        // zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(60000L)), pad.get("deviceTimeTitle"));
        saw("pop_login_device_textview TextView \"PC-1\"");
        saw("pop_login_device_button Button \"Other device\"");
        saw("pop_login_device_button Button \"This device\"");
        // Another platform has no row, in the personal data's last login too.
        send("back", "click personalcenter_persondata_button", "screen");
        // The platform-7 last login gives personal data no device row either.
        assertEquals(0, ((PersonalDataDialogActivity) host.front()).deviceList.size());
    }

    @Test
    public void policiesOpenTheirLinks() throws Exception {
        openCentre();
        send("click personalcenter_privacypolicy_button", "screen");
        saw("pop_show_faq_title TextView \"Privacy policy\"");
        saw("pop_show_faq_webview WebView \"" + base + "page/privacy\"");
        send("back", "click personalcenter_useragreement_button", "screen");
        saw("pop_show_faq_webview WebView \"" + base + "page/agreement\"");
    }

    /** Bind email, after which the same row opens the email settings; the boxes and their save. */
    @Test
    public void bindEmailThenEmailSettings() throws Exception {
        openCentre();
        send("click personalcenter_emaillike_button");
        assertTrue(host.front() instanceof BindEmailDialogActivity);
        // The entrance extra is 1 when the bind screen is opened from the centre; -1 is only the
        // default for a missing extra.
        assertEquals(1, ((BindEmailDialogActivity) host.front()).getIntent().getIntExtra("entrance", -1));
        send("type pop_bind_email_edittext ann@example.com", "click pop_bind_email_getcode_btn");
        // saw returns the matched line, and the code is its last space-separated word.
        String mail = saw("mail code for ann@example.com: ");
        send("type pop_bind_email_code_edittext " + mail.substring(mail.lastIndexOf(' ') + 1),
                "click pop_bind_email_bind_btn");
        saw("server: user/bind-email", "email=ann@example.com");
        assertTrue(host.front() instanceof PersonalCenterDialogActivity);
        send("click personalcenter_emaillike_button", "screen");
        saw("pop_useremail_like_set_emailcontent_textview TextView \"ann@example.com\"");
        // The questionnaire box starts checked.
        saw("pop_useremail_like_set_questionnaire_checkbox CheckBox \"\" checked");
        send("click pop_useremail_like_set_questionnaire_checkbox", "click pop_usereamil_like_set_btn");
        // After the box is unchecked, the save sends news=1 and quest=0.
        saw("server: user/email-settings", "news=1", "quest=0");
        saw("toast: email settings saved");
        send("back", "click personalcenter_emaillike_button", "screen");
        // Reopening shows the box unchecked, so the saved setting is read back.
        saw("pop_useremail_like_set_questionnaire_checkbox CheckBox \"\" unchecked");
    }

    /** The conditions, the delete and its result; a second delete gets the server's error. */
    @Test
    public void accountCancellation() throws Exception {
        openCentre();
        send("click personalcenter_accountcancel_button", "screen");
        saw("pop_delete_account_next_content TextView \"Deleting the account removes");
        send("click pop_delete_account_next_confirm", "screen");
        saw("server: user/delete");
        saw("pop_delete_account_next_title TextView \"Account deleted\"");
        // A second delete after the first one is answered with not logged in; the error is shown
        // as a toast and the screen stays open.
        send("click pop_delete_account_next_confirm", "click personalcenter_accountcancel_button",
                "click pop_delete_account_next_confirm");
        saw("toast: code:-1  ,msg:not logged in");
        assertTrue(host.front() instanceof DeleteAccountNextDialogActivity);
    }

    @Test
    public void customerServiceShowsTheFaq() throws Exception {
        send("game {\"func\":\"service\"}", "screen");
        saw("to game: sendToJS {\"func\":\"service\",\"code\":0}");
        saw("pop_show_faq_webview WebView \"<h3>user notice</h3>");
        assertTrue(host.front() instanceof ShowFAQActivity);
        // faqContent is a static field holding the full FAQ text the screen loaded.
        assertTrue(ShowFAQActivity.faqContent.contains("<h3>I forgot my password</h3>"));
    }
}
