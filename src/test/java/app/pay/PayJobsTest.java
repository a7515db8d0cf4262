/*
 * Drives the pay flow end to end through the JobTest host. Commands go in as the game would send
 * them, and the assertions match the lines the host prints for server calls, toasts, screens,
 * billing and analytics events. Each pay call returns the order id read from the logged order-init
 * answer. Tests then look that id up in PayStorage, in preferences or in later lines. beforeStart
 * sets the billing product list before the host starts, so the sku list saved at start carries
 * gem_100 with price 0.99.
 */
package app.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.hitalk.cdk.HitalkHwOpenSDK;

import host.JobTest;
import host.StartHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import app.store.BillingConnectionListener;
import app.store.GooglePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayJobsTest extends JobTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Override
    protected void beforeStart() {
        set("billing.products", "gem_100:990000:USD");
    }

    /**
     * Sends a pay command and returns the order id found in the newest host line that contains the
     * order-init marker. It returns null if that line has no order_id. It locks host.lines while
     * scanning, because other threads append to the list.
     */
    private String pay(int payId, String productId, String price) throws Exception {
        send("game {\"func\":\"pay\",\"payId\":" + payId + ",\"productId\":\"" + productId
                + "\",\"productName\":\"gems\",\"price\":\"" + price + "\",\"amount\":0.99}");
        synchronized (host.lines) {
            String line = host.lines.get(host.lines.size() - 1);
            // The scan walks backwards from the newest line. If no line has the marker, it stops
            // at index 0 and uses the first line.
            for (int i = host.lines.size() - 1; i >= 0 && !line.contains("initSDKPayOrder-----json"); i--) {
                line = host.lines.get(i);
            }
            // 12 is the length of "\"order_id\":\"", so the substring starts at the id and ends at
            // the id's closing quote.
            int at = line.indexOf("\"order_id\":\"");
            return at < 0 ? null : line.substring(at + 12, line.indexOf('"', at + 12));
        }
    }

    private void login() throws Exception {
        send("game {\"func\":\"login\"}");
    }

    @Test
    public void orderIsCreatedSavedAndServerErrorsShown() throws Exception {
        // Paying before login gives the not-logged-in toast; its result is ignored.
        pay(2, "gem_100", "gem_100");
        saw("toast: code:-1  ,msg:not logged in");
        login();
        String orderId = pay(2, "gem_100", "gem_100");
        saw("server: common/order-init", "pay_id=2", "product_id=gem_100");
        Map<String, String> record = PayStorage.queryOrders(ctx, orderId, 2);
        assertEquals("2", record.get("pay_id"));
        // The amount from the pay command is stored under otherParameters.
        assertEquals("0.99", record.get("otherParameters"));
        // Once the language preference is ru, the failed request for an unknown product shows its
        // toast in Russian.
        PrefsHelper.putString(ctx, "popsdklang", "ru");
        pay(2, "nope", "nope");
        saw("toast: запрос не удался!");
    }

    @Test
    public void payIdPicksTheFlow() throws Exception {
        login();
        String order16 = pay(16, "gem_100", "gem_100");
        assertEquals("16", PayStorage.queryOrders(ctx, order16, 2).get("pay_id"));
        String order118 = pay(118, "gem_100", "gem_100");
        // Pay ids 118 and 121 keep their order id under nOrderId, and 125 keeps it under
        // paymentWallOrderId.
        assertEquals(order118, PrefsHelper.getString(ctx, "nOrderId"));
        String order121 = pay(121, "gem_100", "gem_100");
        assertEquals(order121, PrefsHelper.getString(ctx, "nOrderId"));
        String order125 = pay(125, "gem_100", "gem_100");
        assertEquals(order125, PrefsHelper.getString(ctx, "paymentWallOrderId"));
        // Pay id 124 goes to Google Play, and no pay id used in this test opens the payssion
        // screen.
        pay(124, "gem_100", "gem_100");
        saw("googlePay-googlePayShow-skuId:gem_100");
        assertFalse(printed("screen: com.sdk.payssion.PayssionPayActivity"));
    }

    @Test
    public void googlePlayLaunchesBillingAndGameHearsCancel() throws Exception {
        assertTrue(PrefsHelper.getString(ctx, "ggUserSkulist").contains("price=0.99"));
        login();
        String orderId = pay(9, "gem_100", "gem_100");
        // Pay id 9 opens the billing flow with the order id as its account. The flow closes
        // unpaid, and the game hears -200008 on its pay func.
        saw("billing: purchase flow for gem_100 (account " + orderId + ") closed unpaid");
        saw("to game: sendToJS", "\"func\":\"pay\"", "\"code\":-200008");
    }

    @Test
    public void googlePlayErrorsGiveTheirCodes() throws Exception {
        login();
        // Passing gem_500 in the price field gives a toast carrying -200012 and gem_500.
        pay(9, "gem_100", "gem_500");
        saw("toast:", "-200012", "gem_500");
        // a failed connection retries up to 21 times, then the game hears -200010
        // (billing's own answer: the stand-in always connects)
        Constructor<BillingResult> unavailable = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        unavailable.setAccessible(true);
        BillingConnectionListener listener = new BillingConnectionListener();
        // conFlag is read after each failure, so the loop stops as soon as the listener's count
        // passes 21.
        while (GooglePay.conFlag < 22) {
            listener.onBillingSetupFinished(unavailable.newInstance(3, "unavailable"));
        }
        send("wait 100");
        saw("googlePay-googleConnetion-onBillingSetupFinished-conFlag:21");
        saw("to game: sendToJS", "\"code\":-200010");
        // A disconnect after that sends -200004 to the game.
        listener.onBillingServiceDisconnected();
        send("wait 100");
        saw("to game: sendToJS", "\"code\":-200004");
    }

    @Test
    public void addedPurchaseIsReportedAndConsumed() throws Exception {
        login();
        String orderId = pay(9, "gem_100", "gem_100");
        // Two purchases are queued: one carries the order id as its account, and one carries none.
        // The next pay call on id 9 picks them up before it creates its own order.
        BillingClient.addTestPurchase(new Purchase("{\"p\":1}", "sig1", Collections.singletonList("gem_100"), "tok1", orderId));
        BillingClient.addTestPurchase(new Purchase("{\"p\":2}", "sig2", Collections.singletonList("gem_100"), "tok2", null));
        pay(9, "gem_100", "gem_100");
        saw("server: pay/notify", "order_id=" + orderId);
        saw("server: common/order-init", "pay_id=9", "product_id=gem_100", "platform=1");
        saw("paySuccess-json:", "\"state\":0", "\"order_id\":\"" + orderId);
        saw("firebase event: purchase", orderId);
        saw("googlePay-handlePurchase-onConsumeResponse-ok");
        // The consumed order's stored record is gone.
        assertNull(PayStorage.queryOrders(ctx, orderId, 2));
        // Exactly two purchase events are logged, matching the two queued purchases.
        assertEquals(2, host.lines.stream().filter(l -> l.startsWith("firebase event: purchase")).count());
    }

    @Test
    public void storedOrderIsReplayedAtInit() throws Exception {
        login();
        String orderId = pay(2, "gem_100", "gem_100");
        // the payment's own server confirms the order; the app has not heard of it
        HttpURLConnection c = (HttpURLConnection) new URL(base + "pay/notify?order_id=" + orderId).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        // Starting a new StartHost runs init again. Init finds the stored order, calls pay/makeup,
        // logs the purchase with 0.99 and deletes the record.
        host = new StartHost();
        host.start();
        saw("server: pay/makeup", "order_id=" + orderId, "pay_id=2");
        saw("facebook event: fb_mobile_purchase", "0.99");
        assertNull(PayStorage.queryOrders(ctx, orderId, 2));
    }

    @Test
    public void payssionShowsTheOrderUnpaid() throws Exception {
        login();
        String orderId = pay(7, "gem_100", "gem_100");
        // Pay id 7 opens the payssion screen and creates the payment with the order's amount.
        saw("screen: com.sdk.payssion.PayssionPayActivity");
        saw("server: payment/create", "amount=0.99", "order_id=" + orderId);
        send("click pop_payssion_pay_check_btn", "screen");
        saw("pop_payssion_pay_order", orderId);
        saw("pop_payssion_pay_state", "Payment state: pending");
    }

    /** The loading dialog of an order: closed by its own dismiss and its own watchdog only. */
    @Test
    public void loadingDialogsCloseOnlyThemselves() throws Exception {
        Activity game = HitalkHwOpenSDK.getInstance().activity;
        LoadingDialog.show(game);
        AlertDialog loading = LoadingDialog.dialog;
        // dismiss still closes the dialog opened by show, even though showNoTime opened another
        // one after it.
        LoadingDialog.showNoTime(game);
        LoadingDialog.dismiss();
        LoadingDialog.dismissNoTime();
        assertFalse(loading.isShowing());
        // An earlier dialog's watchdog (11 s) leaves a later one open.
        LoadingDialog.show(game);
        LoadingDialog.dismiss();
        // Timeline: the first dialog opens at 0 s and is dismissed. The later one opens at 5 s. At
        // 12 s the first one's 11 s watchdog has fired, and the later dialog is still open. At 17
        // s it has passed its own 11 s mark (16 s) and is shut.
        send("wait 5000");
        LoadingDialog.show(game);
        AlertDialog later = LoadingDialog.dialog;
        send("wait 7000");
        assertTrue(later.isShowing());
        send("wait 5000");
        assertFalse(later.isShowing());
    }

    @Test
    public void payStorageSavesQueriesAndDeletesByOrderId() {
        // Order o1 is saved twice, with 0 and then 1 before the extra field. Each delete call
        // names one of these numbers, and only after both are deleted does every query on o1
        // return null. Order o2 stays untouched throughout.
        PayStorage.saveRecord(ctx, 9, "s1", "acc", "gem_100", "r1", "cp1", "t", "sig", 0, "", "o1", "0.99");
        PayStorage.saveRecord(ctx, 9, "s1", "acc", "gem_100", "r1", "cp1", "t", "sig", 1, "{}", "o1", "0.99");
        PayStorage.saveRecord(ctx, 2, "s2", "acc", "gem_500", "r2", "cp2", "t", "sig", 0, "", "o2", "4.99");
        assertEquals("gem_100", PayStorage.queryOrders(ctx, "o1", 2).get("productId"));
        assertEquals("{}", PayStorage.queryOrders(ctx, "o1", 4).get("extra"));
        PayStorage.deleteRecord(ctx, "o1", 0);
        PayStorage.deleteRecord(ctx, "o1", 1);
        assertNull(PayStorage.queryOrders(ctx, "o1", 2));
        assertNull(PayStorage.queryOrders(ctx, "o1", 4));
        assertEquals("4.99", PayStorage.queryOrders(ctx, "o2", 2).get("otherParameters"));
    }
}
