/*
 * Serializable response type for payment detail calls, with no fields of its own.
 */
package app.payment;

public final class PaymentDetailResponse extends ApiResponse  {
    private static final long serialVersionUID = -1043565623643609921L;
}
