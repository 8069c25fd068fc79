/*
 * Backs the list of picked images for an entry, ending with an add tile while the count is below a
 * per-user limit. getItemCount and getItemViewType work together to place that tile at the index
 * equal to the list size. onCreateViewHolder builds a holder for the chosen type, and
 * onBindViewHolder wires its clicks to the single optional listener. Each click passes the file
 * and its position at click time.
 */
package com.dravozo.plusone.module.day.add

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dravozo.lib.utils.load
import com.dravozo.plusone.R
import com.dravozo.plusone.network.FileBean
import com.dravozo.plusone.utils.IDUtils

class AddImageAdapter(
    private val mContext: Context,
    imagePaths: ArrayList<FileBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mImagePaths = arrayListOf<FileBean>()
    private var mOnImageClickListener: OnImageClickListener? = null

    init {
        // Keeps the caller's list object itself, so the adapter and caller share one list and
        // caller edits show after a notify call.
        mImagePaths = imagePaths
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type picks the layout: either the add tile or an image cell with a close
        // button.
        return when(viewType){
            TYPE_ADD -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_add_image_add, viewGroup, false)
                AddViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_add_image_image, viewGroup, false)
                ImageViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when(viewHolder){
            is ImageViewHolder -> {
                // The index maps straight into the list because the add tile, when present, is
                // always last.
                val file = mImagePaths[position]
                // The radius is read from resources in pixels and truncated to an int for load.
                val radius = viewHolder.itemView.resources.getDimension(R.dimen.default_corner_radius)
                viewHolder.mIvImage.load(file.url, roundRadius = radius.toInt())

                viewHolder.mIvClose.setOnClickListener {
                    // Reads adapterPosition at click time rather than the bound position, so it
                    // stays current after earlier items are removed.
                    mOnImageClickListener?.onCloseImage(it, file, viewHolder.adapterPosition)
                }

                viewHolder.itemView.setOnClickListener {
                    // Hands the listener the image view itself, not the whole cell.
                    mOnImageClickListener?.onPreview(viewHolder.mIvImage, file, viewHolder.adapterPosition)
                }
            }

            is AddViewHolder -> {
                viewHolder.itemView.setOnClickListener {
                    mOnImageClickListener?.onAdd(it)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Non-VIP users may add at most 2 images and VIP users 5. For example, a non-VIP user with
        // 1 image gets a count of 2 (the image plus the add tile), while 2 images give a count of
        // 2 with no add tile.
        val maxCount = if(IDUtils.isVIP()) 5 else 2

        return if(mImagePaths.size < maxCount) mImagePaths.size + 1 else mImagePaths.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the slot just past the last image is the add tile. When the list is full,
        // getItemCount never reaches that position, so every slot is an image.
        return if (position == mImagePaths.size) TYPE_ADD else TYPE_NORMAL
    }

    fun setOnImageClickListener(onImageClickListener: OnImageClickListener?) {
        // Passing null clears the listener, after which the safe calls drop every click.
        this.mOnImageClickListener = onImageClickListener
    }

    interface OnImageClickListener {
        fun onPreview(view: ImageView, data: FileBean, position: Int)

        fun onCloseImage(view: View, data: FileBean, position: Int)

        fun onAdd(view: View)
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mIvImage: ImageView = itemView.findViewById(R.id.iv_image)
        var mIvClose: ImageView = itemView.findViewById(R.id.iv_close)
    }

    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private val TYPE_ADD = 0
        private val TYPE_NORMAL = 1
    }
}
