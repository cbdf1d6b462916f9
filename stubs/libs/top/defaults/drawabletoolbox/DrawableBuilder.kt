// Stand-in for the DrawableToolbox library (not served by any registry here): only what
// SecondFragment and ThirdFragment call.
package top.defaults.drawabletoolbox

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Builds a rectangle with rounded corners and an outline; sizes are in pixels. */
class DrawableBuilder {
    private var cornerPx = 0
    private var strokePx = 0
    private var strokeArgb = Color.BLACK

    fun cornerRadius(radius: Int): DrawableBuilder {
        cornerPx = radius
        return this
    }

    fun strokeColor(color: Int): DrawableBuilder {
        strokeArgb = color
        return this
    }

    fun strokeWidth(width: Int): DrawableBuilder {
        strokePx = width
        return this
    }

    fun build(): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setCornerRadius(cornerPx.toFloat())
        if (strokePx > 0) drawable.setStroke(strokePx, strokeArgb)
        return drawable
    }
}
