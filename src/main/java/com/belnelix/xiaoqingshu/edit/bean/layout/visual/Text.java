package com.belnelix.xiaoqingshu.edit.bean.layout.visual;

import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Effect;
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.attribute.Font;
import com.belnelix.xiaoqingshu.utils.FileUtils;

/**
 * A text element: its content (chapter), colours, alignment effect, font and input limits.
 * location 0 means not placed yet; TextMediaView derives it from the effect's align.
 */
public class Text extends Visual {

    private String chapter;
    private String color;
    private String backgroundColor;
    private Effect effect;
    private Font font;
    private int location;
    private int maxLength;
    private int maxLineCount;

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Effect getEffect() {
        return effect;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    /**
     * Name of the subset font file for this text: the same key FontRepository caches under, the
     * md5 name of the family followed by the content without blanks.
     */
    public String getFontFilename() {
        // Strips every blank, so "Hello world\n" becomes "Helloworld". Edits that only add or
        // remove blanks keep the same file name. A null chapter counts as "".
        String content = chapter == null ? "" : chapter.replaceAll("\t|\r|\n|\\s*", "");
        // With no font, Java string concatenation puts the word "null" in place of the family. Two
        // texts with the same family and the same non-blank characters then share one font file.
        String family = font == null ? null : font.getFamily();
        return FileUtils.getFontMd5Name(family + content);
    }

    /**
     * Besides the placement, takes the content and the style values the given text carries.
     */
    @Override
    public void replace(Visual item) {
        // Same partial merge as Visual. location, maxLength and maxLineCount are never taken from
        // the item, so this text keeps its own.
        super.replace(item);
        if (item instanceof Text) {
            Text text = (Text) item;
            if (text.chapter != null) {
                chapter = text.chapter;
            }
            if (text.color != null) {
                color = text.color;
            }
            if (text.backgroundColor != null) {
                backgroundColor = text.backgroundColor;
            }
            if (text.effect != null) {
                effect = text.effect;
            }
            if (text.font != null) {
                font = text.font;
            }
        }
    }
}
