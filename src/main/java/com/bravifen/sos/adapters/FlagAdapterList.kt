/*
 * BaseAdapter that turns a list of strings into rows for an AdapterView. Each call to getView
 * inflates a fresh row, puts the string at that position into its text view and starts a Glide
 * load into the row's image view. Item ids are the positions themselves.
 */
package com.bravifen.sos.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bravifen.sos.R

class FlagAdapterList(var context: Context, var data: ArrayList<String>): BaseAdapter() {

    /**
     * Obtained once from the context's system service and reused for every row.
     */
    private val inflater: LayoutInflater
    init {
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
       return data.size
    }

    override fun getItem(p0: Int): Any {
        return data[p0]
    }

    override fun getItemId(p0: Int): Long {
        return p0.toLong()
    }

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {

            val view: View = inflater.inflate(R.layout.array_flag_adapter_item_view, p2, false)
            val vh = ItemHolder(view)
            vh.label.text = data[p0]
            Glide.with(context).load("").into(vh.layout.findViewById<ImageView>(R.id.imageView))

        return view;
    }

    /**
     * Looks up the row's label and its container, and the image view is then found through that
     * container.
     */
    private class ItemHolder(row: View) {
        val label: TextView
        val layout: ConstraintLayout
        init {
            label = row.findViewById(R.id.itemTextView)
            layout = row.findViewById(R.id.mainLayout)
        }
    }
}
