/*
 * Lays out a fixed set of tappable title chips in wrapped rows and reports the tapped title with
 * its paired subtitle. The constructor pairs the static title and subtitle arrays into an ordered
 * map. The first layout with a non-zero width stores that width and runs init. init measures each
 * title and collects chips into mTextViews. Whenever the running width reaches the view width, it
 * flushes the collected chips as one row through addOneLine. Each chip's click handler looks up
 * its own text in the map, so titles must stay unique and match the map keys exactly.
 */
package com.belnelix.xiaoqingshu.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelix.xiaoqingshu.R;
import com.belnelix.xiaoqingshu.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreTitlesView extends LinearLayout {
    /**
     * TITLES and SUBTITLES are paired by index, so SUBTITLES needs at least as many entries as
     * TITLES or the constructor throws ArrayIndexOutOfBoundsException.
     */
    private static String[] TITLES;
    private static String[] SUBTITLES;
    private OnTitleClickListener mOnTitleClickListener;

    static {
        TITLES = new String[] {
                "一周年快乐",
                "刚好遇见你",
                "余生请多指教",
                "在北京的日子",
                "Our Story",
                "爱很简单",
                "小幸运",
                "微风轻轻起",
                "你好，X先生",
                "小宝贝"
        };

        SUBTITLES = new String[] {
                "只是爱上你，就已怦然欢喜",
                "遇见你是我最美丽的意外",
                "把自己送给最爱的你",
                "致那些值得留住的记忆",
                "Fall in love with u",
                "致我最爱的X先生",
                "用尽一生的好运遇见你",
                "我好喜欢你",
                "没有全世界 但是我有你",
                "愿你被世界温柔对待"
        };
    }

    /**
     * Row width limit in pixels, copied from getWidth() on the first usable layout and read by
     * init.
     */
    private int mWidth;

    private int paddingLR = ResourceUtils.getDimen(R.dimen.pre_title_paddint_w);
    private int paddingTB = ResourceUtils.getDimen(R.dimen.pre_title_paddint_h);
    private int marginLR = ResourceUtils.getDimen(R.dimen.pre_title_margin_w);

    private int lineMarginTop = ResourceUtils.getDimen(R.dimen.pre_line_margin_top);

    /**
     * Insertion order is kept, so chips appear in array order. A duplicate title would collapse
     * into one entry that keeps its first position but takes the last subtitle.
     */
    private Map<String, String> mTitles = new LinkedHashMap();//有顺序
    /**
     * Chips waiting for the current row; init clears it after each flush because addOneLine does
     * not.
     */
    private List<TextView> mTextViews = new ArrayList<>();
    /**
     * Running width of the current row, counting each chip's text plus both paddings and both
     * margins.
     */
    private int lineWidth;

    private void init() {
        for (String title : mTitles.keySet()) {
            TextView titleView = newTitle();
            titleView.setText(title);

            // Measures the raw text width with the chip's own 14sp paint, before the view itself
            // is measured.
            int measuredWidth = (int) Layout.getDesiredWidth(titleView.getText(), titleView.getPaint());
            // The padding and margin values must match the ones newTitle applies. For example, 100
            // px of text with paddingLR 10 and marginLR 5 gives 130.
            int width = measuredWidth + paddingLR + paddingLR + marginLR + marginLR;//Padding 和Margin
            lineWidth += width;
            // The comparison is strict, so a row that would exactly reach mWidth also wraps.
            // Example with mWidth 300 and three 130 px chips: totals 130 and 260 stay, then 390
            // flushes the first two and the third starts the next row at 130.
            if (lineWidth < mWidth) {
                mTextViews.add(titleView);
            } else {
                //一行已满
                addOneLine();
                //重新计算
                lineWidth = width;
                mTextViews.clear();
                mTextViews.add(titleView);
            }
        }
        // Flushes the last partial row; this also runs when no title was added, leaving one empty
        // row.
        addOneLine();
    }

    /**
     * newLine attaches the row to this layout first, and then the pending chips are moved into it.
     */
    private void addOneLine() {
        LinearLayout line = newLine();
        for (TextView title : mTextViews) {
            line.addView(title);
        }
    }

    public PreTitlesView(Context context) {
        this(context, null);
    }

    public PreTitlesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreTitlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        for (int i = 0; i < TITLES.length; i++) {
            mTitles.put(TITLES[i], SUBTITLES[i]);
        }

        // Rows stack top to bottom while each row lays out its chips horizontally.
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        mOnTitleClickListener = onTitleClickListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A width of zero marks "not built yet", so rows are added only once, on the first layout
        // that reports a non-zero width.
        if (mWidth == 0 && getWidth() > 0) {
            mWidth = getWidth();
            init();
        }
    }

    @NonNull
    private TextView newTitle() {
        final TextView item = new TextView(getContext());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(ResourceUtils.getColor(R.color.colorAccent));
        item.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        item.setBackgroundResource(R.drawable.bg_pre_title);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = marginLR;
        item.setLayoutParams(layoutParams);

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleClickListener != null) {
                    // The chip's current text is the map key, so changing the text later would
                    // make the lookup return null.
                    String title = item.getText().toString();
                    String subtitle = mTitles.get(title);
                    mOnTitleClickListener.OnTitleClick(title, subtitle);
                }
            }
        });

        return item;
    }

    @NonNull
    private LinearLayout newLine() {
        // Each row wraps its content and is added to this layout immediately, spaced by
        // lineMarginTop.
        LinearLayout line = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = lineMarginTop;
        line.setLayoutParams(layoutParams);
        line.setOrientation(LinearLayout.HORIZONTAL);
        addView(line);
        return line;
    }


    public interface OnTitleClickListener {
        void OnTitleClick(String title, String subtitle);
    }
}
