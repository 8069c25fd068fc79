/*
 * Supplies a fixed grid of four "add" choices, each holding a DayType value, a label and a
 * drawable. Tapping an item's image opens AddActivity with that item's type, an empty string and
 * the adapter's categoryId, and then notifies the optional listener. categoryId is mutable so that
 * a hosting view can change it after construction.
 */
package com.dravozo.plusone.utils.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.utils.load
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.module.day.add.AddActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

class DayAddAdapter(var categoryId: String? = null) : RecyclerView.Adapter<DayAddAdapter.ViewHolder>() {

    var listener: DayAddView.OnItemClickListener? = null

    /**
     * List order is display order, and getItemCount returns its size, which is 4.
     */
    val list = arrayListOf(
        DayAddBean(DayType.FIRST_TIME.value, "第一次", R.drawable.ic_first_time),
        DayAddBean(DayType.ANNIVERSARY.value, "纪念日", R.drawable.ic_anniversary),
        DayAddBean(DayType.COUNTDOWN.value, "倒数日", R.drawable.ic_countdown),
        DayAddBean(DayType.PLUS_ONE.value, "+1", R.drawable.ic_plus_one),
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_day_add, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvName.text = item.name
        holder.ivImage.load(item.resId)
        holder.ivImage.setOnClickListener {
            // categoryId is read from the adapter when the tap happens, not when the item was
            // bound. The activity is started before the listener runs.
            AddActivity.actionStart(holder.itemView.context, item.type, "", categoryId)
            listener?.onClick()
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<FloatingActionButton>(R.id.add_iv)
        val tvName = view.findViewById<TextView>(R.id.add_tv)
    }


    /**
     * type carries a DayType value that is passed straight to AddActivity.
     */
    data class DayAddBean(val type: Int, val name: String, val resId: Int)
}
