/*
 * Adapter that always shows exactly one row, inflated from the empty-favorites layout and wrapped
 * in the holder type borrowed from MainPageRecyclerViewAdapter, so a list can display a
 * placeholder instead of content.
 */
package com.bravifen.sos.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bravifen.sos.R
import com.bravifen.sos.model.ResponseData

class EmptyFavRecyclerAdapter(var activity: AppCompatActivity?): RecyclerView.Adapter<MainPageRecyclerViewAdapter.MainPageRcyclerHolder>() {

    var insideImagesRecyclerViewAdapter:InsideImagesRecyclerViewAdapter? = null

    companion object{
        var nextViewAllObj: ResponseData? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainPageRecyclerViewAdapter.MainPageRcyclerHolder {
        val inflateView = LayoutInflater.from(parent.context).inflate(R.layout.emptyfavoriterecylerview, parent, false)
        return MainPageRecyclerViewAdapter.MainPageRcyclerHolder(inflateView)
    }

    override fun getItemCount(): Int {
        // The count is fixed at one because the adapter holds no list, only the placeholder.
        return 1
    }

    /**
     * Nothing to bind, since the inflated layout is static.
     */
    override fun onBindViewHolder(holder: MainPageRecyclerViewAdapter.MainPageRcyclerHolder, position: Int) {
    }
}
