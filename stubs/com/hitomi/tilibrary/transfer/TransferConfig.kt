// Stand-in for the Transferee image viewer library (not served by any registry here): which images the viewer shows, from which one, loaded how.
package com.hitomi.tilibrary.transfer

import androidx.recyclerview.widget.RecyclerView
import com.vansz.glideimageloader.GlideImageLoader

class TransferConfig private constructor(
    val sourceUrlList: List<String>,
    val nowThumbnailIndex: Int,
    val imageLoader: GlideImageLoader?
) {

    companion object {
        fun build() = Builder()
    }

    class Builder {
        private var sourceUrlList: List<String> = emptyList()
        private var nowThumbnailIndex = 0
        private var imageLoader: GlideImageLoader? = null

        fun setSourceUrlList(urls: List<String>): Builder {
            sourceUrlList = urls
            return this
        }

        fun setNowThumbnailIndex(index: Int): Builder {
            nowThumbnailIndex = index
            return this
        }

        fun setImageLoader(loader: GlideImageLoader): Builder {
            imageLoader = loader
            return this
        }

        /**
         * Ends the build. The thumbnails' list and image id would drive an opening animation from
         * the thumbnail; the viewer here opens without one.
         */
        fun bindRecyclerView(recyclerView: RecyclerView, imageId: Int): TransferConfig =
            TransferConfig(sourceUrlList, nowThumbnailIndex, imageLoader)
    }
}
