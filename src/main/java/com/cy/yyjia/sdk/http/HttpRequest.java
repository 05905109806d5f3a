package com.cy.yyjia.sdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects request parameters as string pairs in a HashMap, so iteration order is unspecified.
 */
public class HttpRequest {
    private Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        // Putting an existing key replaces its earlier value.
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
