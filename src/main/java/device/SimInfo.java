package device;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimInfo {
    /**
     * The SIM operator as its MCC+MNC code, e.g. "25001". Empty without a ready SIM.
     */
    public static String getSimOperatorByMnc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String operator = telephonyManager.getSimOperator();
        return operator == null ? "" : operator;
    }
}
