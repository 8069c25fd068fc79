// Stand-in for the Transferee Glide image loader (not served by any registry here): loads the viewer's images with Glide.
package com.vansz.glideimageloader

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

class GlideImageLoader private constructor(private val context: Context) {

    companion object {
        fun with(context: Context) = GlideImageLoader(context)
    }

    fun load(url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
