/*
 * Drives the floating ball through the host's commands. Each test logs in from the game side and
 * then clicks, waits or drags, and checks which window is in front and where the ball sits.
 * RoundViewManager is a singleton whose static fields (windowManager, isNearLeft) can outlive a
 * test, so beforeStart closes any leftover ball before the host builds MainActivity. The first
 * test also restarts the game to check that the ball follows the new activity and that exiting
 * removes every ball window.
 */
package floatview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;

import com.hitalk.cdk.HitalkHwOpenSDK;
import com.sdk.customservice.ShowFAQActivity;
import com.sdk.login.PersonalCenterDialogActivity;
import com.sdk.login.floats.roundview.ui.RoundWindowBigView;
import com.sdk.login.floats.roundview.ui.RoundWindowHideView;
import com.sdk.login.floats.roundview.ui.RoundWindowSmallView;

import host.JobTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BallJobsTest extends JobTest {

    /** The ball of an earlier test's game is closed, as the game's exit closes it. */
    @Override
    protected void beforeStart() {
        // JobTest.startGame calls this before it creates and starts the host, so the singleton
        // holds no ball from a previous game when this test's MainActivity comes up.
        RoundViewManager.getInstance().closeRoundView(null);
    }

    /**
     * Dismisses the authorization portrait, then sends the login call as the game would; the ball
     * is then the front window. The cast fails the test with a ClassCastException if anything else
     * is in front.
     */
    private RoundWindowSmallView login() throws Exception {
        send("click authorized_portrait_close", "game {\"func\":\"login\"}");
        return (RoundWindowSmallView) host.front();
    }

    @Test
    public void clickOpensTheMenuAndBackReturnsToTheBall() throws Exception {
        login();
        // A tap on the small ball opens the menu, which then becomes the front window.
        send("click pop_round_small_ball", "screen");
        assertTrue(host.front() instanceof RoundWindowBigView);
        saw("iv_googgao_linearLayout LinearLayout");
        send("click iv_back");
        assertTrue(host.front() instanceof RoundWindowSmallView);
        // Opening the menu again and tapping its content image takes the screen back to the small
        // ball.
        send("click pop_round_small_ball", "click iv_content");
        assertTrue(host.front() instanceof RoundWindowSmallView);
        // The user-center entry of a freshly opened menu starts PersonalCenterDialogActivity,
        // which covers the ball.
        send("click pop_round_small_ball", "click iv_user_center");
        assertTrue(host.front() instanceof PersonalCenterDialogActivity);
        // Back closes the personal center; the service entry in the menu that is shown again then
        // starts the FAQ screen.
        send("back", "click iv_service");
        assertTrue(host.front() instanceof ShowFAQActivity);
        send("back", "game {\"func\":\"exit\"}");
        // The game opened again: the ball shows through the new screen's window manager.
        send("restart");
        login();
        // After the restart, the manager's static window manager must be the one of the activity
        // the SDK holds now, not the one from the first run.
        assertSame(HitalkHwOpenSDK.getInstance().activity.getSystemService(Context.WINDOW_SERVICE), RoundViewManager.windowManager);
        send("game {\"func\":\"exit\"}");
        // After exit, the application's window manager may hold no view whose class is in a
        // roundview package, which means every ball window was removed.
        WindowManagerImpl windows = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            assertFalse(view.getClass().getName(), view.getClass().getName().contains(".roundview."));
        }
    }

    @Test
    public void idleBallHidesAndItsClickBringsItBack() throws Exception {
        login();
        // Runs the looper for 3.5 s of wall-clock time with no touches; the ball must have turned
        // into the half-hidden view, docked at x 0.
        send("wait 3500");
        RoundWindowHideView half = (RoundWindowHideView) host.front();
        assertEquals(0, ((android.view.WindowManager.LayoutParams) half.getLayoutParams()).x);
        send("click pop_round_hide_ball");
        assertTrue(host.front() instanceof RoundWindowSmallView);
    }

    @Test
    public void releaseDocksToTheNearerSide() throws Exception {
        RoundWindowSmallView ball = login();
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        assertEquals(0, ball.params.x);
        // The start height divides before multiplying: for a height of 800, 800 / 3 is 266 and
        // times 2 gives 532, not 533.
        assertEquals(height / 3 * 2, ball.params.y);
        // The x a ball docked to the right edge must have: the screen width minus the ball's own
        // width.
        int right = RoundViewManager.getInstance().screenWidth - ball.getWidth();
        // Drags the ball to 60% of the screen width, so that for a width of 1000 it is released at
        // x 600, past the middle, and must dock to the right.
        send("drag pop_round_small_ball " + (int) (RoundViewManager.getInstance().screenWidth * 0.6f) + " 20");
        assertFalse(RoundViewManager.isNearLeft);
        assertEquals(right, ball.params.x);
        // docked right, the menu comes from pop_right: the ball image at its end
        send("click pop_round_small_ball");
        RoundWindowBigView menu = (RoundWindowBigView) host.front();
        ViewGroup row = (ViewGroup) menu.getChildAt(0);
        // Docked to the right, the parent of the ball image must be the last child of the menu's
        // first row.
        assertEquals(row.getChildCount() - 1, row.indexOfChild((View) menu.contentImage.getParent()));
        send("click iv_back");
        ball = (RoundWindowSmallView) host.front();
        // Releases at 40% of the width, which is left of the middle, so the ball docks back to x
        // 0.
        send("drag pop_round_small_ball " + (int) (RoundViewManager.getInstance().screenWidth * 0.4f) + " 20");
        assertTrue(RoundViewManager.isNearLeft);
        assertEquals(0, ball.params.x);
    }
}
