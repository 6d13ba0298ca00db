package com.selrilio.timsdk.push;

import java.nio.charset.Charset;

/**
 * Custom message data comes Base64-encoded; decode gives back its UTF-8 text.
 */
public class Base64 {

    public static String decode(String data) {
        // Malformed input throws IllegalArgumentException; DEFAULT accepts line breaks.
        byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        // The bytes are always read as UTF-8, whatever the platform charset.
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
