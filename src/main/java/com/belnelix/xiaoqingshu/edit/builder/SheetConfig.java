/*
 * Serializable snapshot of the text sheet options, built by SheetBuilder.start and carried through
 * an Intent extra to SheetActivity. The constructor takes all seven values by position, so callers
 * must keep the order viewId, hint, defaultContent, title, maxWord, singleLine, emoji. hint,
 * defaultContent and title are null when the builder never set them.
 */
package com.belnelix.xiaoqingshu.edit.builder;

import java.io.Serializable;

public class SheetConfig implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -8368885961312001835L;

    private int viewId;
    private String hint;
    private String defaultContent;
    private String title;
    private int maxWord;
    private boolean singleLine;
    private boolean emoji;

    public SheetConfig(int viewId, String hint, String defaultContent, String title, int maxWord, boolean singleLine, boolean emoji) {
        this.viewId = viewId;
        this.hint = hint;
        this.defaultContent = defaultContent;
        this.title = title;
        this.maxWord = maxWord;
        this.singleLine = singleLine;
        this.emoji = emoji;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMaxWord() {
        return maxWord;
    }

    public void setMaxWord(int maxWord) {
        this.maxWord = maxWord;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public boolean isEmoji() {
        return emoji;
    }

    public void setEmoji(boolean emoji) {
        this.emoji = emoji;
    }
}
