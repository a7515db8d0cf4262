/*
 * Runs a half-second fade-in on a view, taking alpha from transparent to opaque with a
 * decelerating curve; a null view is ignored.
 */
package image.display;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public final class FadeInEffect implements Displayer {

    public static void fadeIn(View view) {
        if (view != null) {
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(fadeIn);
        }
    }
}
