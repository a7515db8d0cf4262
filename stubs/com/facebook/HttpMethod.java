// Stand-in for the Facebook SDK (com.facebook.HttpMethod).
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
