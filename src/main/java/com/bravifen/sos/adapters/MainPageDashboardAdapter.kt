/*
 * Builds the dashboard, where each entry of the response's responseData list becomes one section
 * with a title, a header icon, a nested RecyclerView of that entry's children and a view-all link.
 * The children go to a new InsideImagesRecyclerViewAdapter created on every bind, with the entry
 * itself passed as its parent. Tapping view-all stores the entry in the shared nextViewAllObj and
 * then starts ViewAllActivity.
 */
package com.bravifen.sos.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bravifen.sos.R
import com.bravifen.sos.ViewAllActivity
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.ResponseData

class MainPageDashboardAdapter(var data: BaseResponse<ResponseData>, var activity: AppCompatActivity?) : RecyclerView.Adapter<MainPageRecyclerViewAdapter.MainPageRcyclerHolder>() {

    companion object{
        var nextViewAllObj: ResponseData? = null
    }

    /**
     * Reassigned on every bind, so it refers only to the adapter of the most recently bound
     * section.
     */
    var insideImagesRecyclerViewAdapter:InsideImagesRecyclerViewAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainPageRecyclerViewAdapter.MainPageRcyclerHolder {
        val inflateView = LayoutInflater.from(parent.context).inflate(R.layout.dashboardlayout, parent, false)
        return MainPageRecyclerViewAdapter.MainPageRcyclerHolder(inflateView)
    }

    override fun getItemCount(): Int {
        // responseData must be non-null here, or the !! throws.
        return  data.responseData!!.size
    }

    override fun onBindViewHolder(holder: MainPageRecyclerViewAdapter.MainPageRcyclerHolder, position: Int) {
        val recyclerView = holder.view.findViewById<RecyclerView>(R.id.imagesRecyclerView)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        var requestOptions = RequestOptions()
        requestOptions = requestOptions.transform(RoundedCorners(20))
        requestOptions = requestOptions.error(R.mipmap.rectangle_54)
        // An entry with null children throws at the !!, while an empty list gives an inner adapter
        // with no items.
        insideImagesRecyclerViewAdapter = InsideImagesRecyclerViewAdapter(activity, data.responseData?.get(position)?.children!!, data.responseData?.get(position)!!)
        holder.view.findViewById<RecyclerView>(R.id.imagesRecyclerView).adapter = insideImagesRecyclerViewAdapter

        holder.view.findViewById<TextView>(R.id.viewAllTextView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                var intent = Intent(activity, ViewAllActivity::class.java)
                // Set just before launching, so it holds the section whose link was tapped.
                nextViewAllObj = data.responseData?.get(position)
                activity?.startActivity(intent)
            }

        })

        holder.view.findViewById<TextView>(R.id.titleTextView).setText(data.responseData?.get(position)?.cname)

        // A null iconurl throws. An empty one skips Glide and shows rectangle_54 directly, the
        // same image Glide falls back to on error.
        if(data.responseData?.get(position)?.iconurl!!.length > 0) {
            Glide.with(activity!!).load(data.responseData?.get(position)?.iconurl).apply(requestOptions).into(holder.view.findViewById<ImageView>(R.id.imageHeaderIcon))
        }else{
            holder.view.findViewById<ImageView>(R.id.imageHeaderIcon).setImageDrawable(activity?.getDrawable(R.mipmap.rectangle_54))
        }

    }
}
