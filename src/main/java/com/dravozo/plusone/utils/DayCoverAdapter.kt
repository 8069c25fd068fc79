/*
 * Binds dayCovers into the cover grid, loading each image by its URL. Covers marked isPro are
 * gated behind the stored is_vip flag: a non-VIP tap on one leads to ProActivity and an analytics
 * event instead of the listener.
 */
package com.dravozo.plusone.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.utils.load
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.module.mine.ProActivity
import com.dravozo.plusone.utils.track.Analytics
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.sp
import com.lxj.androidktx.core.visible

class DayCoverAdapter(val listener: OnCoverClickListener?): RecyclerView.Adapter<DayCoverAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.choose_background_iv)
        val ivProImage =  view.findViewById<ImageView>(R.id.choose_background_pro_iv)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_background, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = dayCovers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dayCovers[position]
        // is_vip is read on every bind and captured by the click handler, so a row acts on the
        // status seen when it was last bound.
        val isVip = sp().getBoolean("is_vip", false)
        holder.ivImage.load(bean.url)
        // Both branches set the badge's visibility because holders are recycled; without the else
        // branch, a reused row would keep a previous lock badge.
        if (!isVip && bean.isPro) {
            holder.ivProImage.visible()
        } else {
            holder.ivProImage.gone()
        }
        holder.itemView.setOnClickListener {
            // Pro covers are locked for non-VIP users
            if (!isVip && bean.isPro) {
                // For example, position 18 is the first entry passing true: a non-VIP tap shows
                // this toast, opens ProActivity and logs "diary_cover", and onItemClick is not
                // called.
                toast("解锁后方可使用精美壁纸")
                ProActivity.actionStart(holder.itemView.context)
                Analytics.logPremiumPageShowEvent("diary_cover")
            } else {
                listener?.onItemClick(bean)
            }
        }
    }
}
