package com.bravifen.sos

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.launch.AppHost
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class LoginTest : AppTest() {
    /**
     * click() settles for one second only, so callers wait for the outcome themselves with
     * waitFor, toast or runUntil.
     */
    private fun signIn(login: LoginActivity, user: String, password: String) {
        login.findViewById<EditText>(R.id.userNameEditText).setText(user)
        login.findViewById<EditText>(R.id.passEditText).setText(password)
        click(login.findViewById(R.id.signInTextView))
    }

    /** Asks for a new password for [user]; returns the messages of the dialogs that answer. */
    private fun forgot(login: LoginActivity, user: String): List<String> {
        click(login.findViewById(R.id.textView19))
        val ask = dialog()
        AppHost.views(ask.window!!.decorView).filterIsInstance<EditText>().single().setText(user)
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE))
        // This is an identity check: the wait ends once a dialog other than the question has
        // become the latest. settle then lets any further answers show.
        assertTrue(AppHost.runUntil { dialog() !== ask })
        settle()
        val shown = ShadowDialog.getShownDialogs()
        return shown.drop(shown.indexOf(ask) + 1)
            .map { (it as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString() }
    }

    @Test
    fun signInStoresTheUserAndOpensMain() {
        val email = registerUser("secret1")
        val logged = mutableListOf<String>()
        // Collects what OkHttp logs through java.util.logging under the OkHttpClient logger while
        // the sign-in runs.
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(log)
        try {
            signIn(open(), email, "secret1")
            waitFor<MainActivity>()
        } finally {
            // Loggers are static and outlive the test, so the handler is removed even when the
            // sign-in fails.
            Logger.getLogger(OkHttpClient::class.java.name).removeHandler(log)
        }
        assertTrue(SharedPreferencesHelper.getVal("userDetail").contains(email))
        // The non-empty check keeps the password check from passing when nothing was logged at
        // all.
        assertTrue(logged.isNotEmpty() && logged.none { "secret1" in it })
    }

    @Test
    fun wrongPasswordIsRefused() {
        val email = registerUser("secret1")
        val login = open<LoginActivity>()
        signIn(login, email, "secret2")
        assertEquals("Incorrect email or password", toast())
        // A server that answers with an error status is a refusal too.
        login.loginViewModel.apiService.LOGIN_URL = login.loginViewModel.apiService.BASE_URL + "/api/user/none/"
        signIn(login, email, "secret1")
        assertTrue(AppHost.runUntil { ShadowToast.shownToastCount() == 2 })
        assertSame(login, AppHost.screens.last())
        assertEquals("", SharedPreferencesHelper.getVal("userDetail"))
    }

    @Test
    fun eyeShowsThenHidesThePassword() {
        val login = open<LoginActivity>()
        val pass = login.findViewById<EditText>(R.id.passEditText)
        click(login.findViewById(R.id.showImageView))
        assertTrue(pass.transformationMethod is HideReturnsTransformationMethod)
        click(login.findViewById(R.id.showImageView))
        assertTrue(pass.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun continueWithoutAccountOpensMain() {
        click(open<LoginActivity>().findViewById(R.id.textView7))
        waitFor<MainActivity>()
    }

    @Test
    fun forgotPasswordNeedsAnEntryThenShowsANewPasswordThatSignsIn() {
        val email = registerUser()
        val login = open<LoginActivity>()
        click(login.findViewById(R.id.textView19))
        // Confirming with the box left empty gives only this toast. Two later requests give two
        // different passwords, and signing in with the second shows that the latest one is the
        // valid one.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("Please Enter Email/Phone", toast())
        val first = forgot(login, email).single()
        val second = forgot(login, email).single()
        assertNotEquals(first, second)
        signIn(login, email, second)
        waitFor<MainActivity>()
    }

    @Test
    fun choosingTurkishStoresItAndSwitchesTheLocale() {
        // Before the language list is cached there is nothing to choose.
        click(open<LoginActivity>().findViewById(R.id.textView15))
        assertNull(ShadowDialog.getLatestDialog())
        // launch() clears AppHost.screens, and the splash starts LoginActivity and then
        // IntroClass. So after the splash at index 0, the login is at index 1.
        launch()
        val login = AppHost.screens[1] as LoginActivity
        click(login.findViewById(R.id.textView15))
        val list = dialog().listView
        // The dialog lists language codes, so the row whose item is TR is found by its text rather
        // than by a fixed index.
        list.setItemChecked((0 until list.count).first { list.getItemAtPosition(it) == "TR" }, true)
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE))
        // This stored pair is what SplashActivity reads back on the next start. A freshly opened
        // login then shows TR and the Turkish string.
        assertEquals("TR", SharedPreferencesHelper.getVal("prefLang"))
        assertEquals("1", SharedPreferencesHelper.getVal("prefLangId"))
        val shown = open<LoginActivity>()
        assertEquals("TR", shown.findViewById<TextView>(R.id.textView15).text)
        assertEquals("Dil seçin", shown.getString(R.string.selectLang))
    }
}
