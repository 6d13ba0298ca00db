/*
 * Collects options for a text-input sheet through chained setters and launches SheetActivity for a
 * result. The options are read only in start, which packs them into a serializable SheetConfig
 * under the "sheet_config" extra and starts the activity with a scene transition built from
 * TransitionHelper's pairs. Any option never set keeps its Java default: null for strings, 0 for
 * viewId and maxWord, false for the flags.
 */
package com.belnelix.xiaoqingshu.edit.builder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import com.belnelix.xiaoqingshu.edit.activity.SheetActivity;
import com.belnelix.xiaoqingshu.utils.TransitionHelper;

public class SheetBuilder {

    public static SheetBuilder from(Activity activity) {
        return new SheetBuilder(activity);
    }

    private Activity mContext;
    private Intent intent;

    private int viewId;

    private String hint;
    private String defaultContent;
    private String title;
    private int maxWord;
    private boolean singleLine;
    private boolean emoji;

    public SheetBuilder(Activity activity) {
        this.mContext = activity;
        this.intent = new Intent();
    }

    public SheetBuilder viewId(int viewId) {
        this.viewId = viewId;
        return this;
    }

    public SheetBuilder hint(String hint) {
        this.hint = hint;
        return this;
    }

    public SheetBuilder defaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
        return this;
    }

    public SheetBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SheetBuilder maxWord(int max) {
        this.maxWord = max;
        return this;
    }

    public SheetBuilder singleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return this;
    }

    public SheetBuilder emoji(boolean emoji) {
        this.emoji = emoji;
        return this;
    }

    public void start() {
        Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants(mContext, true);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(mContext, pairs);
        intent.setClass(mContext, SheetActivity.class);
        intent.putExtra("sheet_config", new SheetConfig(
                viewId,
                hint,
                defaultContent,
                title,
                maxWord,
                singleLine,
                emoji
        ));
        // The result comes back to the launching activity's onActivityResult under
        // SheetActivity.REQUEST_CODE, which is how it tells this sheet apart.
        mContext.startActivityForResult(intent, SheetActivity.REQUEST_CODE, compat.toBundle());

        // Dropping the activity and intent releases the activity reference, so each builder serves
        // a single launch and start should not be called again.
        intent = null;
        mContext = null;
    }
}
