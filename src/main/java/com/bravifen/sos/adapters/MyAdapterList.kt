/*
 * Backs a list widget with one text row per string in data, alternating background colours by
 * position. getView inflates a new row on every call and never reads convertView. It wraps the row
 * in an ItemHolder only to find the label and layout views. Row ids are simply positions.
 */
package com.bravifen.sos.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bravifen.sos.R

class MyAdapterList(var context: Context, var data: ArrayList<String>):BaseAdapter() {
    /**
     * Looked up once from the context passed at construction.
     */
    private val inflater=context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)as LayoutInflater
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rowView=inflater.inflate(R.layout.array_adapter_item_view,parent,false)
        val viewHolder = ItemHolder(rowView)
        viewHolder.label.text = data[position]
        // Alternate row background colours
        if (position%2==1){
            // For example, positions 1, 3 and 5 get #efeff4, while 0, 2 and 4 get white.
            viewHolder.layout.setBackgroundColor(Color.parseColor("#efeff4"))
        }else{
            viewHolder.layout.setBackgroundColor(Color.parseColor("#ffffff"))

        }
        return  rowView
    }
    private class ItemHolder(row: View?) {
        val label: TextView
        val layout:ConstraintLayout
        init {
            // A missing id gives null, and casting null to the non-null TextView or
            // ConstraintLayout type throws.
            label = row?.findViewById(R.id.itemTextView) as TextView
            layout = row?.findViewById(R.id.mainLayout) as ConstraintLayout
        }
    }
    override fun getItem(position: Int): Any {
       return data.get(position)
    }

    override fun getItemId(position: Int): Long {
       // Because the id is the position, a row's id changes when data is reordered or items are
       // removed.
       return  position.toLong()
    }

    override fun getCount(): Int {
        return data.size

    }
}
