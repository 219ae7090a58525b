// Stands in for xUtils' RequestParams: request headers, query string fields and form fields.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    /**
     * Keyed maps keep one value per name, so a repeated name replaces the earlier value; xUtils
     * keeps both.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public Map<String, String> getQueryStringParams() {
        return queryParams;
    }
}
