/*
 * Binds paged category rows to item_category cards. The paging library supplies pages of
 * CategoryEntity, and DIFF_CALLBACK decides which rows changed. Each bound row shows the category
 * name and a background color taken from cover. Taps go to an optional listener, or open the
 * category detail screen when no listener is set.
 */
package com.dravozo.plusone.module.category

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.dravozo.plusone.R
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.module.category.list.CategoryDetailActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

class CategoryAdapter : PagedListAdapter<CategoryEntity, CategoryAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows are matched by id. A matched row is redrawn only when name or cover differ, so
         * changes to other fields such as createTime don't rebind it.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CategoryEntity>() {

            override fun areItemsTheSame(oldItem: CategoryEntity, newItem: CategoryEntity): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: CategoryEntity, newItem: CategoryEntity): Boolean {
                return oldItem.name == newItem.name &&
                        oldItem.cover == newItem.cover
            }
        }
    }

    /**
     * When null, a tap opens CategoryDetailActivity and a long press only consumes the event.
     */
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // getItem returns null for a placeholder that is not loaded yet. In that case a recycled
        // holder keeps the text, color and click handlers of its previous row.
        item?.let { category ->
            holder.tvName.text = category.name
            // cover must be a color string that Color.parseColor accepts, such as "#FF5722";
            // otherwise binding throws IllegalArgumentException.
            holder.ivImage.setBackgroundColor(Color.parseColor(category.cover))
            holder.itemView.setOnClickListener {
                // The listener is read when the click happens, not at bind time, so setting it
                // later still applies to rows already on screen.
                if (listener != null) listener!!.onClick(holder.itemView, category)
                else CategoryDetailActivity.actionStart(holder.itemView.context, category.id)
            }
            holder.itemView.setOnLongClickListener {
                if (listener != null) listener!!.onLongClick(holder.itemView, category)
                // Returning true marks the long press as handled.
                true
            }
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val bgMcv: MaterialCardView = view.findViewById(R.id.category_bg_mcv)
        val ivImage: ShapeableImageView = view.findViewById(R.id.category_color_iv)
        val tvName: TextView = view.findViewById(R.id.challenge_name_tv)
    }

    interface OnItemClickListener {
        fun onClick(view: View, categoryEntity: CategoryEntity)
        fun onLongClick(view: View, categoryEntity: CategoryEntity)
    }
}
