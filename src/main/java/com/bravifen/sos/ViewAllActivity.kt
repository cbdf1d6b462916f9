/*
 * Shows the children of MainPageRecyclerViewAdapter.nextViewAllObj as a three-column image grid.
 * That value is read once in onCreate, so it must be set before this activity starts.
 */
package com.bravifen.sos

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.ramt57.easylocale.EasyLocaleAppCompatActivity
import com.bravifen.sos.adapters.InsideImagesRecyclerViewAdapter
import com.bravifen.sos.adapters.MainPageRecyclerViewAdapter
import com.bravifen.sos.databinding.ViewallactivityBinding

class ViewAllActivity : EasyLocaleAppCompatActivity() {

    var insideImagesRecyclerViewAdapter: InsideImagesRecyclerViewAdapter? = null
    var binding: ViewallactivityBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.viewallactivity)
        supportActionBar?.hide()

        val resp = MainPageRecyclerViewAdapter.nextViewAllObj
        val layoutManager = GridLayoutManager(this, 3)
        binding?.recyclerViewAll?.layoutManager = layoutManager
        // The whole children list feeds the adapter, and its first child, or null when the list is
        // empty, is passed as the third argument.
        insideImagesRecyclerViewAdapter = InsideImagesRecyclerViewAdapter(this, resp?.children!!, resp.children!!.firstOrNull())
        binding?.recyclerViewAll?.adapter = insideImagesRecyclerViewAdapter
    }
}
