package com.belnelix.xiaoqingshu.edit.bean.work;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The opening text of a work: content and alignment as stored on the server, plus the line
 * count and layout id worked out locally for drawing it.
 */
public class Prologue implements Serializable {

    private int align;
    private String content;
    /**
     * lineNumber and layout are worked out from content on the phone, so reset them when content
     * changes.
     */
    private int lineNumber;
    private String layout;

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * Complete once it has some text; printing asks for it first.
     */
    public boolean isComplete() {
        // Text of blanks only, such as " ", counts as complete, because TextUtils.isEmpty checks
        // only for null and length zero.
        return !TextUtils.isEmpty(content);
    }
}
