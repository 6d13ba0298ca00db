/*
 * Decodes bitmaps from a resource or a file at a reduced size and then scales them to an exact
 * width and height. Each public method decodes twice: once for bounds only, to learn the source
 * size, then for pixels with a power-of-two sample size from calculateInSampleSize;
 * createScaleBitmap finally stretches the result to the requested dimensions.
 */
package com.belnelix.xiaoqingshu.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 类说明：获取bitmap
 */

public class BitmapUtils {

    /**
     * 由于图片太大会产生OOM，把图片缩小解决问题
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within the requested size keep a sample size of 1 and are later scaled
        // up, not down.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles while both halved dimensions still exceed the request, so the decoded image
            // stays larger than requested. Example: 4000x3000 to 800x600 gives halves 2000 and
            // 1500; 1 -> 2 -> 4, then 1500/4 = 375 is not above 600, so 4 is returned and the
            // decode is about 1000x750.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight, int inSampleSize) {
        // Stretches to exactly dstWidth x dstHeight without keeping aspect ratio; filter false
        // skips bilinear filtering.
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
        // createScaledBitmap can return the source itself when sizes already match; recycling it
        // then would break the returned bitmap.
        if (src != dst) {
            src.recycle();
        }
        return dst;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // With bounds-only decoding no pixels are loaded; only outWidth and outHeight are filled
        // for the sample-size step.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Must be reset before the second decode, otherwise it would again return no pixel data.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

        return createScaleBitmap(bitmap, reqWidth, reqHeight, options.inSampleSize);
    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth,
                                                     int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        return createScaleBitmap(bitmap, reqWidth, reqHeight, options.inSampleSize);
    }
}
