// Stand-in for Google Play Billing Library (com.android.billingclient.api.BillingClient).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A billing client that takes no payment. It connects at once; the product catalogue is the
 * setting {@code billing.products=<id>:<price micros>:<currency>,...} (one-time products only);
 * a purchase flow always ends with USER_CANCELED and no purchase. The only purchases there are
 * the ones a test adds with {@link #addTestPurchase(Purchase)}. Every listener runs on the main
 * thread.
 */
public final class BillingClient {

    /** Purchases added by tests; shared by all clients of the process. */
    private static final List<Purchase> testPurchases = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test-only: makes a purchase exist, as if the user had paid in the store. Nothing else
     * creates a purchase. It is answered by queryPurchasesAsync(INAPP) until it is consumed.
     */
    public static void addTestPurchase(Purchase purchase) {
        synchronized (testPurchases) {
            testPurchases.add(purchase);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers the asked products that the catalogue has, in the order asked. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!ready) {
            postProductDetails(listener, new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), new ArrayList<ProductDetails>());
            return;
        }
        List<ProductDetails> found = new ArrayList<ProductDetails>();
        String catalogue = System.getProperty("billing.products");
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (!ProductType.INAPP.equals(product.productType) || catalogue == null) {
                continue;
            }
            for (String entry : catalogue.split(",")) {
                String[] parts = entry.trim().split(":");
                if (parts.length == 3 && parts[0].equals(product.productId) && parts[1].trim().matches("\\d+")) {
                    long micros = Long.parseLong(parts[1].trim());
                    String currency = parts[2].trim();
                    found.add(new ProductDetails(parts[0], ProductType.INAPP,
                            new ProductDetails.OneTimePurchaseOfferDetails(micros, currency, formatPrice(micros, currency))));
                    break;
                }
            }
        }
        postProductDetails(listener, new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * Opens no store page and takes no payment: returns OK for the launch, then tells the
     * PurchasesUpdatedListener that the user cancelled (with no purchases).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        StringBuilder ids = new StringBuilder();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            ids.append(ids.length() == 0 ? "" : ",").append(p.productDetails.getProductId());
        }
        System.out.println("billing: purchase flow for " + ids + " (account " + params.obfuscatedAccountId + ") closed unpaid");
        post(new Runnable() {
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "closed unpaid"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Answers the test purchases for one-time products; subscriptions have none. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<Purchase>();
        if (!ready) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        } else {
            result = new BillingResult(BillingResponseCode.OK, "");
            if (ProductType.INAPP.equals(params.productType)) {
                synchronized (testPurchases) {
                    purchases.addAll(testPurchases);
                }
            }
        }
        post(new Runnable() {
            public void run() {
                listener.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    /** Consumes (removes) the purchase with that token: OK, or ITEM_NOT_OWNED when there is none. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        boolean removed = false;
        if (ready) {
            synchronized (testPurchases) {
                for (Iterator<Purchase> it = testPurchases.iterator(); it.hasNext(); ) {
                    if (token.equals(it.next().getPurchaseToken())) {
                        it.remove();
                        removed = true;
                        break;
                    }
                }
            }
        }
        final BillingResult result = !ready
                ? new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")
                : removed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
        post(new Runnable() {
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    private static void postProductDetails(final ProductDetailsResponseListener listener, final BillingResult result, final List<ProductDetails> list) {
        post(new Runnable() {
            public void run() {
                listener.onProductDetailsResponse(result, list);
            }
        });
    }

    /** E.g. 990000 micros of USD gives "$0.99". */
    private static String formatPrice(long micros, String currencyCode) {
        BigDecimal amount = BigDecimal.valueOf(micros).movePointLeft(6);
        try {
            Currency currency = Currency.getInstance(currencyCode);
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(currency);
            format.setMinimumFractionDigits(Math.max(0, currency.getDefaultFractionDigits()));
            format.setMaximumFractionDigits(Math.max(0, currency.getDefaultFractionDigits()));
            return format.format(amount);
        } catch (IllegalArgumentException e) {
            return currencyCode + " " + amount.toPlainString();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("a PurchasesUpdatedListener is needed");
            }
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
