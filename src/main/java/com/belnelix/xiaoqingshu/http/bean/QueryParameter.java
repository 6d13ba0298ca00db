/*
 * Holds one key/value pair for a query string. The typed constructors store the value as
 * String.valueOf text, so 3 becomes "3", 2.5f becomes "2.5" and true becomes "true".
 */
package com.belnelix.xiaoqingshu.http.bean;

public class QueryParameter {
    private String key;
    private String value;

    public QueryParameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public QueryParameter(String key, int value) {
        this.key = key;
        this.value = String.valueOf(value);
    }

    public QueryParameter(String key, float value) {
        this.key = key;
        this.value = String.valueOf(value);
    }

    public QueryParameter(String key, double value) {
        this.key = key;
        this.value = String.valueOf(value);
    }

    public QueryParameter(String key, boolean value) {
        this.key = key;
        this.value = String.valueOf(value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
