/*
 * Compresses in two decodes. A bounds-only pass picks a power-of-two sample size. The real decode
 * is then turned by its Exif orientation and scaled so its long side fits 1920 px, and write
 * stores it as a JPEG under files/luban with a time-and-random name. Callers chain
 * with(context).load(file) before get or handRotate, because both read the loaded file.
 */
package com.belnelix.xiaoqingshu.utils.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression: decodes the image at a reduced sample size, turns it upright from its Exif
 * orientation, scales its long side down to at most 1920 px and writes it as a JPEG into the
 * app's own storage, returning the new file's path.
 */
public class Luban {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;

    private final File mDir;
    private File mFile;

    private Luban(Context context) {
        mDir = new File(context.getFilesDir(), "luban");
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    /**
     * Compresses the loaded file; returns the compressed copy's path.
     */
    public String get() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        // With inJustDecodeBounds only the size fields are filled; a non-positive long side means
        // no image size could be read.
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + mFile);
        }
        int sample = 1;
        // Doubles the sample while one more halving would keep the side at or above 1920. For 8000
        // px: 8000/2 = 4000 and 8000/4 = 2000 both pass, 8000/8 = 1000 stops, so sample 4 decodes
        // about 2000 px.
        while (longSide / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("can't decode " + mFile);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation(mFile));
        // Finishes on the decoded size: the 2000 px side above gets scale 0.96, giving 1920.
        // Images already within the limit are not enlarged.
        float scale = MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        // An upright image needing no scaling is written as decoded, without making a copy.
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return write(bitmap, QUALITY);
    }

    /**
     * Writes the loaded image turned clockwise by degree, at full quality; returns its path.
     */
    public String handRotate(int degree) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("can't decode " + mFile);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return write(bitmap, 100);
    }

    private static int orientation(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable Exif block counts as upright.
            return 0;
        }
    }

    private String write(Bitmap bitmap, int quality) throws IOException {
        if (!mDir.exists() && !mDir.mkdirs()) {
            throw new IOException("can't create " + mDir);
        }
        // The name joins the current millis and a random 0..9999 number, so two writes in the same
        // millisecond rarely clash.
        File out = new File(mDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + ".jpg");
        FileOutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } finally {
            os.close();
        }
        return out.getAbsolutePath();
    }
}
