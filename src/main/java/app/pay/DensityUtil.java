package app.pay;

import android.content.Context;

public final class DensityUtil {
    /**
     * Converts dp to whole pixels for the screen density, rounding to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
