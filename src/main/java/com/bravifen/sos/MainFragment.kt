package com.bravifen.sos

import androidx.fragment.app.Fragment

/**
 * Base of the tab and registration fragments: activity is the host activity typed as T.
 */
open class MainFragment<T> : Fragment() {
    // The getter is renamed so it does not clash with Fragment.getActivity()
    @Suppress("UNCHECKED_CAST")
    @get:JvmName("getActivity_2")
    val activity: T
        get() = requireActivity() as T
}
