/*
 * Shows a list of FileBean images in a RecyclerView, loading each url into a rounded
 * ShapeableImageView and passing item taps to an optional listener. The adapter only reads the
 * list it is given. The host sets listener, and while it is null, taps do nothing.
 */
package com.dravozo.plusone.module.day.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.utils.load
import com.dravozo.plusone.R
import com.dravozo.plusone.network.FileBean
import com.google.android.material.imageview.ShapeableImageView

class DayImageAdapter(val list: List<FileBean>) :
    RecyclerView.Adapter<DayImageAdapter.ViewHolder>() {

    var listener: OnImageClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_day_detail_image, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // getDimension returns pixels as a Float, and toInt truncates it, so 8.6px becomes a
        // radius of 8.
        val cornerSize = holder.itemView.resources.getDimension(R.dimen.default_corner_radius)
        holder.ivImage.load(bean.url, roundRadius = cornerSize.toInt())
        holder.itemView.setOnClickListener {
            // The position is captured at bind time, so a tap reports the index the item had when
            // it was last bound.
            listener?.onClick(holder.ivImage, position, bean)
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ShapeableImageView = view.findViewById(R.id.day_detail_image_iv)
    }

    interface OnImageClickListener {
        fun onClick(view: ImageView, position: Int, data: FileBean)
    }
}
