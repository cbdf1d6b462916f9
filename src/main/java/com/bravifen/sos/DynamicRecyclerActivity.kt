package com.bravifen.sos

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.ramt57.easylocale.EasyLocaleAppCompatActivity
import com.bravifen.sos.adapters.InsideImagesRecyclerViewAdapter
import com.bravifen.sos.databinding.ViewallactivityBinding

/**
 * Grid of the children of the tapped item that has no detay of its own.
 */
class DynamicRecyclerActivity : EasyLocaleAppCompatActivity() {

    var insideImagesRecyclerViewAdapter: InsideImagesRecyclerViewAdapter? = null
    var binding: ViewallactivityBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.viewallactivity)
        supportActionBar?.hide()

        // The adapter sets nextData to the tapped item before it starts this activity.
        val resp = InsideImagesRecyclerViewAdapter.nextData
        binding?.recyclerViewAll?.layoutManager = GridLayoutManager(this, 3)
        insideImagesRecyclerViewAdapter = InsideImagesRecyclerViewAdapter(this, resp?.children!!, resp)
        binding?.recyclerViewAll?.adapter = insideImagesRecyclerViewAdapter
    }
}
