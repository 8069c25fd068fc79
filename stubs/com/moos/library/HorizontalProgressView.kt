// Stand-in for the com.moos.library progress views (not served by any registry here): a horizontal bar that animates from 0 to endProgress percent.
package com.moos.library

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class HorizontalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** Target in percent (0..100). Settable as a property or by setEndProgress. */
    var endProgress = 0f
        @JvmName("updateEndProgress") set

    /** Animation length in milliseconds. Settable as a property or by setProgressDuration. */
    var progressDuration = 1200
        @JvmName("updateProgressDuration") set

    private var progress = 0f
    private var animator: ValueAnimator? = null

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x22000000 }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        val value = TypedValue()
        color = if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) value.data else Color.GRAY
    }

    fun setEndProgress(progress: Float) {
        endProgress = progress
    }

    fun setProgressDuration(duration: Int) {
        progressDuration = duration
    }

    fun startProgressAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, endProgress.coerceIn(0f, 100f)).apply {
            duration = progressDuration.toLong()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, trackPaint)
        canvas.drawRoundRect(0f, 0f, width * progress / 100f, height.toFloat(), radius, radius, barPaint)
    }
}
