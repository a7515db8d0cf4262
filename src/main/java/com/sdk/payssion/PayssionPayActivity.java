package com.sdk.payssion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hitalk.agcdk.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.net.RequestParams;
import app.pay.HttpTask;
import app.pay.HttpTask.HttpCallback;
import app.pay.LogUtil;
import app.pay.PrefsHelper;
import app.payment.PaymentCreateRequest;
import app.payment.PaymentDetailRequest;
import app.util.Digests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payssion checkout of a server order. It shows the order ("amount", "orderId"), creates the
 * payment at the payment host and then asks for its detail; the state the host answers (for
 * example "pending" until the user has paid) is shown, and the check button asks again.
 */
public class PayssionPayActivity extends Activity {
    /**
     * The payment host, from the setting "payssion.server", read at each request; a missing "/" at
     * its end is added.
     */
    public static String getServerUrl() {
        String url = System.getProperty("payssion.server", "https://payssion.example/api/v1/");
        return url.endsWith("/") ? url : url + "/";
    }

    public String amount = "";
    public String orderId = "";
    /**
     * The host's id of the created payment; empty until the create answer names it.
     */
    public String transactionId = "";
    public TextView stateView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_payssion_pay);
        Bundle bundle = getIntent().getExtras();
        amount = bundle.getString("amount", "");
        orderId = bundle.getString("orderId", "");
        LogUtil.showLog("PayssionPayActivity-onCreate-amount:" + amount + "----orderId:" + orderId);
        ((TextView) findViewById(R.id.pop_payssion_pay_amount)).setText(getString(R.string.pop_payssion_amount, amount));
        ((TextView) findViewById(R.id.pop_payssion_pay_order)).setText(getString(R.string.pop_payssion_order, orderId));
        stateView = findViewById(R.id.pop_payssion_pay_state);

        Button checkButton = findViewById(R.id.pop_payssion_pay_check_btn);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a payment yet, the create request is sent again.
                if (LogUtil.isBlank(transactionId)) {
                    createPayment();
                } else {
                    queryPayment();
                }
            }
        });
        Button closeButton = findViewById(R.id.pop_payssion_pay_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createPayment();
    }

    /**
     * The keys of the app's Payssion account, as stored in the prefs (empty when not stored).
     */
    public final String getApiKey() {
        return PrefsHelper.getString(this, "payssionApiKey");
    }

    public final String getSecret() {
        return PrefsHelper.getString(this, "payssionSecretKey");
    }

    /**
     * POST payment/create with the order; the signature is the MD5 of api_key, amount, currency,
     * order_id and the secret joined by '|'.
     */
    public final void createPayment() {
        PaymentCreateRequest request = new PaymentCreateRequest();
        request.apiKey = getApiKey();
        request.secret = getSecret();
        try {
            request.amount = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            request.amount = 0;
        }
        String currency = PrefsHelper.getString(this, "currency");
        request.currency = LogUtil.isBlank(currency) ? "USD" : currency;
        request.orderTitle = getString(R.string.pop_payssion_order, orderId);

        String amountText = String.format(Locale.US, "%.2f", request.amount);
        Map<String, Object> params = new HashMap<>();
        params.put("api_key", request.apiKey);
        params.put("amount", amountText);
        params.put("currency", request.currency);
        params.put("description", request.orderTitle);
        params.put("order_id", orderId);
        params.put("api_sig", Digests.md5(Digests.join(request.apiKey, amountText, request.currency, orderId, request.secret)));
        stateView.setText(R.string.pop_payssion_state_creating);
        LogUtil.showLog("PayssionPayActivity-create-orderId:" + orderId + "----amount:" + amountText + "----currency:" + request.currency);
        new HttpTask().start(this, 1, getServerUrl(), request.path, params, false, new HttpCallback() {
            @Override
            public void onResult(String value) {
                onPaymentAnswer(value, true);
            }
        });
    }

    /**
     * POST payment/getDetail for the created payment, signed by PaymentDetailRequest.
     */
    public final void queryPayment() {
        PaymentDetailRequest request = new PaymentDetailRequest();
        request.apiKey = getApiKey();
        request.secret = getSecret();
        request.orderId = orderId;
        request.transactionId = transactionId;
        RequestParams requestParams = new RequestParams();
        request.addSignedParams(requestParams);
        // A null value (user_agent) is left out rather than sent as the text "null".
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        LogUtil.showLog("PayssionPayActivity-getDetail-orderId:" + orderId + "----transactionId:" + transactionId);
        new HttpTask().start(this, 1, getServerUrl(), request.path, params, false, new HttpCallback() {
            @Override
            public void onResult(String value) {
                onPaymentAnswer(value, false);
            }
        });
    }

    /**
     * Both answers carry "result_code" (200 is OK) and a "transaction" with "transaction_id" and
     * "state". After a created payment its detail is asked for once.
     */
    public final void onPaymentAnswer(String value, boolean created) {
        LogUtil.showLog("PayssionPayActivity-answer-created:" + created + "----json:" + value);
        if ("fail".equals(value)) {
            stateView.setText(getString(R.string.pop_payssion_failed, getString(R.string.pop_network_anomaly)));
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            int resultCode = json.optInt("result_code");
            if (resultCode != 200) {
                stateView.setText(getString(R.string.pop_payssion_failed, resultCode + " " + json.optString("description")));
                return;
            }
            JSONObject transaction = json.optJSONObject("transaction");
            String state = "";
            if (transaction != null) {
                String id = transaction.optString("transaction_id");
                if (!LogUtil.isBlank(id)) {
                    transactionId = id;
                }
                state = transaction.optString("state");
            }
            stateView.setText(getString(R.string.pop_payssion_state, state));
            if (created && !LogUtil.isBlank(transactionId)) {
                queryPayment();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            stateView.setText(getString(R.string.pop_payssion_failed, e.getMessage()));
        }
    }
}
