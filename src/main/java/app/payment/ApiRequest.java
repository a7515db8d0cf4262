/*
 * Serializable base for API calls, carrying the endpoint path, credentials and an enabled flag
 * that starts true; subclass constructors set the path.
 */
package app.payment;

import java.io.Serializable;

public class ApiRequest implements Serializable {
    private static final long serialVersionUID = 1504078460601618763L;
    public boolean enabled = true;
    public String path;
    public String apiKey;
    public String secret;

    public final void setPath(String path) {
        this.path = path;
    }
}
