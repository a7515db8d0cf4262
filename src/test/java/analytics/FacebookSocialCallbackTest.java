/*
 * Checks how FacebookSocialCallback turns a server answer into stored reward flags. For each
 * social reward type it feeds a JSON answer with a negative state, then a body that is not JSON,
 * then a state of 0, and reads the mapped preference back after each. The static
 * PopApi.facebookListener is swapped for one that records every call as text, and it is set back
 * to null at the end so later tests start without it.
 */
package analytics;

import android.content.Context;

import com.sdk.listener.FacebookListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.pay.PrefsHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FacebookSocialCallbackTest {
    /**
     * Each pair maps the reward type passed to the callback to the preference key that its answer
     * writes.
     */
    private static final String[][] FLAGS = {{"dgift", "popPayGet"}, {"like", "facebookLikeSocailGet"},
            {"share", "facebookShareSocailGet"}, {"invite", "facebookInviteSocailGet"}, {"comment", "fiveStartGet"}};

    @Test
    public void aNegativeStateSetsTheFlagsAndAskedVideoAgainOtherwiseClearsThemAndKeepsTheVideo() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        PopApi.facebookListener = new FacebookListener() {
            public void onFailed(int code, String msg) {
                heard.add(code + ":" + msg);
            }

            public void onSuccess(int code, List<String> ids, String inviteId) {
                heard.add("success");
            }
        };
        // The three answers run in this order on purpose: each check reads the flag that the
        // answer before it left behind.
        for (String[] flag : FLAGS) {
            new FacebookSocialCallback(flag[0], context).onResult("{\"state\":-4}");
            assertEquals(flag[0], true, PrefsHelper.getBoolean(context, flag[1]));
            // A body that is not JSON leaves the flag exactly as the previous negative state set
            // it.
            new FacebookSocialCallback(flag[0], context).onResult("fail");
            assertEquals(flag[0], true, PrefsHelper.getBoolean(context, flag[1]));
            new FacebookSocialCallback(flag[0], context).onResult("{\"state\":0}");
            assertEquals(flag[0], false, PrefsHelper.getBoolean(context, flag[1]));
        }
        // For video, a state of 0 stores relate_id (7 here) as videoNum, and a state of -4 then
        // replaces it with -1.
        new FacebookSocialCallback("video", context).onResult("{\"state\":0,\"relate_id\":7}");
        assertEquals(7, PrefsHelper.getInt(context, "videoNum"));
        new FacebookSocialCallback("video", context).onResult("{\"state\":-4}");
        assertEquals(-1, PrefsHelper.getInt(context, "videoNum"));
        // Only an open share reward asks the game to show the share.
        assertEquals("[2:show]", heard.toString());
        PopApi.facebookListener = null;
    }
}
