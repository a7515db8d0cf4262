/*
 * Exercises small helpers under Robolectric: LogUtil's email check and JSON-list parser, the code
 * countdown that hands its button back, and ToastUtil, which shows a toast only while
 * ActivityStateChecker says the app is in front. The timed tests move the main looper's clock by
 * hand, so none of them waits in real time.
 */
package app.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import support.CodeCountDownTimer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HelperRulesTest {

    @Test
    public void emailCheck() {
        assertTrue(LogUtil.isEmail("ann@example.com"));
        assertTrue(LogUtil.isEmail("a.b-c_d@mail.example.co"));
        // A domain written as an address in square brackets is accepted.
        assertTrue(LogUtil.isEmail("ann@[10.0.0.1]"));
        assertFalse(LogUtil.isEmail("ann@example"));
        assertFalse(LogUtil.isEmail("ann.example.com"));
        assertFalse(LogUtil.isEmail("ann smith@example.com"));
        // A last domain part of a single letter is rejected.
        assertFalse(LogUtil.isEmail("ann@example.c"));
    }

    @Test
    public void jsonListParsing() {
        List<Map<String, Object>> list = LogUtil.parseJsonList("[{\"name\":\"A\",\"id\":1},{\"name\":\"B\"}]");
        assertEquals(2, list.size());
        assertEquals("A", list.get(0).get("name"));
        // Numbers come back as Integer, so the value equals the int 1.
        assertEquals(1, list.get(0).get("id"));
        assertEquals("B", list.get(1).get("name"));
        assertEquals(Collections.emptyList(), LogUtil.parseJsonList("[]"));
        // A JSON object instead of an array gives null, and so does null input; neither gives an
        // empty list.
        assertNull(LogUtil.parseJsonList("{\"name\":\"A\"}"));
        assertNull(LogUtil.parseJsonList(null));
        // a broken element ends the list with what came before it
        assertEquals(1, LogUtil.parseJsonList("[{\"name\":\"A\"},2,{\"name\":\"C\"}]").size());
    }

    @Test
    public void countdownEnablesItsButtonAgainAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        button.setText("Send code");
        button.setEnabled(false);
        new CodeCountDownTimer(activity, button).start();
        // After 20 s the label reads 40s, so the count runs 60 s in all. Idling 41 s more passes
        // its end, and the original text and the enabled state return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("40s", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("Send code", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void toastShowsOnlyWhileTheAppIsInFront() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtil.show(activity, "shown");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown", ShadowToast.getTextOfLatestToast());

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[] {activity.getPackageName()});
        // Marking the only listed process as cached makes the app count as being in the
        // background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        assertTrue(ActivityStateChecker.isAppInBackground(activity));
        ToastUtil.show(activity, "hidden");
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast is still the first one, so the call made in the background showed
        // nothing.
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
    }
}
