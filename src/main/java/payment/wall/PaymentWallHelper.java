/*
 * Logs the start of a PaymentWall payment, along with a registration date read from preferences,
 * and saves the order ID and price under fixed preference keys. Both methods run the same steps,
 * so a call to either one overwrites the values that the previous call saved.
 */
package payment.wall;

import android.content.Context;

import com.sdk.listener.LogListener;

import app.pay.PrefsHelper;
import app.pay.LogUtil;

public final class PaymentWallHelper {

    public static LogListener logListener;

    public static void startPayment(Context context, String orderId, String productId, String price, String description) {
        // The date comes from whatever was stored earlier under this key, and the log line shows
        // whatever this read returns.
        String registrationDate = PrefsHelper.getString(context, "PaymentWallRegistrationDate");
        StringBuilder builder = new StringBuilder().append("PaymentWall-startPayment-orderId:").append(orderId).append("productId:").append(productId).append("-------price:").append(price).append("------description:").append(description).append("-------registrationDate:");
        LogUtil.showLog(builder.append(registrationDate).toString());
        // Only order ID and price are persisted; productId and description appear only in the log
        // line.
        PrefsHelper.putString(context, "paymentWallOrderId", orderId);
        PrefsHelper.putString(context, "paymentWallPrice", price);
    }

    public static void startPaymentRecord(Context context, String orderId, String productId, String price, String description) {
        String registrationDate = PrefsHelper.getString(context, "PaymentWallRegistrationDate");
        StringBuilder builder = new StringBuilder().append("PaymentWall-startPayment-orderId:").append(orderId).append("productId:").append(productId).append("-------price:").append(price).append("------description:").append(description).append("-------registrationDate:");
        LogUtil.showLog(builder.append(registrationDate).toString());
        PrefsHelper.putString(context, "paymentWallOrderId", orderId);
        PrefsHelper.putString(context, "paymentWallPrice", price);
    }
}
