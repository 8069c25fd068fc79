// Stand-in for the Transferee image viewer library (not served by any registry here): shows the configured images full screen, one per page, in a dialog.
package com.hitomi.tilibrary.transfer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the TransferConfig given to apply; show, which does nothing before apply, opens a
 * full-screen dialog paging horizontally through the URLs from nowThumbnailIndex, each loaded by
 * the config's loader, and destroy dismisses the last dialog shown.
 */
class Transferee private constructor(private val context: Context) {

    companion object {
        fun getDefault(context: Context) = Transferee(context)
    }

    private var config: TransferConfig? = null
    private var dialog: Dialog? = null

    fun apply(config: TransferConfig): Transferee {
        this.config = config
        return this
    }

    fun show() {
        val config = config ?: return
        val viewer = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = RecyclerView(context)
        pager.setBackgroundColor(Color.BLACK)
        pager.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(pager)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = config.sourceUrlList.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val imageView = ImageView(parent.context)
                imageView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // A tap on the image closes the viewer.
                imageView.setOnClickListener { viewer.dismiss() }
                return object : RecyclerView.ViewHolder(imageView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                config.imageLoader?.load(config.sourceUrlList[position], holder.itemView as ImageView)
            }
        }
        pager.scrollToPosition(config.nowThumbnailIndex)
        viewer.setContentView(pager)
        viewer.show()
        dialog = viewer
    }

    fun destroy() {
        dialog?.dismiss()
        dialog = null
    }
}
