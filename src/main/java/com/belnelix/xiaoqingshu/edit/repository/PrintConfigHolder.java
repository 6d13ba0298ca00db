/*
 * Static holder for print limits and the product page link; the link is read lazily from SPClient.
 */
package com.belnelix.xiaoqingshu.edit.repository;

import android.net.Uri;
import android.text.TextUtils;

import com.belnelix.xiaoqingshu.db.sp.SPClient;

public class PrintConfigHolder {
    private final static int minPhotoCanSelect = 20;

    private static String productHtmlHref;

    private static int maxPhotoCanSelect;
    private static final int maxPhotoOnePage = 4;
    private static int maxPageCount = 40;

    public static int getMinPhotoCanSelect() {
        return minPhotoCanSelect;
    }
    public static int getMaxPageCount() { return maxPageCount;}
    public static int getMaxPhotoOnePage() {
        return maxPhotoOnePage;
    }
    public static int getMaxPhotoCanSelect() {
        return maxPhotoCanSelect;
    }

    public static Uri getProductHtmlUri() {
        // Reads from preferences again on each call while the cached value is empty, so a value
        // stored later is picked up; an empty stored value parses to an empty Uri.
        if(TextUtils.isEmpty(productHtmlHref)) {
            productHtmlHref = SPClient.getString("product_html_herf", "");
        }
        return Uri.parse(productHtmlHref);
    }


}
