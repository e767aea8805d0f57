/*
 * Feeds the list view: each datashow becomes one simple_list_item_1 text row built from its
 * fields.
 */
package com.example.flight

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.example.time.datashow

// One row per item of the list, in its order; the first item, with no record, is a blank row.
class PlanetListAdapter(context: Context, list: MutableList<datashow>) :
    ArrayAdapter<datashow>(context, android.R.layout.simple_list_item_1, list) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        // getItem is asserted non-null, so position must lie inside the list.
        val item = getItem(position)!!
        // A number of 0, the default, marks the blank row. Other rows show number, date, interval,
        // subject and time separated by two spaces, and leave out the remark.
        view.text = if (item.number == 0) "" else "${item.number}  ${item.date1}  ${item.timeinterval}  ${item.subjects}  ${item.time}"
        return view
    }
}
