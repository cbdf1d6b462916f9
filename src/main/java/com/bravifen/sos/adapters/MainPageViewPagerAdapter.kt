/*
 * Supplies ViewPager pages, one per URL string in data. Each page is an inflated layout whose
 * ImageView Glide fills with rounded corners and the rectangle_copy_4 fallback. instantiateItem
 * adds the page to the container and returns that same view as the page key. isViewFromObject
 * matches the key by identity, and destroyItem removes it.
 */
package com.bravifen.sos.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bravifen.sos.R

class MainPageViewPagerAdapter(private val mContext: Context?, private val data: ArrayList<String>) : PagerAdapter() {


    override fun getCount(): Int {
        return data.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_main_page_viewpager_item, container, false)
        var requestOptions:RequestOptions=RequestOptions()
        requestOptions.transform(RoundedCorners(20))
        requestOptions.error(R.mipmap.rectangle_copy_4)
        // mContext is forced non-null, so a null context throws NullPointerException when a page
        // is created.
        Glide.with(mContext!!).load(data[position]).apply(requestOptions).into(view.findViewById<ImageView>(R.id.imageViewViewPagerMain))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the page view itself as the key.
        container.removeView(`object` as View)
    }

    // Forces the pager to recreate every page when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }


}
