/*
 * Renders a Text model as a custom-drawn block of text, laid out either as horizontal rows or as
 * vertical columns. setText and setFont load a typeface through FontRepository. When the typeface
 * arrives, applyFont reads size, colour, alignment and content from the model, rebuilds the paint,
 * wraps the source lines to the container width or height, and writes the resulting text box into
 * the RelativeLayout params. onDraw then paints from the fields that pass filled in. In vertical
 * mode each character advances by the font spacing, except single ASCII letters, digits, '.' and
 * '-', which advance by their measured width and are drawn along a vertical path.
 */
package com.belnelix.xiaoqingshu.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text;
import com.belnelix.xiaoqingshu.edit.repository.FontRepository;
import com.belnelix.xiaoqingshu.utils.Format;
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomTextView extends View {

    /**
     * Only DIRECTION_RIGHT changes anything: initTextContent reverses the characters of each line
     * in horizontal mode, or the order of the lines in vertical mode.
     */
    public static final int DIRECTION_DEFAULT = 0;
    public static final int DIRECTION_LEFT    = 1;
    public static final int DIRECTION_RIGHT   = 2;

    /**
     * In horizontal drawing ALIGN_TOP and ALIGN_DEFAULT fall to the left-aligned branch; in
     * vertical drawing ALIGN_CENTER and ALIGN_RIGHT shift a column downward inside the text
     * height.
     */
    public static final int ALIGN_DEFAULT     = 0;
    public static final int ALIGN_LEFT        = 1;
    public static final int ALIGN_CENTER      = 2;
    public static final int ALIGN_RIGHT       = 3;
    public static final int ALIGN_TOP         = 4;

    /**
     * Only VERTICAL_VERTICAL selects column layout; every other value, including 0, is treated as
     * horizontal.
     */
    public static final int VERTICAL_DEFAULT    = 0;
    public static final int VERTICAL_HORIZONTAL = 1;
    public static final int VERTICAL_VERTICAL   = 2;

    private TextPaint mTextPaint;

    /** 文字内容 */
    private String mTextContent;
    /** 文字原始行*/
    private List<String> mSourceLines;
    /** 排版好的文字行 */
    private List<String> mWrapedLines;

    /**
     * lineHeight is the row pitch in horizontal mode and the per-column width used to size the
     * view in vertical mode.
     */
    private int lineHeight;
    private int textSize;
    /**
     * mTextWidth and mTextHeight are the measured bounding box of the wrapped text; the container
     * sizes are only the limits used for wrapping.
     */
    private int mTextWidth;
    private int mTextContainerWidth;
    private int mTextHeight;
    private int mTextContainerHeight;
    /**
     * Reused for every path-drawn character: drawVerticalText resets it before each use.
     */
    private Path mVerticalPath;

    private int align = ALIGN_DEFAULT;
    private int direction = DIRECTION_DEFAULT;
    private int vertical;
    private String textColor;

    /**
     * mFontSapcing comes from the paint's font spacing; it is the vertical advance of each
     * non-ASCII character and the horizontal pitch between drawn columns.
     */
    private float mFontSapcing;
    private Paint.FontMetrics mFontMetircs;

    private Text mText;
    private FontRepository mFontRepository = new FontRepository();

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subscribes to setFont and does nothing with the emitted line count except trigger a redraw;
     * errors are only printed.
     */
    public void setText(Text text){
        setFont(text).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer o) throws Exception {
                invalidate();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * mText must be stored before subscription, because applyFont reads every value from it; the
     * emitted value is the number of wrapped lines.
     */
    public Observable<Integer> setFont(Text text){
        mText = text;
        return mFontRepository.getTypeface(text).map(new Function<Typeface, Integer>() {
            @Override
            public Integer apply(Typeface typeface) throws Exception {
                applyFont(typeface);
                return mWrapedLines.size();
            }
        });
    }

    /**
     * Order matters: the paint needs textSize and colour from initTextVaule, wrapping needs the
     * paint and the container size, and setTextAreaSize needs the wrapped lines.
     */
    public void applyFont(Typeface typeface){
        initTextVaule();
        initTextPaint();
        mTextPaint.setTypeface(typeface);//每次更新字体都要重设字体
        wrapLines();
        setTextAreaSize();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initTextVaule(){
        align = mText.getEffect().getAlign();
        direction = mText.getEffect().getDirection();
        vertical = mText.getEffect().getVertical();
        textColor = mText.getColor();
        mTextContent = mText.getChapter();
        // An id of -1 uses the model's size values as they are; any other id converts them through
        // LayoutSizeUtils, and the same rule applies to line height and container size.
        textSize = mText.getId() == -1 ? mText.getFont().getSize() : LayoutSizeUtils.getValue(mText.getFont().getSize());
        lineHeight = mText.getId() == -1 ? mText.getFont().getLineHeight() : LayoutSizeUtils.getValue(mText.getFont().getLineHeight());
        // parentSize holds the container width at index 0 and its height at index 1.
        int [] parentSize = mText.getId() == -1 ? mText.getSize() : LayoutSizeUtils.getSize(mText.getSize());
        mTextContainerWidth = parentSize[0];
        mTextContainerHeight = parentSize[1];
        initTextContent();
    }

    private void initTextPaint(){

        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);

        if(!TextUtils.isEmpty(textColor)){
            mTextPaint.setColor(Color.parseColor(textColor));
        }

        mVerticalPath = new Path();
        mFontSapcing = mTextPaint.getFontSpacing();
        mFontMetircs = mTextPaint.getFontMetrics();
    }

    public void initTextContent() {
        // String.split drops trailing empty strings, so "a\n\n" gives ["a"], while "a\n\nb" keeps
        // the blank middle line and empty content gives [""].
        mSourceLines = new ArrayList<>(Arrays.asList(mTextContent.split("\n")));

        // Horizontal mode turns "abc" into "cba"; vertical mode keeps each line intact but
        // reverses the line order, so the first source line ends up in the last column.
        if (direction == DIRECTION_RIGHT) {
            if (vertical != VERTICAL_VERTICAL) {
                List<String> content = new ArrayList<>(mSourceLines.size());
                for (String s : mSourceLines) {
                    StringBuffer sb = new StringBuffer(s);
                    content.add(sb.reverse().toString());
                }
                mSourceLines.clear();
                mSourceLines.addAll(content);
            } else {
                Collections.reverse(mSourceLines);
            }
        }
    }

    private void wrapLines(){

        mWrapedLines = new ArrayList<>();

        if (vertical != VERTICAL_VERTICAL) {
            for (String s : mSourceLines) {
                wrapHorizontalOneLine(s);
            }
        } else {
            for (String s : mSourceLines) {
                wrapVerticalOneLine(s);
            }
        }
    }

    /**
     * Splits one source line recursively. breakText counts how many chars fit in the container
     * width. For example, with a width of 100 and every char 30 wide, "abcdefg" becomes "abc",
     * "def", "g". An empty line adds a single "", which keeps blank lines.
     */
    private void wrapHorizontalOneLine(String line) {

        float[] width = new float[]{0};
        int count = mTextPaint.breakText(line, 0, line.length(), true,
                mTextContainerWidth, width);
        // When not even one char fits, one whole code point is forced onto the row so the
        // recursion always shrinks the line.
        if (count == 0 && line.length() > 0) {
            count = Character.charCount(line.codePointAt(0));
        }
        if (count == line.length()) {
            mWrapedLines.add(line);
        } else {
            mWrapedLines.add(line.substring(0, count));
            wrapHorizontalOneLine(line.substring(count));
        }
    }

    /**
     * Vertical counterpart of the horizontal wrap, stepping by grapheme cluster and adding the
     * same advance that getOneLineTextHeight uses. For example, with a height of 100 and a spacing
     * of 30, the running heights are 30, 60, 90 and 120, so the fourth character stops the loop
     * and three characters are kept.
     */
    private void wrapVerticalOneLine(String line) {

        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(line);
        int start = iterator.first();
        int end = iterator.next();
        int height = 0;
        int lastEnd = 0;

        while (end != BreakIterator.DONE) {
            String character = line.substring(start, end);

            // height is an int, so the compound assignment truncates each float advance.
            height += isEnglishWord(character) ? getCharWidth(character) : mFontSapcing;
            // Stops before the character that would reach the container height, so lastEnd is the
            // last boundary that still fits; the first character is always kept.
            if (height >= mTextContainerHeight && lastEnd > 0)
                break;
            lastEnd = end;
            start = end;
            end = iterator.next();
        }

        // An empty line leaves lastEnd at 0, which equals its length, so it adds "" and ends the
        // recursion.
        if (lastEnd == line.length()) {
            mWrapedLines.add(line);
        } else {
            mWrapedLines.add(line.substring(0, lastEnd));
            wrapVerticalOneLine(line.substring(lastEnd));
        }

    }

    /**
     * Horizontal: the width is the widest measured row and the height is lineHeight times the row
     * count, so 3 rows at 40 give 120. Vertical: the width is lineHeight times the column count
     * and the height is the tallest column.
     */
    private void setTextAreaSize(){

        mTextWidth = 0;
        mTextHeight = 0;
        if (vertical != VERTICAL_VERTICAL) {
            for (String line : mWrapedLines) {
                float width = mTextPaint.measureText(line);
                mTextWidth = (int) Math.max(mTextWidth, width);
            }
            mTextHeight = lineHeight * mWrapedLines.size();
        } else {
            mTextWidth = lineHeight * mWrapedLines.size();
            for (String line : mWrapedLines) {
                float height = getOneLineTextHeight(line);
                mTextHeight = (int) Math.max(mTextHeight, height);
            }
        }
        // The layout params must be RelativeLayout.LayoutParams or null; any other type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        if(params != null){
            params.width = mTextWidth;
            params.height = mTextHeight;
            setLayoutParams(params);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!Format.isEmpty(mWrapedLines)){
            if(!TextUtils.isEmpty(mText.getBackgroundColor())){
                // formatColor replaces any background value not starting with '#' with a fixed
                // translucent white.
                canvas.drawColor(Color.parseColor(formatColor(mText.getBackgroundColor())));
            }
            canvas.save();
            if(vertical != VERTICAL_VERTICAL){
                drawHorizontalText(canvas);
            }else{
                drawVerticalText(canvas);
            }
            canvas.restore();
        }
    }

    private void drawHorizontalText(Canvas canvas){

        // Each baseline sits at the bottom of its lineHeight slot, raised by 90% of the descent:
        // with lineHeight 40 and descent 10, row 0 is at 31 and row 1 at 71.
        final float baselineOffset =  mFontMetircs.descent * 0.9f;

        for(int i = 0; i < mWrapedLines.size(); i++){
            String s = mWrapedLines.get(i);
            switch (align){
                case ALIGN_LEFT:
                    canvas.drawText(s, 0, lineHeight * (i + 1) - baselineOffset, mTextPaint);
                    break;
                case ALIGN_CENTER:
                    float width = mTextPaint.measureText(s);
                    // Centres the row within the widest row: with mTextWidth 200 and a row 120
                    // wide, x is 40.
                    canvas.drawText(s, (mTextWidth - width) / 2, lineHeight * (i + 1) - baselineOffset, mTextPaint);
                    break;
                case ALIGN_RIGHT:
                    float width1 = mTextPaint.measureText(s);
                    canvas.drawText(s, mTextWidth - width1, lineHeight * (i + 1) - baselineOffset, mTextPaint);
                    break;
                default:
                    canvas.drawText(s, 0, lineHeight * (i + 1) - baselineOffset, mTextPaint);
                    break;
            }
        }
    }

    private void drawVerticalText(Canvas canvas) {

        // With lineHeight 40 and textSize 30 the offset is 5, so column 2 with a spacing of 35
        // starts at x = 75.
        int offset = (lineHeight - textSize) / 2;
        BreakIterator iterator = BreakIterator.getCharacterInstance();

        for (int i = 0; i < mWrapedLines.size(); i++) {

            String line = mWrapedLines.get(i);
            float x = 0, y = 0;
            iterator.setText(line);
            int start = iterator.first();
            int end = iterator.next();
            int j = 0;

            while (end != BreakIterator.DONE) {
                String character = line.substring(start, end);
                x = i * mFontSapcing + offset;
                switch (align){
                    case ALIGN_CENTER:
                        // Moves a shorter column down by half the gap between the tallest column
                        // and this one; ALIGN_RIGHT below moves it down by the whole gap.
                        y = getCurretY(line, j) +  (mTextHeight - getOneLineTextHeight(line)) / 2f;
                        break;
                    case ALIGN_RIGHT :
                        y = getCurretY(line, j) +  (mTextHeight - getOneLineTextHeight(line));
                        break;
                    default:
                        y = getCurretY(line, j);
                        break;
                }

                // The path runs downward from the top of the character's slot to y, so the glyph
                // is laid along the column.
                if (isEnglishWord(character)) {
                    mVerticalPath.reset();
                    mVerticalPath.moveTo(x, y - getCharWidth(character));
                    mVerticalPath.lineTo(x, y);
                    //注意字符不同形状Y轴偏移,竖排英文有待优化
                    canvas.drawTextOnPath(character, mVerticalPath, 2, -mFontMetircs.descent + 3, mTextPaint);
                } else {
                    canvas.drawText(character, x, y, mTextPaint);
                }
                start = end;
                end = iterator.next();
                j++;
            }
        }
    }

    /**
     * Sums the advances of characters 0 through end inclusive, giving the bottom of that
     * character's slot, then raises it by half the gap between font spacing and text size. For
     * example, with a spacing of 36, textSize 30 and CJK characters, index 1 gives 72 - 3 = 69.
     */
    private int getCurretY(String line, int end){
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(line);
        int start = iterator.first();
        int endd = iterator.next();
        int height = 0;
        int j  = 0;

        while (endd != BreakIterator.DONE && j <= end) {
            String character = line.substring(start, endd);
            height += isEnglishWord(character) ? getCharWidth(character) : mFontSapcing;
            start = endd;
            endd = iterator.next();
            j++;
        }

        return height - (int)((mFontSapcing - textSize) / 2.0F);
    }

    /**
     * Uses the same advance rule as wrapVerticalOneLine, so the drawn column height matches the
     * wrap limit; an empty line gives 0.
     */
    private int getOneLineTextHeight(String line) {

        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(line);
        int start = iterator.first();
        int end = iterator.next();
        int height = 0;

        while (end != BreakIterator.DONE) {
            String character = line.substring(start, end);
            height += isEnglishWord(character) ? getCharWidth(character) : mFontSapcing;
            start = end;
            end = iterator.next();
        }
        return height;
    }

    private float getCharWidth(String charactor) {
        return mTextPaint.measureText(charactor);
    }

    /**
     * Only values beginning with '#' pass through to Color.parseColor; anything else becomes the
     * fallback.
     */
    public String formatColor(String color) {
        return color.startsWith("#") ? color : "#99ffffff";
    }

    /**
     * True only for a one-char string holding an ASCII letter, digit, '.' or '-'; null, empty and
     * multi-char clusters such as surrogate pairs are false.
     */
    public boolean isEnglishWord(String charactor) {
        if(TextUtils.isEmpty(charactor) || charactor.length() > 1){
            return false;
        }

        char c = charactor.charAt(0);
        return c == '.' || c == '-'
                || ( c >= 'a' && c <= 'z')
                || ( c >= 'A' && c <= 'Z')
                || ( c >= '0' && c <= '9');
    }

}
