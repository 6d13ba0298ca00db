package com.belnelix.xiaoqingshu.utils;

import java.text.BreakIterator;

/**
 * Text lengths counted in graphemes (what the user sees as one character, e.g. one emoji).
 */
public class StringUtils {

    public static int getGraphemeLength(String text) {
        if (text == null) return 0;
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(text);
        int count = 0;
        // Each boundary after the start ends one grapheme, so "e" plus a combining accent counts 1
        // though it is 2 chars.
        while (it.next() != BreakIterator.DONE) {
            count++;
        }
        return count;
    }

    /**
     * The first {@code length} graphemes of the text.
     */
    public static String getSubString(String text, int length) {
        if (text == null) return null;
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(text);
        int end = 0;
        // A length of 0 or less gives ""; a length past the end gives the whole text. The cut
        // never splits a grapheme.
        for (int i = 0; i < length; i++) {
            int next = it.next();
            if (next == BreakIterator.DONE) break;
            end = next;
        }
        return text.substring(0, end);
    }
}
