/*
 * Sends purchase events to Facebook App Events through the static logger, which is assigned
 * outside this class; while it is null, logPurchase does nothing. Each call logs
 * fb_mobile_purchase with the price as its value and then fb_mobile_add_payment_info. When
 * googleFlag is "google", fb_mobile_spent_credits is logged between the two.
 */
package app.facebook;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import app.pay.LogUtil;

public final class PurchaseLogger {

    public static AppEventsLogger logger;

    public static void logPurchase(String contentId, String price, String googleFlag) {
        if (logger != null) {
            LogUtil.showLog("showPurchased-facebook-amount:" + contentId + "   price:" + price + "  flag:" + "1" + " googleFlag:" + googleFlag);
            LogUtil.showLog("showPurchased-facebook-1");
            Bundle bundle = new Bundle();
            bundle.putString("fb_num_items", "1");
            bundle.putString("fb_content_type", "product");
            bundle.putString("fb_content_id", contentId);
            bundle.putString("fb_currency", "USD");
            // price must parse as a double, for example "4.99". Otherwise NumberFormatException is
            // thrown and no event is logged. The currency is always set to USD, whatever the
            // price's actual currency.
            logger.logEvent("fb_mobile_purchase", Double.parseDouble(price), bundle);
            if ("google".equals(googleFlag)) {
                LogUtil.showLog("showPurchased-facebook-google");
                Bundle bundle2 = new Bundle();
                bundle2.putString("fb_content_type", "product");
                bundle2.putString("fb_content_id", contentId);
                logger.logEvent("fb_mobile_spent_credits", bundle2);
            }
            Bundle bundle3 = new Bundle();
            bundle3.putString("fb_success", "1");
            logger.logEvent("fb_mobile_add_payment_info", bundle3);
        }
    }
}
