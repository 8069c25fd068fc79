// Stand-in for the PanoramaImageView library (not served by any registry here): a centre-cropped ImageView whose hidden part comes into view as the phone tilts.
package com.gjiazhe.panoramaimageview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.max

class PanoramaImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    // -1..1 across the overflow on each axis; 0 shows the centre.
    private var progressX = 0f
    private var progressY = 0f

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setGyroscopeObserver(observer: GyroscopeObserver?) {
        observer?.addPanoramaImageView(this)
    }

    internal fun updateProgress(x: Float, y: Float) {
        progressX = x
        progressY = y
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val image = drawable
        if (image == null || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0 || width == 0 || height == 0) {
            super.onDraw(canvas)
            return
        }
        // Centre crop lets the image overflow the view on one axis by twice these amounts.
        val scale = max(width.toFloat() / image.intrinsicWidth, height.toFloat() / image.intrinsicHeight)
        val overflowX = (image.intrinsicWidth * scale - width) / 2
        val overflowY = (image.intrinsicHeight * scale - height) / 2
        canvas.save()
        canvas.translate(overflowX * progressX, overflowY * progressY)
        super.onDraw(canvas)
        canvas.restore()
    }
}
