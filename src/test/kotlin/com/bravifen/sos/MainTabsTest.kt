/*
 * Tests of MainActivity's four bottom tabs and of SettingsActivity, with RecyclerView helpers that
 * ContentTest shares. main() lands on the tabs as a guest by storing a default GenericUserModel as
 * userDetail. signedIn() first registers and logs in a user through LoginViewModel, so the stored
 * user is a real one. tab() switches tabs through the bottom navigation and returns the fragment
 * the navigation host shows. Language tests call created() before choosing, because they inspect
 * the newly created activity that shows the chosen language.
 */
package com.bravifen.sos

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravifen.sos.fragments.FavoriteFragment
import com.bravifen.sos.fragments.HomePageFragment
import com.bravifen.sos.fragments.NewsFragment
import com.bravifen.sos.fragments.ProfileFragment
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.launch.AppHost
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.ResponseData
import com.bravifen.sos.viewmodel.LoginViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rows a RecyclerView shows once laid out on a tall screen. */
internal fun RecyclerView.shownRows(): List<View> {
    // An exact measure and layout at 1080 by 5000 pixels make the RecyclerView bind as many rows
    // as fit. Rows below 5000 pixels are not laid out and so are not returned.
    measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(5000, EXACTLY))
    layout(0, 0, 1080, 5000)
    return (0 until childCount).map { getChildAt(it) }
}

/** The names on a list or grid of items. */
internal fun RecyclerView.itemNames() = shownRows().map { it.findViewById<TextView>(R.id.textView).text.toString() }

/** Section titles with the names of their items. */
internal fun RecyclerView.sections() = shownRows().map {
    // Each section row pairs its title with the item names of the nested list inside it.
    it.findViewById<TextView>(R.id.titleTextView).text.toString() to
        it.findViewById<RecyclerView>(R.id.imagesRecyclerView).itemNames()
}

class MainTabsTest : AppTest() {
    /** The app started with a stored (guest) user, landing on the main tabs. */
    private fun main(): MainActivity {
        // Any non-empty userDetail makes the splash open MainActivity. The profile test below
        // shows that this default model is treated as a guest.
        SharedPreferencesHelper.saveString("userDetail", Gson().toJson(GenericUserModel()))
        return launch() as MainActivity
    }

    /** A registered user logged in through the app's view model, then the app started. */
    private fun signedIn(): MainActivity {
        // registerUser returns the new email, with secret1 as its default password, and postLogin
        // sends both. Waiting on data makes sure the login answer has arrived before the launch.
        val login = LoginViewModel().apply { postLogin(registerUser(), "secret1") }
        assertTrue(AppHost.runUntil { login.data.value != null })
        return launch() as MainActivity
    }

    private fun MainActivity.tab(id: Int): Fragment {
        // Setting the selected item drives the navigation, and the assert shows that each menu id
        // matches its destination id.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = id
        settle()
        assertEquals(id, findNavController(R.id.fragment).currentDestination?.id)
        // The NavHost fragment in R.id.fragment keeps the page it shows as the primary navigation
        // fragment of its child manager.
        return supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.primaryNavigationFragment!!
    }

    /** Activities created from now on, recreated ones included. */
    private fun created() = mutableListOf<Activity>().also { list ->
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Collects every activity created after the call, so created() must be called before
            // the action that recreates one.
            override fun onActivityCreated(a: Activity, s: Bundle?) { list += a }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, s: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
    }

    private fun choose(index: Int) {
        dialog().listView.setItemChecked(index, true)
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE))
    }

    /**
     * Items are looked up by name among the children of every section in the catalogue cached
     * under EN; a name that is missing throws.
     */
    private fun catalogueItems(vararg names: String): List<ResponseData> {
        val type = object : TypeToken<BaseResponse<ResponseData>>() {}.type
        val en: BaseResponse<ResponseData> = Gson().fromJson(SharedPreferencesHelper.getVal("EN"), type)
        return names.map { n -> en.responseData!!.flatMap { it.children!! }.first { it.cname == n } }
    }

    @Test
    fun eachBottomTabShowsItsFragment() {
        val main = main()
        mapOf(R.id.favoriteFragment to FavoriteFragment::class, R.id.newsFragment to NewsFragment::class,
            R.id.profileFragment to ProfileFragment::class, R.id.homePageFragment to HomePageFragment::class)
            .forEach { (id, type) -> assertEquals(type, main.tab(id)::class) }
    }

    @Test
    fun homeShowsSectionsWithChildlessItemsLastThenPhotosAndSearch() {
        val home = (main().tab(R.id.homePageFragment) as HomePageFragment).binding!!
        val sections = listOf("First Aid" to listOf("Bleeding", "Burns", "Fractures"),
            "Natural Disasters" to listOf("Earthquake", "Flood"),
            "Emergency Numbers" to listOf("Emergency Numbers", "Safety Tips"))
        assertEquals(sections, home.recyclerView.sections())
        // The photo pager fills in after the sections, so the test waits for its three pages.
        assertTrue(AppHost.runUntil { home.viewPager2.adapter?.count == 3 })
        // Searching turns the list into a flat list of matching items. Clearing the text brings
        // the sections back in the same order.
        home.editTextTextPersonName.setText("Burns")
        settle()
        assertEquals(listOf("Burns"), home.recyclerView.itemNames())
        home.editTextTextPersonName.setText("")
        settle()
        assertEquals(sections, home.recyclerView.sections())
    }

    @Test
    fun searchBeforeAnySectionsFindsNothing() {
        // An empty catalogue is cached under EN, and MainActivity is opened directly with no
        // splash load. This leaves the search nothing to match.
        SharedPreferencesHelper.saveString("EN", Gson().toJson(BaseResponse(true, "", arrayListOf<ResponseData>())))
        val home = (open<MainActivity>().tab(R.id.homePageFragment) as HomePageFragment).binding!!
        home.editTextTextPersonName.setText("Burns")
        settle()
        assertEquals(emptyList<String>(), home.recyclerView.itemNames())
    }

    @Test
    fun homeLanguageDialogReloadsSectionsInChosenLanguage() {
        val main = main()
        val created = created()
        click(main.findViewById(R.id.imageView27))
        // Position 0 is checked at first. Choosing position 1 stores TR with id 1, and the
        // recreated MainActivity shows the Turkish titles and TR.
        assertEquals(0, dialog().listView.checkedItemPosition)
        choose(1)
        assertEquals("TR" to "1", SharedPreferencesHelper.getVal("prefLang") to SharedPreferencesHelper.getVal("prefLangId"))
        val home = created.last() as MainActivity
        assertEquals(listOf("İlk Yardım", "Doğal Afetler", "Acil Numaralar"),
            home.findViewById<RecyclerView>(R.id.recyclerView).sections().map { it.first })
        assertEquals("TR", home.findViewById<TextView>(R.id.textView12).text)
    }

    @Test
    fun favouritesShowEmptyRowThenGridOfSavedItems() {
        val main = main()
        // With favList unset, the list shows a single text row.
        val empty = (main.tab(R.id.favoriteFragment) as FavoriteFragment).binding!!.recyclerView
        assertEquals(listOf("No favourites yet"), empty.shownRows().map { (it as TextView).text.toString() })
        SharedPreferencesHelper.saveString("favList", Gson().toJson(catalogueItems("Bleeding", "Flood")))
        // Leaving for home and coming back builds the favourites page again, so it reads the
        // favList just saved.
        main.tab(R.id.homePageFragment)
        val grid = (main.tab(R.id.favoriteFragment) as FavoriteFragment).binding!!.recyclerView
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Bleeding", "Flood"), grid.itemNames())
    }

    @Test
    fun newsLoadsThePortalWithJavaScript() {
        val web = (main().tab(R.id.newsFragment) as NewsFragment).binding!!.webView
        // The news page loads a fixed portal address with JavaScript turned on.
        assertEquals("https://news-portal.example/en/home/", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
    }

    @Test
    fun profileOfGuestPromptsSignUpAndOpensSettingsAndSocialLinks() {
        val profile = (main().tab(R.id.profileFragment) as ProfileFragment).binding!!
        // A guest sees the sign-up prompt and the sign-in button.
        assertEquals("Please Register for profile information", profile.textView3.text)
        assertEquals(View.VISIBLE, profile.signInTextView2.visibility)
        click(profile.settingsTextView)
        waitFor<SettingsActivity>()
        // Intents for other apps are not started; AppHost records them in external. Each icon
        // gives one VIEW intent, in this order.
        listOf(profile.imageView10, profile.imageView11, profile.imageView12).forEach { click(it) }
        assertEquals(listOf("https://www.instagram.com/sampleprofile", "https://www.facebook.com/sampleprofile.page",
            "https://twitter.com/sample_profile").map { "android.intent.action.VIEW" to it },
            AppHost.external.map { it.action to it.dataString })
    }

    @Test
    fun profileShowsStoredUserAndExitSignsOutToTheStart() {
        val main = signedIn()
        val profile = (main.tab(R.id.profileFragment) as ProfileFragment).binding!!
        // The name and country come from registerUser, and for a stored user the sign-in button is
        // gone.
        assertEquals("Ada Lovelace" to "Turkey", profile.textView2.text to profile.textView3.text)
        assertEquals(View.GONE, profile.signInTextView2.visibility)
        // Exit clears userDetail and starts the app over, as for a first start: the splash, then
        // the login with the intro above it.
        click(profile.exitTextView)
        assertEquals("", SharedPreferencesHelper.getVal("userDetail"))
        assertEquals(listOf(SplashActivity::class, LoginActivity::class, IntroClass::class),
            AppHost.screens.drop(AppHost.screens.indexOf(main) + 1).map { it::class })
    }

    @Test
    fun settingsNewPasswordOnlyForUserShowsItAndBackCloses() {
        // Without a stored user, the new-password row is hidden.
        assertEquals(View.GONE, open<SettingsActivity>().binding!!.settingsTextView.visibility)
        signedIn()
        val settings = open<SettingsActivity>()
        // Asked twice, each answer shows once: the question and one new password each time.
        repeat(2) {
            // The count taken before the click lets the check after settle catch an answer that is
            // shown more than once.
            val shown = ShadowDialog.getShownDialogs().size
            click(settings.binding!!.settingsTextView)
            click(dialog().getButton(AlertDialog.BUTTON_POSITIVE))
            assertTrue(AppHost.runUntil { dialog().findViewById<TextView>(android.R.id.message)!!.text.matches(Regex("[A-Za-z0-9]{8}")) })
            settle()
            assertEquals(shown + 2, ShadowDialog.getShownDialogs().size)
        }
        // The back image finishes the activity.
        click(settings.binding!!.imageView17)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun settingsLanguageChoiceIsStoredAndSwitchesTheLocale() {
        // launch() loads and caches the language list that the dialog needs.
        launch()
        val created = created()
        click(open<SettingsActivity>().binding!!.aboutTextView)
        choose(1)
        assertEquals("TR" to "1", SharedPreferencesHelper.getVal("prefLang") to SharedPreferencesHelper.getVal("prefLangId"))
        // The choice recreates the activity, so the Turkish strings are read from the newest one.
        val turkish = created.last() as SettingsActivity
        assertEquals("Dil seçin", turkish.getString(R.string.selectLang))
        click(turkish.binding!!.aboutTextView)
        // The reopened dialog checks the current language. Choosing position 0 returns to EN,
        // whose id is 2.
        assertEquals(1, dialog().listView.checkedItemPosition)
        choose(0)
        assertEquals("EN" to "2", SharedPreferencesHelper.getVal("prefLang") to SharedPreferencesHelper.getVal("prefLangId"))
        assertEquals("Select language", (created.last() as SettingsActivity).getString(R.string.selectLang))
    }
}
