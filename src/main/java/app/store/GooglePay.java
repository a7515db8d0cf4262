/*
 * Connects the Play Billing client, looks up product details and owned purchases, and passes every
 * purchase the store returns to handlePurchase, which reports it to the server and then consumes
 * it. initGooglePay has to run first: it stores the context and builds the static client that the
 * other methods check for null before any billing call. Purchases arrive both from
 * PurchaseUpdateListener after a purchase flow and from queryPurchases, which queryProductPrices
 * and googlePayShow start alongside their detail lookups. Each failure reaches payListener as a
 * negative code and is also sent as a crash log tagged googleplay.
 */
package app.store;

import android.content.Context;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.hitalk.agcdk.R;
import com.sdk.listener.LogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pay.ClickThrottle;
import app.pay.HttpTask;
import app.pay.LoadingDialog;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.pay.ToastUtil;

import analytics.InitPayOrderSimpleCallback;
import analytics.PopApi;

public final class GooglePay {

    /**
     * Built by initGooglePay and null until then; each method skips its billing calls while it is
     * null, and googlePayShow rebuilds it in that case.
     */
    public static BillingClient billingClient;
    /**
     * Context kept from the last initGooglePay call; the listeners get no context of their own, so
     * their toasts, preference reads and crash logs all go through this field.
     */
    public static Context appContext;

    /**
     * Read only by handlePurchase, which sends it to reportPaySuccess for purchases that already
     * carry an order id; the order-creation branch does not use it.
     */
    public static float productPrice;

    public static int payType;

    // billing connection failures so far (BillingConnectionListener: 1-21 retry, 22-23 report)
    public static int conFlag;

    // pay result listener
    public static LogListener payListener;

    /**
     * One shared listener instance given to the client builder, so the result of every purchase
     * flow started on this client lands in PurchaseUpdateListener.
     */
    public static PurchaseUpdateListener purchaseListener = new PurchaseUpdateListener();

    /**
     * Turns purchase-flow results into actions: an OK list goes purchase by purchase to
     * handlePurchase, a cancel is reported as -200008 and every other outcome as -200009, each to
     * payListener if set and as a crash log holding the response code.
     */
    private static final class PurchaseUpdateListener implements PurchasesUpdatedListener {

        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            // Both conditions must hold; an OK response with a null list falls past the cancel
            // check into the last branch and is reported as -200009.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                LogUtil.showLog("googlePay-purchaseUpdateListener-purchases:" + purchases);
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }

            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                LogUtil.showLog("googlePay-purchaseUpdateListener-usercancel");
                if (payListener != null) {
                    payListener.onPayError(-200008, "googlePay-purchaseUpdateListener-usercancel");
                }
                StringBuffer data = new StringBuffer();
                data.append("goole-play-onError:failed code=-200008")
                        .append("---result:").append(result.getResponseCode());
                PopApi.getInstance().reportCrashLog(appContext, LogUtil.getDeviceInfo(appContext), data, "googleplay");
            } else {
                LogUtil.showLog("googlePay-purchaseUpdateListener-error");
                if (payListener != null) {
                    payListener.onPayError(-200009, "googlePay-purchaseUpdateListener-error:" + result.getResponseCode());
                }
                StringBuffer data = new StringBuffer();
                data.append("goole-play-onError:failed code=-200009")
                        .append("---result:").append(result.getResponseCode());
                PopApi.getInstance().reportCrashLog(appContext, LogUtil.getDeviceInfo(appContext), data, "googleplay");
            }
        }
    }

    /**
     * Replaces any earlier client with a new one bound to purchaseListener and starts an
     * asynchronous connection whose outcome goes to BillingConnectionListener; until that
     * connection finishes, isReady returns false and googlePayShow reports -200002.
     */
    public static void initGooglePay(Context context) {
        appContext = context;
        LogUtil.showLog("googlePay-initGooglePay");

        billingClient = BillingClient.newBuilder(context).setListener(purchaseListener).enablePendingPurchases().build();
        LogUtil.showLog("googlePay-googleConnetion");
        if (billingClient != null) {
            billingClient.startConnection(new BillingConnectionListener());
        }

    }

    /**
     * Loads the product list stored as JSON under paySelectProduct, turns each entry with a
     * product_id into an in-app product, and sends one details request whose answer goes to
     * ProductPriceListener. When the stored value equals "fail" or is empty, nothing is queried at
     * all.
     */
    public static void queryProductPrices(final Context context) {
        List<QueryProductDetailsParams.Product> productListQueryParams = new ArrayList<>();
        String paySelectProductJson = PrefsHelper.getString(context, "paySelectProduct");
        LogUtil.showLog("GooglePay-queryProductPriceCode-paySelectProductJson:" + paySelectProductJson);
        if (!"fail".equals(paySelectProductJson) && !"".equals(paySelectProductJson)) {
            // Entries that are null or have no product_id are dropped and other values become
            // strings; for example [{"product_id":"gem_1"},{"price":5}] leaves only gem_1.
            List<Map<String, Object>> payList = LogUtil.parseJsonList(paySelectProductJson);
            List<String> list = new ArrayList<>();
            if (payList.size() > 0) {
                for (int i = 0; i < payList.size(); i++) {
                    if (payList.get(i) != null && payList.get(i).get("product_id") != null) {
                        list.add(payList.get(i).get("product_id").toString());
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(list.get(i))
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
                    productListQueryParams.add(product);
                }
            }

            QueryProductDetailsParams queryProductDetailsParams = null;
            // An empty id list leaves the params null, so neither the owned-purchase query nor the
            // details request is sent; otherwise owned in-app purchases are queried too.
            if (productListQueryParams.size() > 0) {
                queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productListQueryParams).build();
                queryPurchases(BillingClient.ProductType.INAPP);
            }
            // The details request also needs a client; without one, queryPurchases above has
            // already skipped its query as well.
            if (billingClient != null && queryProductDetailsParams != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductPriceListener(context));
            }
        }
    }

    /**
     * Starts a purchase of one product when the client is ready: it looks up that product's
     * details as a subscription for payId 124 or as in-app otherwise, shows a loading dialog and
     * passes skuId, orderId and payId to GooglePayResultListener. An owned-purchase query for the
     * same product type is sent alongside. A client that is not ready reports -200002, and a
     * missing client reports -200003.
     */
    public static void googlePayShow(String skuId, String orderId, int payId) {
        LogUtil.showLog("googlePay-googlePayShow-skuId:" + skuId + "--billingClient:" + billingClient + "----orderId:" + orderId);
        if (null != billingClient) {
            LogUtil.showLog("googlePay-googlePayShow-isReady:" + billingClient.isReady());
            if (billingClient.isReady()) {
                List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                QueryProductDetailsParams params = null;
                if (payId == 124) {//googlesubs
                    skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(BillingClient.ProductType.SUBS).build());
                    params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
                    queryPurchases(BillingClient.ProductType.SUBS);
                } else {
                    skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(BillingClient.ProductType.INAPP).build());
                    params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
                    queryPurchases(BillingClient.ProductType.INAPP);
                }
                LoadingDialog.show(appContext);
                billingClient.queryProductDetailsAsync(params, new GooglePayResultListener(skuId, orderId, payId));

            } else {
                // The toast and the error carry the text stored under googleplayerror instead of a
                // fixed message; this class never writes that key.
                String msg = PrefsHelper.getString(appContext, "googleplayerror");
                ToastUtil.show(appContext, appContext.getString(R.string.pop_error_code) + ":" + msg + appContext.getString(R.string.google_play_error_code));
                if (payListener != null) {
                    payListener.onPayError(-200002, msg);
                }
                StringBuffer data = new StringBuffer();
                data.append("goole-play-onError:failed code=-200002")
                        .append("---skuId:").append(skuId)
                        .append("---orderId:").append(orderId)
                        .append("---payId:").append(payId);
                PopApi.getInstance().reportCrashLog(appContext, LogUtil.getDeviceInfo(appContext), data, "googleplay");
            }
        } else {
            ToastUtil.show(appContext, appContext.getString(R.string.pop_error_code) + ":-200003" + appContext.getString(R.string.google_play_error_code));
            // Builds a new client, but its connection completes asynchronously, so this request
            // still fails and the purchase has to be started again.
            initGooglePay(appContext);
            if (payListener != null) {
                payListener.onPayError(-200003, "Google Play failed to initialize,Please try again later");
            }
            StringBuffer data = new StringBuffer();
            data.append("goole-play-onError:failed code=-200003")
                    .append("---skuId:").append(skuId)
                    .append("---orderId:").append(orderId)
                    .append("---payId:").append(payId);
            PopApi.getInstance().reportCrashLog(appContext, LogUtil.getDeviceInfo(appContext), data, "googleplay");
        }

    }

    /**
     * Queries the owned purchases of the given product type and handles each one.
     **/
    public static void queryPurchases(String productType) {
        // A blank product type is treated as INAPP.
        if (LogUtil.isBlank(productType)) {
            productType = BillingClient.ProductType.INAPP;
        }
        // Without a client the query is skipped and no error is reported.
        if (billingClient != null) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                    .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    // Every owned purchase in an OK answer is reported and consumed through
                    // handlePurchase; an OK answer with a null list does nothing.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.showLog("googlePay-googleQueryPurchases-purchases:" + purchases);
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        LogUtil.showLog("googlePay-googleQueryPurchases-usercancel");
                        if (payListener != null) {
                            payListener.onPayError(-200005, "googlePay-googleQueryPurchases-usercancel");
                        }
                        StringBuffer data = new StringBuffer();
                        data.append("goole--play-onError:failed code=-200005")
                                .append("---result:").append(billingResult.getResponseCode());
                        PopApi.getInstance().reportCrashLog(appContext, LogUtil.getDeviceInfo(appContext), data, "googleplay");
                    } else {
                        LogUtil.showLog("googlePay-googleQueryPurchases-error:" + billingResult.getResponseCode());
                        if (payListener != null) {
                            payListener.onPayError(-200006, "googlePay-googleQueryPurchases-error:" + billingResult.getResponseCode());
                        }
                        StringBuffer data = new StringBuffer();
                        data.append("goole-play-onError:failed code=-200006")
                                .append("---result:").append(billingResult.getResponseCode());
                        PopApi.getInstance().reportCrashLog(appContext, LogUtil.getDeviceInfo(appContext), data, "googleplay");
                    }
                }
            });
        }
    }

    /**
     * Reports the purchase to the server (creating an order first when it carries no order id)
     * and then consumes it.
     **/
    public static void handlePurchase(Purchase purchase) {

        String originalJson = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        String orderId = "";
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // The account id attached to the purchase serves as the order id; without account
        // identifiers it stays empty and a server order is created first.
        if (accountIdentifiers != null) {
            orderId = accountIdentifiers.getObfuscatedAccountId();
        }
        String productId = "";
        // Only the first product id of the purchase is reported or used for a new order.
        if (purchase.getSkus() != null) {
            List<String> product_ids = purchase.getSkus();
            productId = product_ids.get(0);
        }

        LogUtil.showLog("googlePay-orderId：" + orderId + "----productId:" + productId + "-----signature:" + signature + "----originalJson:" + originalJson);


        // Blank order id: a new order is requested from common/order-init with the stored server,
        // role, game, app and account values, and InitPayOrderSimpleCallback is built with the
        // product id, purchase JSON and signature.
        if (LogUtil.isBlank(orderId)) {
            // Both branches report pay id 9.
            int payId = 9;
            PopApi api = PopApi.getInstance();
            Context context = appContext;
            String serverId = PrefsHelper.getString(context, "userOnlineServerId");
            String cRoleId = PrefsHelper.getString(context, "userOnlineRoleId");
            int gameId = PrefsHelper.getInt(context, "popgameId");
            int appId = PrefsHelper.getInt(context, "popappId");
            String gameAccount = PrefsHelper.getString(context, "game_account");
            Map<String, Object> params = new HashMap<>();
            params.put("pay_id", payId);
            params.put("game_id", gameId);
            params.put("app_id", appId);
            params.put("server_id", serverId);
            params.put("game_account", gameAccount);
            params.put("role_id", cRoleId);
            params.put("product_id", productId);
            params.put("platform", 1);
            LogUtil.showLog("initSDKPayOrder2=post:" + params.toString() + "----productPrice:" + 0 + "----signInfo:");
            ClickThrottle.lastClickTime = 0;
            new HttpTask().start(context, 1, PopApi.baseUrl, "common/order-init", params, false, new InitPayOrderSimpleCallback(api, context, productId, originalJson, signature));
        } else {
            // Known order id: the purchase is reported at once with the stored productPrice and
            // payListener.
            PopApi.getInstance().reportPaySuccess(appContext, 9, productId, "", originalJson, signature, productPrice, "", orderId, 0, payListener);
        }

        // Consumption is requested in both branches right after the report or order request has
        // been started; its result goes to GooglePayConsumeListener, and a consumed in-app product
        // can be bought again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener consumeListener = new GooglePayConsumeListener();
        // With no client the purchase stays unconsumed and no error is reported.
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, consumeListener);
        }

    }
}
