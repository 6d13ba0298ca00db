/*
 * Timeline row: the constructor inflates its layout and binds child views into the package-private
 * fields. One Text model, built once, is refilled with each date and drawn in a typeface loaded
 * from assets, while callers hide connector pieces for the first or last row.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Effect;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Font;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;
import com.belnelix.xiaoqingshu.view.text.CustomTextView;

public class TimeLineView extends FrameLayout {

    View mViewPoint;
    TextView mTvXu;
    View mLine1;
    View mLine2;
    CustomTextView mTvDate;
    RelativeLayout mRlContainer;

    public TimeLineView(Context context) {
        this(context, null);
    }

    private Text mText;
    private Typeface mTypeface;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating must come before ButterKnife.bind, since the binding looks the child views up
        // by id and fails if they are absent.
        addView(LayoutInflater.from(context).inflate(R.layout.view_timeline, null));
        initText();
        ButterKnife.bind(this);
        mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/futura-condensed.ttf");
    }

    private void initText() {
        // Id -1 and the fixed colour, font size and box size are shared by every date this view
        // shows; setDate only swaps the chapter text.
        mText = new Text();
        mText.setId(-1);
        Effect effect = new Effect();
        effect.setVertical(2);
        effect.setAlign(2);
        mText.setEffect(effect);
        Font font = new Font();
        font.setSize(30);
        font.setLineHeight(30);
        mText.setFont(font);
        mText.setColor("#aaabb2");
        mText.setSize(new int[]{ResourceUtils.getDimen(R.dimen.timeline_date_w), ResourceUtils.getDimen(R.dimen.timeline_date_h)});
    }

    public void setDate(String date) {
        // A null or empty date leaves the text and the container's visibility unchanged.
        if (!TextUtils.isEmpty(date)) {
            mText.setChapter(date);
            mTvDate.setText(mText);
            mRlContainer.setVisibility(VISIBLE);
            if (null != mTypeface) {
                mTvDate.applyFont(mTypeface);
            }
        }
    }

    public void hideTopLine() {
        mViewPoint.setVisibility(GONE);
        mRlContainer.setVisibility(GONE);
        mTvXu.setVisibility(VISIBLE);
        // INVISIBLE keeps the line's space in the layout, unlike the GONE calls above.
        mLine1.setVisibility(INVISIBLE);
    }

    public void hideBottomLine() {
        mLine2.setVisibility(INVISIBLE);
    }
}
