/*
 * Shows one row per entry of data.responseData, with a title, a header icon, a "view all" link and
 * a horizontal nested RecyclerView. onBindViewHolder gives each row a fresh layout manager and
 * InsideImagesRecyclerViewAdapter built from that entry's children. It then loads iconurl through
 * Glide with rounded corners and the rectangle_54 fallback. Tapping "view all" stores the entry in
 * the companion's nextViewAllObj and then starts ViewAllActivity, so the value is set before that
 * activity starts.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bravifen.sos.R
import com.bravifen.sos.ViewAllActivity
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.ResponseData

class MainPageRecyclerViewAdapter(var data: BaseResponse<ResponseData>,var activity: AppCompatActivity?): RecyclerView.Adapter<MainPageRecyclerViewAdapter.MainPageRcyclerHolder>(){
    class MainPageRcyclerHolder(val view: View): RecyclerView.ViewHolder(view)

    /**
     * Holds only the adapter from the latest bind, because each bind replaces it; earlier rows
     * keep their own adapters through their RecyclerViews.
     */
    var insideImagesRecyclerViewAdapter: InsideImagesRecyclerViewAdapter?=null
    companion object{
        /**
         * Shared by every instance; each "view all" click overwrites it just before startActivity,
         * so the last click wins.
         */
        public  var nextViewAllObj: ResponseData?=null
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainPageRcyclerHolder {
        val view:View= LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_item_view,parent,false)
        return MainPageRcyclerHolder(view)
    }

    override fun onBindViewHolder(holder: MainPageRcyclerHolder, position: Int) {
        // A new layout manager is built on every bind because a LayoutManager can be attached to
        // only one RecyclerView at a time.
        var layoutManager=LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false);
        holder.view.findViewById<RecyclerView>(R.id.imagesRecyclerView).layoutManager=layoutManager
        holder.view.findViewById<RecyclerView>(R.id.imagesRecyclerView).itemAnimator=DefaultItemAnimator()
        var requestOptions:RequestOptions=RequestOptions()
        // RoundedCorners(20) rounds the image with a 20-pixel radius, and error() sets the image
        // shown when the load fails.
        requestOptions.transform(RoundedCorners(20))
        requestOptions.error(R.mipmap.rectangle_54)
        // The !! operators make a null responseData, entry or children list throw
        // NullPointerException here.
        insideImagesRecyclerViewAdapter= InsideImagesRecyclerViewAdapter(activity,data.responseData?.get(position)?.children!!,data.responseData?.get(position)!!)
        holder.view.findViewById<RecyclerView>(R.id.imagesRecyclerView).adapter=insideImagesRecyclerViewAdapter
        holder.view.findViewById<TextView>(R.id.viewAllTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                var intent=Intent(activity,ViewAllActivity::class.java)
                // The selected category is handed to ViewAllActivity through the companion object
               nextViewAllObj=data.responseData?.get(position)
                activity?.startActivity(intent)
            }

        })
        holder.view.findViewById<TextView>(R.id.titleTextView).text=data.responseData?.get(position)?.cname
        // An empty iconurl skips Glide and sets the local rectangle_54 drawable instead, while a
        // null iconurl throws on !!.
        if(data.responseData?.get(position)?.iconurl!!.length>0){
            Glide.with(activity!!).load(data.responseData?.get(position)?.iconurl).apply(requestOptions).into(holder.view.findViewById<ImageView>(R.id.imageHeaderIcon))
        }
        else{
            holder.view.findViewById<ImageView>(R.id.imageHeaderIcon).setImageDrawable(activity?.getDrawable(R.mipmap.rectangle_54))
        }
    }

    override fun getItemCount(): Int {
       // The row count is the size of the responseData list, and a null list throws
       // NullPointerException.
       return data.responseData!!.size
    }
}
