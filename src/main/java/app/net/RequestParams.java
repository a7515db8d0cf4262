package app.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put. A null value is kept as null.
 */
public final class RequestParams {
    public final Map<String, String> params = new LinkedHashMap<>();

    // A single put overload keeps put(key, null) unambiguous.
    public void put(String key, String value) {
        params.put(key, value);
    }
}
