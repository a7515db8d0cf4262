package app.form;

import android.os.Build;

public enum Alignment {
    START,
    CENTER,
    END;
    public static final boolean RTL_SUPPORTED = Build.VERSION.SDK_INT >= 17;

    Alignment() {
    }

}
