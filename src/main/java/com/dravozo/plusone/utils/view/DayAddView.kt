/*
 * Wraps the add-choice grid: it inflates its layout, creates a DayAddAdapter, shows it three
 * columns wide, and relays adapter taps to its own listener. With four items, the grid has a row
 * of three and a row of one.
 */
package com.dravozo.plusone.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.plusone.R

class DayAddView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    var listener: OnItemClickListener? = null

    private var categoryId: String? = null

    var adapter: DayAddAdapter? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_day_add, this, true)
        // categoryId is still null here. setCategoryId supplies it later.
        adapter = DayAddAdapter(categoryId)
        adapter?.let {
            // The forwarding object reads this view's listener on each tap, so a listener assigned
            // after init still receives clicks.
            it.listener = object : OnItemClickListener {
                override fun onClick() {
                    listener?.onClick()
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.day_add_list_rv).layoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.day_add_list_rv).adapter = adapter
    }

    /**
     * Keeps its own copy in step with the adapter and rebinds all items.
     */
    fun setCategoryId(categoryId: String? = null) {
        this.categoryId = categoryId
        adapter?.categoryId = categoryId
        adapter?.notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onClick()
    }

}
