/*
 * Stand-in for J2V8's V8Array: the arguments handed to a function of the Rhino-backed V8 runtime.
 */
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

public class V8Array {
    private final List<Object> items = new ArrayList<>();

    public V8Array(V8 runtime) {
    }

    public V8Array push(String value) {
        items.add(value);
        return this;
    }

    Object[] values() {
        return items.toArray();
    }

    public void release() {
        items.clear();
    }
}
