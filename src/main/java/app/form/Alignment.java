/*
 * Lists start, center and end alignment, and flags whether the running Android version supports
 * right-to-left layout.
 */
package app.form;

import android.os.Build;

public enum Alignment {
    START,
    CENTER,
    END;
    public static final boolean RTL_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    Alignment() {
    }

}
