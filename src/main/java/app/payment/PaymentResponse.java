/*
 * Serializable response type for payment calls, with no fields of its own.
 */
package app.payment;

public final class PaymentResponse extends ApiResponse {
    private static final long serialVersionUID = 5230529738037356231L;
}
