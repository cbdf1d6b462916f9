/*
 * Wraps one private SharedPreferences file for storing and reading strings; init must run before
 * any save or read, because the lateinit field otherwise throws.
 */
package com.bravifen.sos.helper

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesHelper {
    private const val NAME = "SosSharedPrefs"
    private const val MODE = Context.MODE_PRIVATE

    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * Commits each edit with apply, which writes asynchronously, so a save returns before the data
     * reaches disk.
     */
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) = with(edit()) {
        operation(this)
        apply()
    }

    fun saveString(key: String, value: String) {
        preferences.edit { it.putString(key, value) }
    }

    fun getVal(key: String): String {
        // A key that was never saved yields the empty default string.
        return preferences.getString(key, "")!!
    }
}
