/*
 * Draws the image through a circular clip that is rebuilt whenever the view changes size.
 */
package com.tool.audio.framework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image clipped to the largest circle that fits the view. */
open class CircleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val mClip = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mClip.reset()
        // For a 120x80 view the centre is (60, 40) and the radius is 40, so 20 px are cut off at
        // the left and at the right.
        mClip.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val count = canvas.save()
        canvas.clipPath(mClip)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
