/*
 * Checks how PaymentDetailRequest signs its parameters, and what PreferenceStore.clearKey leaves
 * behind, under Robolectric.
 */
package app.payment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.net.RequestParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentCallsTest {

    @Test
    public void signsKeyIdsAndSecretJoinedByBar() throws Exception {
        PaymentDetailRequest request = new PaymentDetailRequest();
        request.apiKey = "key1";
        request.secret = "s3cret";
        request.transactionId = "T42";
        request.orderId = "O7";
        RequestParams params = new RequestParams();

        // api_sig must be the MD5 of the API key, transaction id, order id and secret joined by
        // "|". The three plain fields are added beside it.
        request.addSignedParams(params);

        // The expected signature is built here on its own, with %02x for each byte, so leading
        // zeros are kept and the letters are lowercase.
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest("key1|T42|O7|s3cret".getBytes(StandardCharsets.UTF_8));
        StringBuilder expected = new StringBuilder();
        for (byte b : digest) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), params.params.get("api_sig"));
        assertEquals("key1", params.params.get("api_key"));
        assertEquals("T42", params.params.get("transaction_id"));
        assertEquals("O7", params.params.get("order_id"));
    }

    @Test
    public void clearKeyLeavesAnEmptyString() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("card", "4242").commit();

        // clearKey writes an empty string under the key instead of removing it. That is why the
        // read with a null default returns "".
        new PreferenceStore(context).clearKey("card");

        assertEquals("", prefs.getString("card", null));
    }
}
