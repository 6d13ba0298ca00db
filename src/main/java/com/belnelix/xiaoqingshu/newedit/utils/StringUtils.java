/*
 * Text-length helpers. getGraphemeLength counts UTF-16 chars in rows of 20 and can write a
 * count/350 label. getSubString cuts at grapheme boundaries, and printEachForward prints one
 * grapheme per line.
 */
package com.belnelix.xiaoqingshu.newedit.utils;

import android.widget.TextView;

import java.text.BreakIterator;
import java.text.CharacterIterator;

public class StringUtils {


    public static int getGraphemeLength(String data, TextView textView) {

        if (data == null) {
            return 0;
        }

        BreakIterator boundary = BreakIterator.getCharacterInstance();

        if (boundary != null) {
            boundary.setText(data);
        }

        // Only the BreakIterator's CharacterIterator is used, so the loop below walks single
        // chars, not graphemes.
        CharacterIterator ci = boundary.getText();

        char c = ' ';

        int running = 1; // 不等于0时继续遍历
        int lineCount = 0; // 已满的行数，每行20个字
        int lineNumber = 0;//每一行多少个字

        while (running != 0) { // 不等于0才执行

            // The counter rises before each read, including the pass that meets DONE. For 45 chars
            // with no newline, rows close at 20 and 40, which leaves lineCount 2 and lineNumber 5,
            // a label of 45/350 and a return value of 3.
            lineNumber++;

            c = ci.next();
            if (c == CharacterIterator.DONE) {

                running = 0; // 遍历结束
            }

            else if (c == '\n') {
                lineCount++;
                lineNumber = 0;
            }

            if (lineNumber == 20) {
                lineCount++;
                lineNumber = 0;
            }
        }

        if (textView != null) {
            textView.setText(lineCount * 20 + lineNumber + "/350");
        }

        return lineNumber == 0 ? lineCount : lineCount + 1;
    }

    public static void printEachForward(String str) {
        BreakIterator boundary = BreakIterator.getCharacterInstance();
        boundary.setText(str);
        int start = boundary.first();
        for (int end = boundary.next();
             end != BreakIterator.DONE;
             start = end, end = boundary.next()) {
            System.out.println(str.substring(start, end));

        }
    }

    public static String getSubString(String str , int maxCount) {
        StringBuffer keept = new StringBuffer();
        BreakIterator boundary = BreakIterator.getCharacterInstance();
        boundary.setText(str);
        int start = boundary.first();
        int end = boundary.next();
        while (end != BreakIterator.DONE) {

            // Stops at the first grapheme that ends past the limit. With maxCount 3 and the input
            // a, a two-char emoji, b, the emoji raises the limit to 4, so all three are kept.
            if (end > maxCount) {
                break;
            }


            keept.append(str.substring(start, end));
            start = end;
            end = boundary.next();
            // the next grapheme spans several chars, so widen the limit
            if (end - start > 1) {
                maxCount++;
            }
        }
        return keept.toString();
    }
}
