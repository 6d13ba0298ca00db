/*
 * Builds the app's dialogs from one shared base, so every dialog gets the same button colors, and
 * each preset adds its own text and blocks dismissal.
 */
package com.belnelix.xiaoqingshu.base;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belnelix.xiaoqingshu.R;

/**
 * The app's MaterialDialog builders: a plain one, and ones preset for waiting, saving and
 * uploading that the caller finishes (progress style, max) and shows.
 */
public class DialogFactory {

    public static MaterialDialog.Builder createBuilder(Context context) {
        // Positive buttons use the accent color, and negative and neutral buttons share
        // base_dialog_negative.
        return new MaterialDialog.Builder(context)
                .positiveColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.base_dialog_negative)
                .neutralColorRes(R.color.base_dialog_negative);
    }

    public static MaterialDialog.Builder createProcessBuilder(Context context) {
        // progress(true, 0) gives an indeterminate spinner. With cancelable(false), back and
        // outside taps don't dismiss it, so the caller must dismiss it.
        return createBuilder(context)
                .content(R.string.base_dialog_wait)
                .progress(true, 0)
                .cancelable(false);
    }

    public static MaterialDialog.Builder createSaveBuilder(Context context) {
        // Like the upload preset, this leaves progress unset for the caller.
        return createBuilder(context)
                .content(R.string.base_dialog_save)
                .cancelable(false);
    }

    public static MaterialDialog.Builder createUploadBuilder(Context context) {
        return createBuilder(context)
                .title(R.string.base_dialog_upload_title)
                .content(R.string.base_dialog_upload)
                .cancelable(false);
    }
}
