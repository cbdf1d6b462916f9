/*
 * Shows one item's HTML detail in a WebView and lets the user add or remove that item from a
 * favourites list stored as JSON under the "favList" preference. onCreate takes the item from
 * InsideImagesRecyclerViewAdapter.nextData, and checkIsSelected compares its id with the stored
 * list to set isFavorite. invalidateOptionsMenu then rebuilds the menu, so the heart icon shown
 * matches isFavorite. Each toggle rewrites the whole list and calls checkIsSelected again, so the
 * flag and icon follow the saved state.
 */
package com.bravifen.sos

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ramt57.easylocale.EasyLocaleAppCompatActivity
import com.bravifen.sos.adapters.InsideImagesRecyclerViewAdapter
import com.bravifen.sos.databinding.ActivityWebviewBinding
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.model.ResponseData

class WebViewActivity : EasyLocaleAppCompatActivity() {



    /**
     * Decides which menu onCreateOptionsMenu inflates; only checkIsSelected sets it.
     */
    var isFavorite = false
    var binding: ActivityWebviewBinding? = null
    var respData: ResponseData ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_webview)
        // The item must be placed in nextData before this activity starts, and its detay must be
        // non-null, or the !! on the next line throws.
        respData = InsideImagesRecyclerViewAdapter.nextData

        binding?.webView?.loadDataWithBaseURL(null, respData?.detay!!, "text/html","utf-8",null)
        binding?.webView!!.settings.defaultTextEncodingName = "utf-8"

        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        checkIsSelected()


    }

    fun checkIsSelected() {
        // When the stored string is missing or parses to null, the cast gives null and the list
        // falls back to empty, so nothing is marked favourite.
        val classType = object : TypeToken<ArrayList<ResponseData?>?>() {}.type
        var favList =
            Gson().fromJson<Any>(
                SharedPreferencesHelper.getVal("favList"),
                classType
            ) as? ArrayList<ResponseData>
        if (favList == null) {
            favList = ArrayList()
        }
        isFavorite = false
        // The flag becomes true if any stored entry has the same id as the item shown.
        favList.forEach {
            if(it.id == respData?.id){
                isFavorite = true
            }
        }
        // Rebuilding the menu is needed because onCreateOptionsMenu reads isFavorite only when the
        // menu is created.
        invalidateOptionsMenu()
    }

    override fun onNavigateUp(): Boolean {
        finish()
        return true
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        if(isFavorite){
            menuInflater.inflate(R.menu.favselected, menu)
        }else{
            menuInflater.inflate(R.menu.tophearth, menu)
        }
        return true
    }

    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        return when (item.itemId) {
            R.id.favSelected -> {
                val classType = object : TypeToken<ArrayList<ResponseData?>?>() {}.type
                // An empty stored string skips Gson and starts a new list; getVal must not return
                // null here.
                var favList =
                    if (SharedPreferencesHelper.getVal("favList")!!.isEmpty()) ArrayList()
                    else Gson().fromJson<Any>(
                        SharedPreferencesHelper.getVal("favList"),
                        classType
                    ) as? ArrayList<ResponseData>

                if (isFavorite) {
                    // If the id appears more than once, the last match wins: ids [5, 7, 5] with
                    // current id 5 give hit = 2.
                    var hit = 0
                    favList!!.forEachIndexed { index, responseData ->
                        if (responseData.id == respData?.id) {
                            hit = index
                        }
                    }
                    favList.removeAt(hit)
                    val save = Gson().toJson(favList)
                    SharedPreferencesHelper.saveString("favList", save)
                } else {
                    favList?.add(respData!!)
                    val save = Gson().toJson(favList)
                    SharedPreferencesHelper.saveString("favList", save)
                }
                // Rereads the saved list so that isFavorite flips and the menu icon is redrawn.
                checkIsSelected()
                return true
            }
            // Runs the same toggle as the favSelected branch above.
            R.id.menuId -> {
                val classType = object : TypeToken<ArrayList<ResponseData?>?>() {}.type
                var favList =
                    if (SharedPreferencesHelper.getVal("favList")!!.isEmpty()) ArrayList()
                    else Gson().fromJson<Any>(
                        SharedPreferencesHelper.getVal("favList"),
                        classType
                    ) as? ArrayList<ResponseData>

                if (isFavorite) {
                    var hit = 0
                    favList!!.forEachIndexed { index, responseData ->
                        if (responseData.id == respData?.id) {
                            hit = index
                        }
                    }
                    favList.removeAt(hit)
                    val save = Gson().toJson(favList)
                    SharedPreferencesHelper.saveString("favList", save)
                } else {
                    favList?.add(respData!!)
                    val save = Gson().toJson(favList)
                    SharedPreferencesHelper.saveString("favList", save)
                }
                checkIsSelected()
                true
            }
            android.R.id.home -> {
                // The toolbar's up arrow acts like the back button.
                super.onBackPressed()
                return true
            }

            else -> false
        }
    }
}
