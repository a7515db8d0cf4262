/*
 * Serializable base type for API responses, with no fields.
 */
package app.payment;

import java.io.Serializable;

public class ApiResponse implements Serializable {
    private static final long serialVersionUID = -6707086485574644457L;
}
