/*
 * Checks the launch path through SplashActivity. Without a stored user it opens LoginActivity and
 * then IntroClass and finishes itself, with a stored user it opens MainActivity, and it stays put
 * when the language list fails to load. The tests also check that the languages and the Turkish
 * categories are stored in SharedPreferences, and that the intro has five slides and a skip
 * button.
 */
package com.bravifen.sos

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.launch.AppHost
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.ResponseData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class StartTest : AppTest() {
    @Test
    fun launcherLoadsCatalogueThenOpensLoginUnderTheIntro() {
        // launch waits until the top screen is no longer the splash, and screens keeps the start
        // order, so login comes before the intro.
        launch()
        assertEquals(listOf(SplashActivity::class, LoginActivity::class, IntroClass::class),
            AppHost.screens.map { it::class })
        assertTrue(AppHost.screens[0].isFinishing)
        // The language list is stored as raw JSON under AllLangs. Each language's categories are
        // stored under its code, and the TR entry must parse as BaseResponse of ResponseData.
        assertTrue(SharedPreferencesHelper.getVal("AllLangs").contains("\"TR\""))
        assertEquals("EN", SharedPreferencesHelper.getVal("prefLang"))
        val type = object : TypeToken<BaseResponse<ResponseData>>() {}.type
        val tr: BaseResponse<ResponseData> = Gson().fromJson(SharedPreferencesHelper.getVal("TR"), type)
        assertEquals("İlk Yardım", tr.responseData!!.first().cname)
        assertEquals("EN", AppHost.screens[1].findViewById<TextView>(R.id.textView15).text)
    }

    @Test
    fun splashWaitsWhenTheLanguageListCannotBeLoaded() {
        val splash = open<SplashActivity>()
        // open sends no connectivity broadcast, so the failing language URL is already in place
        // when the broadcast below triggers the load.
        splash.networkStateReceiver.reqViewModel.apiService.let { it.LANGUAGE_URL = it.BASE_URL + "/api/none/" }
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle()
        assertEquals(listOf(splash), AppHost.screens)
        assertTrue(!splash.isFinishing)
    }

    @Test
    fun storedUserAndLanguageAreReadBackAndOpenMain() {
        // SplashActivity.onCreate reads these back. prefLangId is stored as text and parsed to an
        // Int, and a non-empty userDetail leads to MainActivity.
        SharedPreferencesHelper.saveString("prefLang", "TR")
        SharedPreferencesHelper.saveString("prefLangId", "1")
        SharedPreferencesHelper.saveString("userDetail", Gson().toJson(GenericUserModel()))
        assertTrue(launch() is MainActivity)
        assertEquals("TR", GenericUserModel.shared.userPrefLang)
        assertEquals(1, GenericUserModel.shared.userPrefLangId)
    }

    @Test
    fun introShowsFiveSlidesAndSkipClosesIt() {
        launch()
        val intro = AppHost.screens.last() as IntroClass
        val pager = AppHost.views(intro.window.decorView).filterIsInstance<ViewPager>().single()
        assertEquals(5, pager.adapter!!.count)
        // Skip is found by its English label.
        click(AppHost.views(intro.window.decorView).filterIsInstance<TextView>().first { it.text == "Skip" })
        assertTrue(intro.isFinishing)
    }
}
