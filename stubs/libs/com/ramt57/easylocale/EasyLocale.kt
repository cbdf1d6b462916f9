// Stand-in for the EasyLocale library (not served by any registry here): only what
// MainApplication and the app's activities call.
package com.ramt57.easylocale

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.ConfigurationCompat
import java.util.Locale

private fun prefs(context: Context) =
    context.getSharedPreferences("easylocale_stand_in", Context.MODE_PRIVATE)

private fun storedLocale(context: Context): Locale? {
    val saved = prefs(context)
    val language = saved.getString("language", null)
    if (language.isNullOrEmpty()) return null
    return Locale(language, saved.getString("country", null) ?: "")
}

private fun storeLocale(context: Context, locale: Locale) {
    prefs(context).edit().putString("language", locale.language)
        .putString("country", locale.country).apply()
}

// Changes an existing Resources object in place, so already-created contexts follow the locale.
@Suppress("DEPRECATION")
private fun applyTo(resources: Resources, locale: Locale) {
    Locale.setDefault(locale)
    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    config.setLayoutDirection(locale)
    resources.updateConfiguration(config, resources.displayMetrics)
}

// A context whose resources use the stored locale (the base itself when none is stored).
private fun wrapWithStoredLocale(base: Context): Context {
    val locale = storedLocale(base) ?: return base
    Locale.setDefault(locale)
    val config = Configuration()
    config.setLocale(locale)
    config.setLayoutDirection(locale)
    return base.createConfigurationContext(config)
}

open class EasyLocaleApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        storedLocale(this)?.let { applyTo(resources, it) }
    }
}

open class EasyLocaleAppCompatActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(wrapWithStoredLocale(newBase))
    }

    /** Stores [locale] for screens created from now on, applies it here and recreates this one. */
    fun setLocale(locale: Locale) {
        val shown = ConfigurationCompat.getLocales(resources.configuration).get(0)
        val unchanged = storedLocale(this) == locale && shown == locale
        storeLocale(this, locale)
        if (unchanged) return
        applyTo(applicationContext.resources, locale)
        applyTo(resources, locale)
        if (!isFinishing) recreate()
    }
}
