/*
 * Shows one Text item in a RelativeLayout. setData stores the item, tags the view with its
 * chapter, puts the text into a single CustomTextView and places that view by the item's location
 * code. When the proxy is a PageEditActivity, touching the text reports the Text to it for
 * editing.
 */
package com.belnelix.xiaoqingshu.edit.mediaview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.edit.activity.PageEditActivity;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy;
import com.belnelix.xiaoqingshu.view.text.CustomTextView;

public class TextMediaView extends RelativeLayout {

    private CustomTextView mTextView;
    private Text data;
    private PhotoEditProxy mPhotoEditProxy;

    /**
     * The text view is created and added once here, so every later setData reuses it and its
     * RelativeLayout params.
     */
    public TextMediaView(Context context, PhotoEditProxy photoEditProxy) {
        super(context);
        mPhotoEditProxy = photoEditProxy;
        mTextView = new CustomTextView(context);
        mTextView.setId(R.id.tv_edit_contnet);
        addView(mTextView);
    }

    public void setData(Text data) {
        this.data = data;
        setTag(data.getChapter());
        initTextView();
    }

    public Text getData() {
        return data;
    }

    private void initTextView() {
        mTextView.setText(data);
        setTextLocation();
        if (mPhotoEditProxy != null) {
            // onDown fires on the first touch, so editing starts at once rather than after a
            // completed tap. Returning false leaves the event unhandled, so the text view's own
            // touch handling still runs.
            final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    if (mPhotoEditProxy instanceof PageEditActivity) {
                        mPhotoEditProxy.onTextEdit(data);
                    }
                    return false;
                }
            });
            mTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return mGestureDetector.onTouchEvent(motionEvent);
                }
            });
        }
    }

    private void setTextLocation() {
        // The cast holds because the text view was added to this RelativeLayout, which gives it
        // RelativeLayout params.
        LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
        // A location of 0 means none was set, so one is derived from the effect's alignment and
        // written back into data: align 0 or 5 gives 4, align 2 gives 5 and align 7 gives 6. Any
        // other alignment keeps 0.
        if (data.getLocation() == 0) {
            switch (data.getEffect().getAlign()) {
                case 0:
                    data.setLocation(4);
                    break;
                case 2:
                    data.setLocation(5);
                    break;
                case 5:
                    data.setLocation(4);
                    break;
                case 7:
                    data.setLocation(6);
                    break;
            }
        }
        // Codes 1 to 9 form a three-by-three grid: 7-9 top, 4-6 vertically centered and 1-3
        // bottom, each row ordered start, center, end. For example, align 7 gives location 6,
        // which pins the text to the end edge, vertically centered. A code outside 1-9 adds no
        // rule and leaves the RelativeLayout default, top-start.
        switch (data.getLocation()) {
            case 1:
                layoutParams.addRule(ALIGN_PARENT_START);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                break;
            case 2:
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(CENTER_HORIZONTAL);
                break;
            case 3:
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(ALIGN_PARENT_END);
                break;
            case 4:
                layoutParams.addRule(ALIGN_PARENT_START);
                layoutParams.addRule(CENTER_VERTICAL);
                break;
            case 5:
                layoutParams.addRule(CENTER_IN_PARENT);
                break;
            case 6:
                layoutParams.addRule(ALIGN_PARENT_END);
                layoutParams.addRule(CENTER_VERTICAL);
                break;
            case 7:
                layoutParams.addRule(ALIGN_PARENT_TOP);
                layoutParams.addRule(ALIGN_PARENT_START);
                break;
            case 8:
                layoutParams.addRule(ALIGN_PARENT_TOP);
                layoutParams.addRule(CENTER_HORIZONTAL);
                break;
            case 9:
                layoutParams.addRule(ALIGN_PARENT_TOP);
                layoutParams.addRule(ALIGN_PARENT_END);
                break;
        }
        mTextView.setLayoutParams(layoutParams);
    }
}
