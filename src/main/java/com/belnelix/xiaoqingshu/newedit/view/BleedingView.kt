package com.belnelix.xiaoqingshu.newedit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View

/**
 * Laid over a page in the editor: a dashed line inset by the bleed (left/right by insetX,
 * top/bottom by insetY) marks where the printed page is trimmed. It takes no touches.
 */
class BleedingView(context: Context, private val insetX: Int, private val insetY: Int) : View(context) {
    /**
     * Anti-aliased so the dashes stay smooth at any scale.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Grey at alpha 0x66, about 40% opacity, so the page shows through the line.
        color = Color.argb(0x66, 0x99, 0x99, 0x99)
        // One density unit wide, so the line is 1dp thick on every screen.
        strokeWidth = context.resources.displayMetrics.density
        // Dash lengths are raw pixels, not dp: 8px drawn, 6px gap.
        pathEffect = DashPathEffect(floatArrayOf(8f, 6f), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Width 1000 with insetX 30 gives a rectangle from x 30 to x 970.
        canvas.drawRect(insetX.toFloat(), insetY.toFloat(), (width - insetX).toFloat(), (height - insetY).toFloat(), paint)
    }
}
