// Stand-in for the Toasty library (not served by any registry here): only what
// RegisterActivity calls.
package es.dmoral.toasty

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import android.widget.Toast

object Toasty {
    private val AMBER = 0xFFFFC107.toInt()

    /** A toast with [message]; where the system still gives toasts a view, it is tinted amber. */
    fun warning(context: Context, message: CharSequence, duration: Int): Toast {
        val toast = Toast.makeText(context, message, duration)
        @Suppress("DEPRECATION")
        val view = toast.view
        if (view != null) {
            view.background?.mutate()?.setTint(AMBER)
            view.findViewById<TextView>(android.R.id.message)?.setTextColor(Color.BLACK)
        }
        return toast
    }
}
