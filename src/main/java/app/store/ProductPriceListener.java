/*
 * Caches Play product prices. When a price query succeeds with a non-empty list, each product's
 * one-time offer becomes a map of id, decimal price, currency and formatted price. The whole list
 * is saved as one preference string under ggUserSkulist. Failed or empty results write nothing,
 * leaving any earlier value in place.
 */
package app.store;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.text.TextBuilder;

/**
 * @description google product price listener
 */
public final class ProductPriceListener implements ProductDetailsResponseListener {

    /**
     * Used only for the preference write.
     */
    public final Context context;

    public ProductPriceListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
        LogUtil.showLog(TextBuilder
                .start("GooglePay-queryProductPriceCode-result:")
                .append(billingResult.getResponseCode())
                .toString());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A null list and an empty list are treated alike: nothing is stored.
            if (skuDetailsList != null && skuDetailsList.size()>0) {
                List<Map<String,String>> skuListPrice = new ArrayList<>();
                for (ProductDetails skuDetails : skuDetailsList) {
                    LogUtil.showLog(TextBuilder
                            .start("GooglePay-queryProductPriceCode-skuDetails:")
                            .append(skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode())
                            .toString());
                    final Map<String,String> priceMap = new HashMap<>();
                    // Micros are divided by one million as a double, so 1990000 becomes 1.99,
                    // which is stored as the string "1.99".
                    double priceAmountMicros = skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000.0;
                    LogUtil.showLog("GooglePay-queryProductPriceCode-priceAmountMicros:" + priceAmountMicros);
                    priceMap.put("productId",skuDetails.getProductId());
                    priceMap.put("price",String.valueOf(priceAmountMicros));
                    priceMap.put("currencyCode",skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    priceMap.put("formattedPrice",skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    skuListPrice.add(priceMap);
                }
                // The list is stored in its toString form, such as [{productId=a, price=1.99,
                // ...}], so readers must parse that format. HashMap key order within each entry is
                // not fixed.
                PrefsHelper.putString(context,"ggUserSkulist",skuListPrice.toString());
            }
        }
    }

}
