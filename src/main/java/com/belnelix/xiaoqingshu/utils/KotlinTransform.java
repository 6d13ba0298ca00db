/*
 * Casts any object unchecked to the caller's inferred type, so a mismatch surfaces later as a
 * ClassCastException where the result is used.
 */
package com.belnelix.xiaoqingshu.utils;

public class KotlinTransform {

    public static <T> T transform(Object object) {
        return (T) object;
    }
}
