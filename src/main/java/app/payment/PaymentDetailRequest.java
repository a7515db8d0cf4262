/*
 * Request for a payment's details by transaction and order id, using the path payment/getDetail.
 * addSignedParams puts the key, both ids and a source tag into the given RequestParams, then adds
 * an api_sig derived from the same values plus the secret.
 */
package app.payment;

import android.util.Log;

import app.net.RequestParams;
import app.util.Digests;

public final class PaymentDetailRequest extends ApiRequest {
    private static final long serialVersionUID = 3509803164306370338L;

    public String transactionId = "";
    public String orderId = "";

    /**
     * apiKey and secret come from ApiRequest and must be set before this call. Example: key k,
     * transaction t, order o and secret s are signed as md5("k|t|o|s"); a null part is joined as
     * an empty string.
     */
    public final void addSignedParams(RequestParams params) {
        String signatureBase;
        Log.e("keyvalue", "GetDetailRequest");
        Log.e("keyvalue", "PayssionRequest");
        params.put("user_agent", null);
        params.put("source", "PayssionSDK");
        params.put("api_key", this.apiKey);
        params.put("transaction_id", this.transactionId);
        params.put("order_id", this.orderId);
        // the signature is the MD5 of the key, ids and secret joined by '|'
        signatureBase = Digests.join(this.apiKey, this.transactionId, this.orderId, this.secret);
        String apiSig = Digests.md5(signatureBase);
        params.put("api_sig", apiSig);
        Log.v("GetDetail", "api_sig=" + apiSig);
    }

    public PaymentDetailRequest() {
        setPath("payment/getDetail");
    }
}
