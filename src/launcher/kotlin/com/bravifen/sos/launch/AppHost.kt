package com.bravifen.sos.launch

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apistub.ApiServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a start here, where Robolectric stands in for Android: the API stand-in of
 * stubs/api on 127.0.0.1 behind the app's address setting, the launcher activity that the manifest
 * names, the connectivity broadcast, and the main looper run while the activities that the app
 * starts are handed on. It calls nothing of the app by hand.
 */
object AppHost {
    /** Every activity started so far, in order. */
    val screens = mutableListOf<Activity>()

    /** Intents for other apps (mail, links), which this host only records. */
    val external = mutableListOf<Intent>()

    fun startApi() {
        if (System.getProperty("sos.baseUrl") == null) {
            val server = ApiServer.start(0)
            System.setProperty("sos.baseUrl", "http://127.0.0.1:${server.address.port}")
        }
    }

    /** Starts the app from its launcher icon and tells it that a network is up. */
    fun launch(): Activity {
        startApi()
        screens.clear()
        external.clear()
        val app = RuntimeEnvironment.getApplication()
        val activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        return activity
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        screens.add(activity)
        return activity
    }

    /** Runs the main looper until [done] holds or [seconds] pass, handing on started activities. */
    fun runUntil(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric hands the started intents back newest first.
            val app = RuntimeEnvironment.getApplication()
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
            started.forEach { if (it.component?.packageName == app.packageName) start(it) else external.add(it) }
            if (started.isNotEmpty()) continue
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** A view and all the views inside it. */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The texts that are visible on a screen. */
    fun texts(view: View): List<String> =
        views(view).filter { it is TextView && it.isShown && it.text.isNotBlank() }.map { (it as TextView).text.toString() }
}
