package com.bravifen.sos

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravifen.sos.adapters.InsideImagesRecyclerViewAdapter
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.launch.AppHost
import com.bravifen.sos.model.ResponseData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ContentTest : AppTest() {
    /** The home section titled [title], the app started on its main tabs. */
    private fun section(title: String): View {
        // A non-empty userDetail makes the splash open MainActivity instead of the login, so
        // launch() ends on the home tab.
        SharedPreferencesHelper.saveString("userDetail", Gson().toJson(GenericUserModel()))
        return launch().findViewById<RecyclerView>(R.id.recyclerView).shownRows()
            .first { it.findViewById<TextView>(R.id.titleTextView).text == title }
    }

    private fun RecyclerView.grid(): List<String> {
        assertEquals(3, (layoutManager as GridLayoutManager).spanCount)
        return itemNames()
    }

    /** The heart the action bar shows. */
    private fun heart(page: WebViewActivity): ActionMenuItemView {
        settle()
        return AppHost.views(page.window.decorView).filterIsInstance<ActionMenuItemView>().single()
    }

    /**
     * Only ids are compared, so a saved item whose other fields differ still counts as the same
     * favourite.
     */
    private fun favIds() = Gson().fromJson(SharedPreferencesHelper.getVal("favList"), Array<ResponseData>::class.java).map { it.id }

    @Test
    fun viewAllShowsTheSectionItemsInThreeColumns() {
        click(section("First Aid").findViewById(R.id.viewAllTextView))
        val grid = waitFor<ViewAllActivity>().findViewById<RecyclerView>(R.id.recyclerViewAll)
        assertEquals(listOf("Bleeding", "Burns", "Fractures"), grid.grid())
    }

    @Test
    fun itemWithDetailOpensItsPageAndItemWithoutOpensItsChildren() {
        // In First Aid, row 1 is Burns, which has a detail page (id 102), and row 2 is Fractures,
        // which has only children.
        val items = section("First Aid").findViewById<RecyclerView>(R.id.imagesRecyclerView).shownRows()
        click(items[1].findViewById(R.id.mainLayout))
        assertEquals(102, waitFor<WebViewActivity>().respData?.id)
        click(items[2].findViewById(R.id.mainLayout))
        val children = waitFor<DynamicRecyclerActivity>().findViewById<RecyclerView>(R.id.recyclerViewAll)
        assertEquals(listOf("Arm Fracture", "Leg Fracture"), children.grid())
    }

    @Test
    fun detailShowsHtmlAndHeartTogglesFavouriteByIdAndUpCloses() {
        val burns = ResponseData(arrayListOf(), 102, 100, "Burns", "", "", "<h1>Burns</h1><p>Cool it.</p>")
        val bleeding = burns.copy(id = 101, cname = "Bleeding")
        // The saved copy of Burns is older than the page's item: only the id matches.
        SharedPreferencesHelper.saveString("favList", Gson().toJson(listOf(bleeding, burns.copy(cname = "Burns (old)"))))
        // open() starts the page without a tap, so the item the adapter would pass in nextData is
        // set here by hand.
        InsideImagesRecyclerViewAdapter.nextData = burns
        val page = open<WebViewActivity>()
        assertEquals(burns.detay, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
        // The heart starts filled because id 102 is in favList, even though its saved name
        // differs. The first tap removes it, leaving [101]; the second appends it again, giving
        // [101, 102].
        assertEquals(R.id.favSelected, heart(page).itemData.itemId)
        click(heart(page))
        assertEquals(listOf(101), favIds())
        assertEquals(R.id.menuId, heart(page).itemData.itemId)
        click(heart(page))
        assertEquals(listOf(101, 102), favIds())
        assertTrue(shadowOf(page).clickMenuItem(android.R.id.home))
        assertTrue(page.isFinishing)
    }
}
