package com.obbevo.baseview.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * @package  com.obbevo.baseview.layout
 */
class ScrollCloseLayout: FrameLayout {
    private var downX = 0F
    private var downY = 0F
    private var lastScale = 1F
    private var scrollCallBack: ScrollCallBack? = null

    interface ScrollCallBack {
        fun alpha(alphaValue: Float)
        fun close()
    }

    fun setScrollCallBack(callBack: ScrollCallBack) {
        scrollCallBack = callBack
    }

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN->{
                downX = event.x
                downY = event.y
                return true
            }
            MotionEvent.ACTION_MOVE->{
                val moveX = event.x
                val moveY = event.y
                // Only mostly horizontal drags scale and consume the event; vertical drags fall
                // through to FrameLayout.
                if (absMoreThan(downX - moveX, downY - moveY)) {
                    // Ratio of down to current x, e.g. down 400 and move 500 gives 0.8; a move at
                    // x 0 is skipped.
                    if (moveX != 0F) setScale(downX / moveX)
                    return true
                }
            }
            MotionEvent.ACTION_UP->{
                // Let go while shrunk below 0.8: the owner closes; otherwise the layout springs back.
                if (scaleX < 0.8F) scrollCallBack?.close() else setScale(1F)
                // Reset so the next gesture starts unscaled in ratio terms.
                downX = 0F
                downY = 0F
                lastScale = 1F
            }
        }
        return super.onTouchEvent(event)
    }

    private fun setScale(target: Float) {
        // lastScale is only ever 1 in the shown code, so scale equals target.
        val scale = (target / lastScale)
        this.scaleX = scale
        this.scaleY = scale
        scrollCallBack?.alpha(scale.coerceAtMost(1F))
    }

    private fun absMoreThan(dx: Float, dy: Float): Boolean {
        return abs(dx) > abs(dy)
    }
}
