/*
 * Serializable settings type with no fields of its own.
 */
package app.payment;

import java.io.Serializable;

public final class Settings implements Serializable
{
    private static final long serialVersionUID = -603200689376774043L;
}
