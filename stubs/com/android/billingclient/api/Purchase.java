// Stand-in for Google Play Billing Library (com.android.billingclient.api.Purchase).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A purchase. The stand-in never makes one: only a test builds it and hands it to
 * {@link BillingClient#addTestPurchase(Purchase)}.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final List<String> skus;
    private final String purchaseToken;
    private final String obfuscatedAccountId;

    public Purchase(String originalJson, String signature, List<String> skus, String purchaseToken, String obfuscatedAccountId) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.skus = Collections.unmodifiableList(new ArrayList<String>(skus));
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Null when the purchase carries no obfuscated account id. */
    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    @Override
    public String toString() {
        return "Purchase{json=" + originalJson + ", token=" + purchaseToken + "}";
    }
}
