/*
 * Splits a character sequence into line-break chunks and packs them into horizontal lines or
 * vertical columns that fit inside maxWidth and maxHeight, then draws them on a Canvas. measure
 * runs a BreakIterator through toTextChunk to get measured TextChunks, fills Line objects in
 * mLines greedily, and cuts an overflowing chunk with Paint.breakText. It then sets each line's
 * startX or startY from getMaxRect and the chosen Location, and caches the result under a hash
 * tag. If the bounds still overflow, it lowers the text size by one and measures again. draw and
 * drawBackground only read mLines and the start offsets, so measure must run first.
 */
package com.obbevo.baseview.cytext

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.Log
import java.text.BreakIterator
import kotlin.math.abs
import kotlin.math.max

/**
 * Holds the layout state for a single text. measure and draw index into mText, and mOrientation
 * chooses how draw and drawBackground lay out mLines: 0 for rows, any other value for columns.
 */
class CyLayout(
    /**
     * 布局的最大宽度
     */
    var maxWidth: Int = -1,
    /**
     * 布局的最大高度
     */
    var maxHeight: Int = -1,
    /**
     * 绘制文本用的画笔
     */
    var textPaint: CyTextPaint,
    private val mText: CharSequence,
    /**
     *  0 => 水平
     *  1 => 垂直
     */
    var mOrientation: Int


) {
    /**
     * Holds the key of the last finished layout. measure skips re-splitting while its key matches
     * this value, and setting it to 0 forces a rebuild.
     */
    private var mCacheTag: Int = 0
    private val TAG = "CyLayout"

    /**
     * 下划线厚度的比例
     */
    private val UNDERLINE_THICKNESS_PROPORTION = 0.0625f
    /**
     * The index values 1 to 9 are the ones setLocation accepts. In layout, only the LEFT/MID/RIGHT
     * part sets an offset. It moves horizontal lines along x and vertical columns along y, where
     * LEFT means the top and RIGHT the bottom.
     */
    enum class Location(val index: Int) {
        TOP_LEFT(1),
        TOP_MID(2),
        TOP_RIGHT(3),
        MID_LEFT(4),
        MID_MID(5),
        MID_RIGHT(6),
        BOTTOM_LEFT(7),
        BOTTOM_MID(8),
        BOTTOM_RIGHT(9)
    }

    /**
     * Code point bounds read by isRotated. Every check there includes both bounds, except this
     * Mongolian range, whose end is excluded.
     */
    private val MONGOL_QUICKCHECK_START = 0x1800

    private val MONGOL_QUICKCHECK_END = 0x2060

    private val KOREAN_JAMO_START = 0x1100

    private val KOREAN_JAMO_END = 0x11FF

    private val CJK_RADICAL_SUPPLEMENT_START = 0x2E80

    private val CJK_SYMBOLS_AND_PUNCTUATION_START = 0x3000


    private val CJK_SYMBOLS_AND_PUNCTUATION_MENKSOFT_END = 0x301C

    private val CIRCLE_NUMBER_21 = 0x3251

    private val CIRCLE_NUMBER_35 = 0x325F

    private val CIRCLE_NUMBER_36 = 0x32B1

    private val CIRCLE_NUMBER_50 = 0x32bf

    private val CJK_UNIFIED_IDEOGRAPHS_END = 0x9fff

    private val HANGUL_SYLLABLES_START = 0xac00

    private val HANGUL_JAMO_EXTENDED_B_END = 0xd7ff

    private val CJK_COMPATIBILITY_IDEOGRAPHS_START = 0xf900

    private val CJK_COMPATIBILITY_IDEOGRAPHS_END = 0xfaff

    /**
     * isEmoji uses a strict greater-than, so this value itself does not count.
     */
    private val UNICODE_EMOJI_START = 0x1F000
    /**
     * measure stops shrinking the text once textPaint.textSize is no longer above MIN_FONT_SIZE.
     */
    var MAX_FONT_SIZE = 100
    var MIN_FONT_SIZE = 10

    /**
     * 分割的行
     */
    val mLines = ArrayList<Line>()


    /**
     * 布局的位置
     */
    protected var mLocation: Location = Location.TOP_LEFT


    fun getLineBottom(cursorLocation: Int): Int {
        return 0
    }

    fun getLineTop(line: Int): Int {
        return 0
    }

    fun getLineForHorizontal(x: Int): Int {
        return 0
    }

    fun getLineForOffset(cursorLocation: Int): Int {
        for (line in mLines) {

        }
        return 0
    }

    fun getLineAscent(cursorLocation: Int): Int {
        for (line in mLines) {

        }
        return 0
    }

    fun getLineDescent(cursorLocation: Int): Int {
        return 0
    }

    /**
     * Returns 0 until measure has built the lines.
     */
    fun getLineCount(): Int {
        return mLines.size
    }

    fun getOffsetForVertical(x: Int, y: Float): Int {
        return 0
    }

    fun getVertical(cursorLocation: Int): Int {
        return 0
    }

    fun getHeight(): Int {
        return 0
    }

    /**
     * Maps an index to a Location, for example 5 to MID_MID. Any value outside 1..9, such as 0,
     * falls back to TOP_LEFT. The location is part of the measure cache key, so a change here
     * causes a new layout on the next measure.
     */
    fun setLocation(location: Int) {
        mLocation = if (location == Location.TOP_LEFT.index) {
            Location.TOP_LEFT
        } else if (location == Location.TOP_MID.index) {
            Location.TOP_MID
        } else if (location == Location.TOP_RIGHT.index) {
            Location.TOP_RIGHT
        } else if (location == Location.MID_LEFT.index) {
            Location.MID_LEFT
        } else if (location == Location.MID_MID.index) {
            Location.MID_MID
        } else if (location == Location.MID_RIGHT.index) {
            Location.MID_RIGHT
        } else if (location == Location.BOTTOM_LEFT.index) {
            Location.BOTTOM_LEFT
        } else if (location == Location.BOTTOM_MID.index) {
            Location.BOTTOM_MID
        } else if (location == Location.BOTTOM_RIGHT.index) {
            Location.BOTTOM_RIGHT
        } else {
            Location.TOP_LEFT
        }
    }

    /**
     * Takes the widest width and the tallest height, which may come from different lines. Lines of
     * 100x20 and 60x30 give 100x30. measure aligns each line against this box.
     */
    fun getMaxRect(): Rect {
        var w = 0
        var h = 0
        mLines.forEach {
            h = max(h, it.height)
            w = max(w, it.width)
        }
        return Rect(0, 0, w, h)
    }

    /**
     * Adds up both sizes, so columns of 30x200 and 30x150 give 60x350. In vertical mode, draw uses
     * only the summed width to place the first column at the right edge.
     */
    fun getRect(): Rect {
        var w = 0
        var h = 0
        mLines.forEach {
            w += it.width
            h += it.height
        }
        return Rect(0, 0, w, h)
    }

    /**
     * A half-open range [start, end) of the text with its size in pixels. end is mutable because
     * measure strips a trailing newline and cuts chunks at break points. When rotated is true, the
     * chunk is drawn turned 90 degrees.
     */
    data class TextChunk(
            val start: Int,
            var end: Int,
            var width: Float = 0f,
            var height: Float = 0f,
            var rotated: Boolean = false
    ) {
    }

    /**
     * Creates one chunk between each pair of neighbouring break boundaries. An empty text gives an
     * empty list, because next() returns DONE at once. Only the first code point of a chunk
     * decides whether the whole chunk is rotated.
     */
    fun BreakIterator.toTextChunk(text: String, orientation: Int, textPaint: CyTextPaint): ArrayList<TextChunk> {
        this.setText(text)
        val cs = text.toCharArray()
        var index = first()
        val textChunks = ArrayList<TextChunk>()
        while (next() != BreakIterator.DONE) {
            val end = current()
            val chunk = TextChunk(index, end)
            // Passing end as the limit keeps a surrogate pair from being read past the chunk.
            val codePoint: Int = Character.codePointAt(cs, index, end)
            val fontMetrics = textPaint.fontMetrics
            if (orientation == 0) {
                val width = textPaint.measureText(text, index, end)
                // fontMetrics.top is negative above the baseline, so this gives the full font box.
                // For example, top -20 and bottom 5 give 25.
                val height = -fontMetrics.top + fontMetrics.bottom
                chunk.width = width
                chunk.height = height
            } else {
                // isRotated returns true for glyphs that stay upright. Every other chunk is
                // turned, and its width and height swap below, so its advance runs down the
                // column.
                val rotated = !isRotated(codePoint)
                chunk.rotated = rotated
                if (rotated) {
                    val width = -fontMetrics.top + fontMetrics.bottom
                    val height = textPaint.measureText(text, index, end)
                    chunk.width = width
                    chunk.height = height
                } else {
                    val width = textPaint.measureText(text, index, end)
                    val height = -fontMetrics.top + fontMetrics.bottom

                    chunk.width = width
                    chunk.height = height
                }
                val test = text.substring(index, end)
                log("test = $test rotated = " + rotated)
            }
            textChunks.add(chunk)
            index = end
        }
        return textChunks
    }

    /**
     * childs lists the chunks in drawing order, and width and height add up their sizes as whole
     * pixels. measure creates Lines with no arguments, so fontSpace and linSpace keep their
     * default of 0 there.
     */
    data class Line(
            var childs: MutableList<TextChunk> = ArrayList<TextChunk>(),
            var width: Int = 0,
            var height: Int = 0,
            var startX: Float = 0f,
            var startY: Float = 0f,
            var orientation: Int = 0,
            val texts: MutableList<TextChunk> = mutableListOf(),
            val fontSpace : Float = 0f,
            val linSpace : Float = 0f
    )

    /**
     * Writes at error level, so these messages show even with strict log filters.
     */
    private fun log(msg: String) {
        Log.e(TAG, msg)
    }

    /**
     *  计算分割后的布局的大小
     *  0 => 水平布局
     *  1 => 垂直布局
     */
    fun measure(text: CharSequence, orientation: Int): Rect {
        // Changing maxWidth, maxHeight or the paint leaves this key unchanged. A new split then
        // only happens after mCacheTag is reset to 0, which the shrink path does.
        val currentHash = text.hashCode() + orientation.hashCode() + mLocation.hashCode()
        if (mCacheTag != currentHash) {
            mLines.clear()

            // Creates the first line lazily, so an empty text produces no lines.
            val currentLine: () -> Line = {
                if (mLines.isEmpty()) {
                    mLines.add(Line())
                }
                mLines.last()
            }
            val nextLine: () -> Line = {
                mLines.add(Line())
                mLines.last()
            }
            val lineInstance = BreakIterator.getLineInstance()
            val textChunkList = lineInstance.toTextChunk(text.toString(), orientation, textPaint)

            // Consumes chunks from the front. A remainder from a split is put back at index 0, so
            // text order is kept.
            while (textChunkList.size != 0) {

                val textChunk = textChunkList.first()
                var line = currentLine()
                if (orientation == 0) {
                    // Strict less-than: with line width 80 and maxWidth 100, a chunk of 15 fits
                    // (95), but one of 20 (exactly 100) goes to the split branch.
                    if (line.width + textChunk.width < maxWidth) {
                        line.width += textChunk.width.toInt()
                        line.height = max(textChunk.height.toInt(), line.height)
                        line.childs.add(textChunk)
                        // A chunk that ends in a newline loses that character's width and index,
                        // and the next chunk starts a new line.
                        if (mText[textChunk.end - 1] == '\n') {
                            line.width -= textPaint.measureText(mText[textChunk.end - 1].toString()).toInt()
                            textChunk.end -= 1
                            line = nextLine()
                        }
                    } else {
                        val measuredWidth = FloatArray(1)
                        // breakText counts how many characters from start fit into the room left.
                        // Adding start turns that count into an absolute index. With maxWidth 100,
                        // line width 90 and 6px characters, it returns 1, and measuredWidth gets
                        // 6.
                        var breakIext = textChunk.start+ textPaint.breakText(mText, textChunk.start, textChunk.end, true, maxWidth.toFloat() - line.width, measuredWidth)
                        // If nothing fits on an empty line, the same chunk would come back to an
                        // empty line every time and the loop would never end.
                        if (breakIext <= textChunk.start && line.childs.isEmpty()) {
                            // An empty line always takes at least one code point.
                            breakIext = textChunk.start + Character.charCount(Character.codePointAt(mText, textChunk.start))
                            measuredWidth[0] = textPaint.measureText(mText, textChunk.start, breakIext)
                        }
                        Log.d(TAG, "textChunk  = " + textChunk + "   breakIext = " + breakIext)
                        // The part after the cut goes back into the queue with the width that did
                        // not fit. This is skipped when the cut reaches the end of the text or
                        // follows a newline.
                        if (mText.length>breakIext && breakIext - 1 > 0 && mText[breakIext - 1] != '\n') {
                            val newTextChunk = TextChunk(breakIext, textChunk.end, textChunk.width - measuredWidth[0], textChunk.height)
                            textChunkList.add(0, newTextChunk)
                        }
                        // The chunk is cut to its fitting part and the line is closed. On a
                        // non-empty line where nothing fits, this adds an empty chunk and the
                        // whole remainder moves to the next line.
                        textChunk.end = breakIext
                        line.width += measuredWidth[0].toInt()
                        line.height = max(textChunk.height.toInt(), line.height)
                        line.childs.add(textChunk)
                        line = nextLine()
                    }
                } else {
                    // Mirrors the horizontal rules with heights. Columns grow downward until
                    // maxHeight, and the column width is the widest chunk.
                    if (line.height + textChunk.height < maxHeight) {
                        line.height += textChunk.height.toInt()
                        line.width = max(line.width, textChunk.width.toInt())
                        line.childs.add(textChunk)
                        if (mText[textChunk.end - 1] == '\n') {
                            textChunk.end -= 1
                            line = nextLine()
                        }
                    } else {
                        val measuredWidth = FloatArray(1)
                        var breakIext =
                            textChunk.start+textPaint.breakText(mText, textChunk.start, textChunk.end, true, maxHeight.toFloat() - line.height, measuredWidth)
                        if (breakIext <= textChunk.start && line.childs.isEmpty()) {
                            // An empty column always takes at least one code point.
                            breakIext = textChunk.start + Character.charCount(Character.codePointAt(mText, textChunk.start))
                            measuredWidth[0] = textPaint.measureText(mText, textChunk.start, breakIext)
                        }
                        Log.d(TAG, "textChunk  = " + textChunk + "   breakIext = " + breakIext)
                        if (mText.length>breakIext  && breakIext - 1 > 0 && mText[breakIext - 1] != '\n') {
                            // The remainder keeps the column width and the rotated flag, and only
                            // its height is reduced.
                            val newTextChunk = TextChunk(breakIext, textChunk.end, textChunk.width, textChunk.height - measuredWidth[0], textChunk.rotated)
                            textChunkList.add(0, newTextChunk)
                        }
                        textChunk.end = breakIext
                        line.height += measuredWidth[0].toInt()
                        line.width = max(line.width, textChunk.width.toInt())
                        line.childs.add(textChunk)
                        line = nextLine()
                    }
                }
                // The processed chunk leaves the queue, while any remainder put at index 0 waits
                // for the next pass.
                textChunkList.remove(textChunk)
            }
            val maxRect = getMaxRect()
            for (i in mLines.indices) {
                if (orientation == 0) {
                    // For horizontal lines, LEFT gives 0, MID centres and RIGHT sets the line
                    // flush against the widest line. With maxRect width 100 and a 60-wide line,
                    // MID gives 20 and RIGHT gives 40.
                    val location = getLocation(i, mLines[i], mLocation)
                    when (location) {
                        Location.TOP_LEFT -> {
                            mLines[i].startX = 0f
                        }
                        Location.TOP_MID -> {
                            mLines[i].startX = (maxRect.width() - mLines[i].width).toFloat() / 2
                        }
                        Location.TOP_RIGHT -> {
                            mLines[i].startX = maxRect.width() - mLines[i].width.toFloat()
                        }
                        Location.MID_LEFT -> {
                            mLines[i].startX = 0f
                        }
                        Location.MID_MID -> {
                            mLines[i].startX = (maxRect.width() - mLines[i].width).toFloat() / 2
                        }
                        Location.MID_RIGHT -> {
                            mLines[i].startX = maxRect.width() - mLines[i].width.toFloat()
                        }
                        Location.BOTTOM_LEFT -> {
                            mLines[i].startX = 0f
                        }
                        Location.BOTTOM_MID -> {
                            mLines[i].startX = (maxRect.width() - mLines[i].width).toFloat() / 2
                        }
                        Location.BOTTOM_RIGHT -> {
                            mLines[i].startX = maxRect.width() - mLines[i].width.toFloat()
                        }
                        else -> {

                        }
                    }
                } else {
                    // For columns, the same cases act on height against the tallest column: LEFT
                    // sets the top, MID centres and RIGHT sets the bottom.
                    val location = getLocation(i, mLines[i], mLocation)
                    when (location) {
                        Location.TOP_LEFT -> {
                            mLines[i].startY = 0f
                        }
                        Location.TOP_MID -> {
                            mLines[i].startY = (maxRect.height() - mLines[i].height).toFloat() / 2
                        }
                        Location.TOP_RIGHT -> {
                            mLines[i].startY = maxRect.height() - mLines[i].height.toFloat()
                        }
                        Location.MID_LEFT -> {
                            mLines[i].startY = 0f
                        }
                        Location.MID_MID -> {
                            mLines[i].startY = (maxRect.height() - mLines[i].height).toFloat() / 2
                        }
                        Location.MID_RIGHT -> {
                            mLines[i].startY = maxRect.height() - mLines[i].height.toFloat()
                        }
                        Location.BOTTOM_LEFT -> {
                            mLines[i].startY = 0f
                        }
                        Location.BOTTOM_MID -> {
                            mLines[i].startY = (maxRect.height() - mLines[i].height).toFloat() / 2
                        }
                        Location.BOTTOM_RIGHT -> {
                            mLines[i].startY = maxRect.height() - mLines[i].height.toFloat()
                        }
                        else -> {

                        }
                    }
                }
            }
            // Stored only after the lines and their offsets are complete, so a later call with the
            // same key reuses them.
            mCacheTag = currentHash
        }

        // Horizontal bounds take the widest line and add up the heights plus line spacing.
        // Vertical bounds add up the column widths and take the tallest column.
        var w = 0
        var h = 0
        if (orientation == 0) {
            mLines.forEach {
                w = max(it.width, w)
                h += it.height + it.linSpace.toInt()
            }
        } else {
            mLines.forEach {
                w += it.width
                h = max(h, it.height)
            }
        }
        // 超出范围时缩小字号后重新测量
        if((w>maxWidth || h>maxHeight) && textPaint.textSize>MIN_FONT_SIZE){
            // Each step lowers the size by one unit and measures again recursively, so the depth
            // equals the number of steps. Starting at 12 with MIN_FONT_SIZE 10, at most two steps
            // happen.
            textPaint.textSize -= 1
            // Resets the key so the next call splits the text again at the new size instead of
            // reusing the old lines.
            mCacheTag = 0
            return measure(text, orientation)
        }else
        return if (mOrientation == 0) {
            Rect(0, 0, w, h)
        } else {
            Rect(0, 0, w, h)
        }
    }


    /**
     * Draws rows from the top downward, and columns from the right edge leftward. All offsets come
     * from the last measure, and the outer save/restore leaves the canvas transform as it was.
     */
    fun draw(canvas: Canvas) {
        canvas.save()
        val fontMetrics = textPaint.fontMetrics

        if (mOrientation == 0) {
            mLines.forEach { line ->
                canvas.save()
                canvas.translate(line.startX, line.startY)
                line.childs.forEach { child ->
                    log("${child.toString()}${mText}")
                    // Drawing at y = -fontMetrics.top puts the top of the font box on the line's
                    // top edge.
                    canvas.drawText(mText, child.start, child.end, line.fontSpace / 2, -fontMetrics.top, textPaint)
                    canvas.translate(child.width + line.fontSpace / 2, 0f)
                }
                canvas.restore()
                canvas.translate(0f, line.height + line.linSpace)
            }
        } else {
            val rect = getRect()
            mLines.forEach { line ->
                canvas.save()
                canvas.translate(line.startX, line.startY)

                // Moves the first column to the right edge of the summed width. With two 30-wide
                // columns in a width of 60, the first is drawn at x 30 and, after the shift of -30
                // below, the second at x 0.
                canvas.translate(rect.width() - line.width.toFloat(), 0f)
                line.childs.forEach { child ->
                    if (child.rotated) {
                        canvas.save()
                        // After the 90-degree turn, the text runs down the column. A baseline at
                        // -descent keeps the turned glyph box between the column's left edge and
                        // the font's full height.
                        canvas.rotate(90f)
                        canvas.drawText(mText, child.start, child.end, line.fontSpace / 2, -fontMetrics.descent, textPaint)
                        canvas.restore()
                    } else {
                        canvas.drawText(mText, child.start, child.end, line.fontSpace / 2, -fontMetrics.top, textPaint)
                    }
                    // Moves down by the chunk's height so the next chunk starts right under it.
                    canvas.translate(0f, child.height + line.fontSpace / 2)
                }
                canvas.restore()
                canvas.translate(-(line.width + line.linSpace), 0f)
            }
        }

        canvas.restore()
    }

    /**
     * Returns the layout-wide location for each line, whatever its index.
     */
    protected fun getLocation(index: Int, line: Line, mLocation: Location): Location {
        return mLocation
    }

    /**
     * Returns true for glyphs that stay upright in a column: Korean jamo, most of the CJK range up
     * to CJK_UNIFIED_IDEOGRAPHS_END, Hangul syllables, compatibility ideographs and code points
     * above UNICODE_EMOJI_START. For example, 'A' (0x41) gives false and is drawn turned, while
     * 0x4E00 gives true.
     */
    private fun isRotated(codePoint: Int): Boolean {
        if (MONGOL_QUICKCHECK_START <= codePoint && MONGOL_QUICKCHECK_END > codePoint) {
            return false
        }else if (codePoint >= KOREAN_JAMO_START) {
            if (codePoint <= KOREAN_JAMO_END) {
                return true
            }

            if (CJK_RADICAL_SUPPLEMENT_START <= codePoint && CJK_UNIFIED_IDEOGRAPHS_END >= codePoint) {
                // Inside the CJK range, these symbols and the two circle-number ranges return
                // false, so they are turned like Latin text.
                if (CJK_SYMBOLS_AND_PUNCTUATION_START <= codePoint && CJK_SYMBOLS_AND_PUNCTUATION_MENKSOFT_END >= codePoint) {
                    return false
                }

                if (CIRCLE_NUMBER_21 <= codePoint && CIRCLE_NUMBER_35 >= codePoint) {
                    return false
                }

                return !(CIRCLE_NUMBER_36 <= codePoint && CIRCLE_NUMBER_50 >= codePoint)
            }

            if (HANGUL_SYLLABLES_START <= codePoint && HANGUL_JAMO_EXTENDED_B_END >= codePoint) {
                return true
            }

            if (CJK_COMPATIBILITY_IDEOGRAPHS_START <= codePoint && CJK_COMPATIBILITY_IDEOGRAPHS_END >= codePoint) {
                return true
            }

            return isEmoji(codePoint)
        } else {
            return false
        }
    }

    private fun isEmoji(codePoint: Int): Boolean {
        return codePoint > UNICODE_EMOJI_START
    }


    /**
     *限制圆角矩形的边角半径，且保持符号不变
     *
     */
    private fun limitRadius(aRadius: Float): Float {
        // Limits the size to 20 and keeps the sign: 35 becomes 20, -35 becomes -20, and 5 stays 5.
        // Zero passes through the first branch, so the division never gets a zero.
        val value = 20f
        return if (abs(aRadius) < value) {
            aRadius
        } else {
            value * aRadius / abs(aRadius)
        }
    }

    /**
     * Fills a rounded box behind each line or column, then outlines both the summed layout size
     * and the maxWidth x maxHeight limit. It leaves backgroundPaint set to STROKE, green and width
     * 10.
     */
    fun drawBackground(canvas: Canvas, backgroundPaint: Paint) {
        canvas.save()
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = Color.RED
        if (mOrientation == 0) {
            mLines.forEach {
                val div = Path()
                // Rows stack from y 0 by each line's height. Only startX shifts them sideways, and
                // the corner radius is 20.
                div.addRoundRect(it.startX, 0f, it.startX + it.width, it.height.toFloat(), 20f, 20f, Path.Direction.CW)
                canvas.drawPath(div, backgroundPaint)
                canvas.translate(0f, it.height.toFloat())
            }
        } else {
            // Starts at the summed width, and each column moves left by its own width before it is
            // filled. This matches where draw places the columns.
            canvas.translate(getRect().width().toFloat(), 0f)
            mLines.forEach {
                val div = Path()
                div.addRoundRect(0f, it.startY, it.width.toFloat(), it.startY + it.height, 20f, 20f, Path.Direction.CW)
                canvas.translate(-it.width.toFloat(), 0f)
                canvas.drawPath(div, backgroundPaint)
            }
        }

        canvas.restore()
        backgroundPaint.color = Color.GREEN
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeWidth = 10f
        // Drawn after restore, so both outlines use the caller's original canvas transform.
        canvas.drawRect(getRect(), backgroundPaint)
        canvas.drawRect(0f, 0f, maxWidth.toFloat(), maxHeight.toFloat(), backgroundPaint)
    }

}
