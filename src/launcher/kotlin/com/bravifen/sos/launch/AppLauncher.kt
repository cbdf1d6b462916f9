package com.bravifen.sos.launch

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bravifen.sos.SplashActivity
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the app from its launcher with Robolectric as its host, prints
 * each screen it reaches and saves a picture of the last one. It is no test and asserts nothing;
 * JUnit's runner is only how Robolectric sets up its sandbox.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun run() {
        AppHost.launch()
        AppHost.runUntil { AppHost.screens.last() !is SplashActivity }
        AppHost.runUntil(2) { false }
        for (screen in AppHost.screens) {
            println("== ${screen.javaClass.name}${if (screen.isFinishing) " (finished)" else ""}")
            AppHost.texts(screen.window.decorView).forEach { println("   $it") }
        }
        val view = AppHost.screens.last().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/last-screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Last screen saved to $png")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
