/*
 * Draws the image through a rounded-rectangle clip that covers the whole view and is rebuilt on
 * each size change.
 */
package com.tool.audio.framework.view.roundedimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image clipped to a rectangle with 8dp rounded corners. */
open class RoundedImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val mClip = Path()
    /**
     * Converted from dp to pixels once, at construction: on a density-3 screen the radius is 24
     * px.
     */
    private val mRadius = 8 * resources.displayMetrics.density

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mClip.reset()
        mClip.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), mRadius, mRadius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val count = canvas.save()
        // save and restoreToCount keep the clip from staying on the canvas after this view has
        // drawn.
        canvas.clipPath(mClip)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
