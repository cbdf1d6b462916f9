package com.bravifen.sos

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.launch.AppHost
import com.bravifen.sos.viewmodel.LoginViewModel
import com.bravifen.sos.viewmodel.requestViewModel
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.util.UUID

/** Base of the tests: the app as its host runs it, against the API stand-in of stubs/api. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /** Errors that RxJava could not hand to the app: on a device they end it. */
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun resetApp() {
        RxJavaPlugins.setErrorHandler { crashes += it }
        // Statics outlive one test in Robolectric's sandbox; a new process would start clean.
        GenericUserModel.shared = GenericUserModel()
        requestViewModel.isLoading.value = false
        AppHost.screens.clear()
        AppHost.external.clear()
        AppHost.startApi()
    }

    @After
    fun noCrash() {
        RxJavaPlugins.reset()
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** Starts from the launcher and waits until the splash hands over, catalogue loaded. */
    fun launch(): Activity {
        AppHost.launch()
        assertTrue(AppHost.runUntil { AppHost.screens.last() !is SplashActivity })
        return AppHost.screens.last()
    }

    inline fun <reified T : Activity> open(): T = AppHost.start(android.content.Intent(
        org.robolectric.RuntimeEnvironment.getApplication(), T::class.java)) as T

    inline fun <reified T : Activity> waitFor(): T {
        assertTrue("no ${T::class.simpleName}", AppHost.runUntil { AppHost.screens.last() is T })
        return AppHost.screens.last() as T
    }

    fun settle() = AppHost.runUntil(1) { false }

    /** An address on this machine where nothing answers. */
    fun unreachable() = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"

    fun click(view: View?) {
        assertTrue(view!!.performClick())
        settle()
    }

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** The latest toast's text, once one has been shown. */
    fun toast(): String? {
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Registers a new user through the app's own view model and returns its phone/email. */
    fun registerUser(password: String = "secret1"): String {
        val email = "${UUID.randomUUID()}@example.com"
        GenericUserModel.shared.loginRegisterResponse.apply {
            nameSurname = "Ada Lovelace"; country = "Turkey"; passwd = password; phoneNumberOrEmail = email
        }
        val model = LoginViewModel()
        model.postRegister()
        assertTrue(AppHost.runUntil { model.emptyData.value != null })
        GenericUserModel.shared = GenericUserModel()
        SharedPreferencesHelper.saveString("userDetail", "")
        return email
    }
}
