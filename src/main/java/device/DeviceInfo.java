package device;

import android.os.Build;

public final class DeviceInfo {
    /**
     * The hardware serial. From API 26 it needs READ_PHONE_STATE, and from API 29 it is withheld
     * from ordinary apps; a refused read gives Build.UNKNOWN ("unknown").
     */
    public static String getSerial() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }
}
