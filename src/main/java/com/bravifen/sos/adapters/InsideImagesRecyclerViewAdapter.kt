/*
 * Adapter for a nested list of image cards, each showing an item's name in a marquee text view and
 * its image with rounded corners. Tapping a card stores that item in the shared nextData before
 * starting either WebViewActivity or DynamicRecyclerActivity. The parent item is kept for the case
 * where the child list is empty, when its own name and image fill the card.
 */
package com.bravifen.sos.adapters

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.shacharsoftware.rtlmarqueeview.RtlMarqueeView
import com.bravifen.sos.DynamicRecyclerActivity
import com.bravifen.sos.R
import com.bravifen.sos.WebViewActivity
import com.bravifen.sos.model.ResponseData

class InsideImagesRecyclerViewAdapter(var activity: AppCompatActivity?, var data: ArrayList<ResponseData>, var parentData: ResponseData?): RecyclerView.Adapter<InsideImagesRecyclerViewAdapter.InsideImagesRecyclerHolder>() {

    /**
     * Shared by all instances and overwritten on every tap just before the activity launch, so it
     * holds the most recently tapped item.
     */
    companion object{
        var nextData: ResponseData? = null
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideImagesRecyclerHolder {
        val inflateView = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_item_images_view, parent, false)
        return InsideImagesRecyclerHolder(inflateView)
    }

    override fun onBindViewHolder(holder: InsideImagesRecyclerHolder, position: Int) {
        // Corners are rounded with a 20-pixel radius, and rectangle_copy_4 is shown if the image
        // fails to load.
        var requestOptions = RequestOptions()
        requestOptions = requestOptions.transform(RoundedCorners(20))
        requestOptions = requestOptions.error(R.mipmap.rectangle_copy_4)

        if(data.isEmpty()){
            holder.view.findViewById<RtlMarqueeView>(R.id.textView).setText(parentData?.cname)
            Glide.with(activity!!).load(parentData?.imageurl).apply(requestOptions).into(holder.view.findViewById<ImageView>(R.id.imageView))
        }else{
            holder.view.findViewById<RtlMarqueeView>(R.id.textView).setText(data[position].cname)
            Glide.with(activity!!).load(data[position].imageurl).apply(requestOptions).into(holder.view.findViewById<ImageView>(R.id.imageView))
        }

        var clearLay = holder.view.findViewById<ConstraintLayout>(R.id.mainLayout)
        if(clearLay!=null){
            // The listener captures the position at bind time. A non-empty detay opens
            // WebViewActivity and an empty one opens DynamicRecyclerActivity. A null detay throws
            // at the !! when tapped.
            clearLay.setOnClickListener(View.OnClickListener {
                if (data[position].detay!!.length > 0) {
                    var intent = Intent(activity, WebViewActivity::class.java)
                    nextData = data[position]
                    activity?.startActivity(intent)
                } else {
                    var intent = Intent(activity, DynamicRecyclerActivity::class.java)
                    nextData = data[position]
                    activity?.startActivity(intent)
                }
            })
        }

    }

    override fun getItemCount(): Int {
    return data.size;
    }

    /**
     * Keeps the row's root view, and child views are looked up from it on each bind.
     */
    class InsideImagesRecyclerHolder(val view: View) : RecyclerView.ViewHolder(view){}
}
