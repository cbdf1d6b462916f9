// Stand-in for the RtlMarqueeView library (not served by any registry here): only what the app's
// layouts and InsideImagesRecyclerViewAdapter use.
package com.shacharsoftware.rtlmarqueeview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** A single-line text view that scrolls its text endlessly; right-to-left text scrolls that way. */
class RtlMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        textDirection = View.TEXT_DIRECTION_ANY_RTL
        // A marquee only runs while its view is selected or focused.
        isSelected = true
    }
}
