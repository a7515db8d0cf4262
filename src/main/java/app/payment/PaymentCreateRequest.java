/*
 * Request for creating a payment, holding amount, currency, order title, return and notify URLs
 * and an untyped extras map; the constructor sets the path to payment/create.
 */
package app.payment;

import java.util.HashMap;

public final class PaymentCreateRequest extends ApiRequest {
    private static final long serialVersionUID = -4555425813633860933L;

    public String currency;
    public HashMap extras = new HashMap();
    public String notifyUrl;
    public String orderTitle;
    public String returnUrl;
    public double amount;

    public PaymentCreateRequest()
    {
        setPath("payment/create");
    }
}
