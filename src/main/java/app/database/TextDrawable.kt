/*
 * Draws one string in a fixed size and color, left-aligned and vertically centered in its bounds,
 * and reports the measured text size as its intrinsic size.
 */
package app.database

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class TextDrawable(
    private val text: String,
    private val textSize: Float,
    private val textColor: Int
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        this.textSize = this@TextDrawable.textSize
        textAlign = Paint.Align.LEFT
    }

    private val textBounds = Rect()

    init {
        // Measured once, since text and size never change.
        paint.getTextBounds(text, 0, text.length, textBounds)
    }

    override fun draw(canvas: Canvas) {
        val leftX = 0f // Align text to the left
        // The baseline centers glyphs: with ascent -30 and descent 8, the sum is -22, so the
        // baseline sits 11 px below mid-height.
        val centerY = bounds.height() / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, leftX, centerY, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent whatever alpha is set.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        return textBounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return textBounds.height()
    }
}
