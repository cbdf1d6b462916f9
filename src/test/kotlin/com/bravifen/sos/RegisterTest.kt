/*
 * Drives RegisterActivity through its three pages as a user would: it types into fields, picks
 * from the country spinner, the date picker and the radio buttons, and taps next or back. It then
 * checks which page fragment shows, which toasts appear and what is stored under userDetail. The
 * helpers come from AppTest: open starts the activity through AppHost, click taps a view and then
 * runs the main looper for a second, and registerUser creates an account on the local API server
 * beforehand. The last test calls ApiService and privateSubscribe directly to check how error
 * bodies reach the caller.
 */
package com.bravifen.sos

import android.app.DatePickerDialog
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.bravifen.sos.fragments.FirstFragment
import com.bravifen.sos.fragments.SecondFragment
import com.bravifen.sos.fragments.ThirdFragment
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.launch.AppHost
import com.bravifen.sos.model.ErrorResponse
import com.bravifen.sos.service.ApiService
import com.bravifen.sos.service.privateSubscribe
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.util.Locale
import java.util.UUID

class RegisterTest : AppTest() {
    /**
     * These extensions let each test read as a list of user steps, and next goes through click, so
     * every tap is followed by a settle.
     */
    private fun RegisterActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun RegisterActivity.page() = supportFragmentManager.findFragmentById(R.id.frameLayout)
    private fun RegisterActivity.next() = click(findViewById(R.id.nextTextView))

    /** Taps the country field and picks Turkey from the spinner behind it; returns the name shown. */
    private fun RegisterActivity.pickTurkey(): String {
        // Tapping the country text makes the spinner behind it reachable. The index is TR's
        // position in Locale.getISOCountries(), so this picks Turkey only while the spinner lists
        // countries in that same order.
        click(findViewById(R.id.textViewCountrySpinner))
        findViewById<Spinner>(R.id.spinner).setSelection(Locale.getISOCountries().indexOf("TR"))
        // Spinner selection callbacks are posted to the looper, so the looper must run before the
        // text view shows the chosen name.
        settle()
        return findViewById<TextView>(R.id.textViewCountrySpinner).text.toString()
    }

    private fun RegisterActivity.fillFirstPage(email: String) {
        type(R.id.nameSurnameEditText, "Grace Hopper")
        type(R.id.phoneOrEmailEditText, email)
        type(R.id.passwordEditText, "secret1")
        // Locale("", "TR").displayCountry gives the name in the JVM's default locale, such as
        // Turkey in English, so the app must show the name in that same locale.
        assertEquals(Locale("", "TR").displayCountry, pickTurkey())
    }

    @Test
    fun threeStepsRegisterTheUserAndOpenMain() {
        // A random address keeps this registration from clashing with users that earlier tests
        // created on the same server.
        val email = "${UUID.randomUUID()}@example.com"
        val reg = open<RegisterActivity>()
        reg.fillFirstPage(email)
        reg.next()
        // Going back from page two must keep the first page's entries, and the name field is
        // checked for that.
        click(reg.findViewById(R.id.backTextView))
        assertTrue(reg.page() is FirstFragment)
        assertEquals("Grace Hopper", reg.findViewById<TextView>(R.id.nameSurnameEditText).text.toString())
        reg.next()
        click(reg.findViewById(R.id.birthdayTextView))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so (1990, 2, 5) is 5 March 1990, which is shown as
        // 05.03.1990.
        picker.updateDate(1990, 2, 5)
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE))
        assertEquals("05.03.1990", reg.findViewById<TextView>(R.id.birthdayTextView).text)
        click(reg.findViewById(R.id.radioButtonFemale))
        reg.next()
        assertTrue(reg.page() is ThirdFragment)
        // The third page has its own country field. Picking the same name there is why the stored
        // country and prefferedCountry are both expected to equal it.
        val country = reg.pickTurkey()
        click(reg.findViewById(R.id.radioButtonMaster))
        assertEquals("Finish", reg.findViewById<TextView>(R.id.nextTextView).text)
        reg.next()
        waitFor<MainActivity>()
        // userDetail holds a whole GenericUserModel as JSON, and the registration fields sit in
        // its loginRegisterResponse.
        val user = Gson().fromJson(SharedPreferencesHelper.getVal("userDetail"), GenericUserModel::class.java)
            .loginRegisterResponse
        assertEquals(listOf(email, country, "05.03.1990", country, "Master"),
            with(user) { listOf(phoneNumberOrEmail, this.country, birthDate, prefferedCountry, degree) })
    }

    @Test
    fun alreadyRegisteredPhoneOrEmailIsRefused() {
        // registerUser creates the account and then clears the shared model and userDetail, so
        // this activity starts as a new user whose address the server already holds.
        val email = registerUser()
        val reg = open<RegisterActivity>()
        reg.fillFirstPage(email)
        // The birth date is set on the shared model rather than through the picker, so the three
        // taps pass the pages and submit the existing address.
        GenericUserModel.shared.loginRegisterResponse.birthDate = "05.03.1990"
        repeat(3) { reg.next() }
        assertEquals("Please check empty fields ", toast())
        // No answer from the server is refused the same way.
        reg.loginViewModel.apiService.REGISTER_URL = unreachable()
        reg.next()
        assertTrue(AppHost.runUntil { ShadowToast.shownToastCount() == 2 })
        assertSame(reg, AppHost.screens.last())
        assertEquals("", SharedPreferencesHelper.getVal("userDetail"))
    }

    @Test
    fun nextKeepsThePageWhileARequiredFieldIsEmpty() {
        val reg = open<RegisterActivity>()
        reg.next()
        assertEquals("Lütfen Boş alanları doldurun", toast())
        assertTrue(reg.page() is FirstFragment)
        reg.fillFirstPage("a@example.com")
        reg.type(R.id.passwordEditText, "")
        reg.next()
        assertTrue(reg.page() is FirstFragment)
        reg.type(R.id.passwordEditText, "secret1")
        reg.next()
        assertTrue(reg.page() is SecondFragment)
        reg.next()
        assertTrue(reg.page() is SecondFragment)
        // The toast count covers the whole test, and the three toasts are the empty first page,
        // the cleared password and the empty second page.
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals("Next", reg.findViewById<TextView>(R.id.nextTextView).text)
    }

    @Test
    fun recreatedRegistrationKeepsTheEntriesAndBackClosesIt() {
        // The activity is built directly so the controller can recreate it, which means
        // AppHost.screens does not hold it.
        val controller = Robolectric.buildActivity(RegisterActivity::class.java).setup()
        controller.get().fillFirstPage("a@example.com")
        controller.get().next()
        assertTrue(controller.get().page() is SecondFragment)
        val reg = controller.recreate().get()
        settle()
        assertEquals("Grace Hopper", reg.findViewById<TextView>(R.id.nameSurnameEditText).text.toString())
        // Back finishes the registration, and the LoginActivity it starts reaches AppHost.screens
        // through runUntil in waitFor.
        reg.onBackPressed()
        assertTrue(reg.isFinishing)
        waitFor<LoginActivity>()
    }

    @Test
    fun apiErrorBodyReachesErrorResponse() {
        // The body has no nameSurname, which the local server refuses with a 400 status and an
        // error field that must arrive parsed as ErrorResponse.
        val api = ApiService()
        val body = JsonObject().apply { addProperty("passwd", "x"); addProperty("phoneNumberOrEmail", "a@b.c") }
        var captured: ErrorResponse? = null
        api.apiCall(api.REGISTER_URL).postRegister("YOUR_ACCESS_TOKEN", "default", body)
            .privateSubscribe({}, { captured = it })
        assertTrue(AppHost.runUntil { captured != null })
        assertEquals("missing or empty field: nameSurname", captured!!.error)
        // An error page that is no JSON reaches the caller too.
        var reached = false
        // A 502 error with an HTML body is not JSON, but the error callback must still run.
        // Otherwise the failure would go to RxJava's global handler, and AppTest's After check
        // would report it.
        Observable.error<Any>(HttpException(Response.error<Any>(502, ResponseBody.create(null, "<html>Bad gateway</html>"))))
            .privateSubscribe({}, { reached = true })
        assertTrue(AppHost.runUntil { reached })
    }
}
