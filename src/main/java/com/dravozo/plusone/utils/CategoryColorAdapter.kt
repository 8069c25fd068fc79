/*
 * Binds each ColorBean from categoryColors to a card, with its hex code as the card background and
 * its name as the label. A tap hands the whole bean to the listener, isPro included, so this
 * adapter makes no Pro check of its own. With a null listener taps do nothing.
 */
package com.dravozo.plusone.utils

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.plusone.R
import com.google.android.material.card.MaterialCardView

/**
 * 分类颜色列表，按 categoryColors 的顺序显示，点击回调选中的颜色
 */
class CategoryColorAdapter(val listener: OnCategoryColorClickListener?) : RecyclerView.Adapter<CategoryColorAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The item layout's root must be a MaterialCardView, or this cast throws when a holder is
         * created.
         */
        val mcvColor = view as MaterialCardView
        val tvName: TextView = view.findViewById(R.id.category_color_name_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_color, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = categoryColors.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = categoryColors[position]
        // Color.parseColor throws IllegalArgumentException for a code it cannot parse, so every
        // categoryColors entry must be a valid colour string.
        holder.mcvColor.setCardBackgroundColor(Color.parseColor(bean.color))
        holder.tvName.text = bean.name
        holder.itemView.setOnClickListener {
            listener?.onClick(bean)
        }
    }
}
