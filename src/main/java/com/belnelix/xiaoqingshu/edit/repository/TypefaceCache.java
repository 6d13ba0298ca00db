/*
 * A size-bounded map from font file name to loaded Typeface, plus the bundled content font, which
 * is loaded from assets when the class initialises.
 */
package com.belnelix.xiaoqingshu.edit.repository;

import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext;

public class TypefaceCache extends SimpleArrayMap<String, Typeface> {

    private static final int MAX_SIZE = 50;
    public static final Typeface CONTENT_TYPEFACE = Typeface.createFromAsset(LoveBookApplicationContext.getContext().getAssets(),
            "fonts/" + "BigruixianRegularGB2.0" + ".TTF");

    @Override
    public Typeface put(String key, Typeface value) {
        // At 50 entries one entry is removed before inserting; SimpleArrayMap orders entries by
        // key hash, so index 0 is not the oldest entry.
        if(size() >= MAX_SIZE) {
            removeAt(0);
        }
        return super.put(key, value);
    }
}
