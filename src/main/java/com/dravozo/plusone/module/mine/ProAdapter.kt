/*
 * Shows a fixed list of ten product features in a RecyclerView. Each entry supplies a title, a
 * description and a drawable, and onBindViewHolder copies them into the views that a ViewHolder
 * looked up once from item_pro_feature. The list is never changed, so the item count stays
 * constant and no change notifications are sent.
 */
package com.dravozo.plusone.module.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravozo.lib.utils.load
import com.dravozo.plusone.R

class ProAdapter : RecyclerView.Adapter<ProAdapter.ViewHolder>() {

    /**
     * resId is a drawable resource id, which is handed to the load extension from
     * com.dravozo.lib.utils when the row is bound.
     */
    data class ProBean(val title: String, val content: String, val resId: Int)

    private val list = arrayListOf(
        ProBean("多设备同步", "多设备间数据无缝同步", R.drawable.ic_pro_synchronize),
        ProBean("无限云存储", "无限制的云存储空间", R.drawable.ic_pro_database),
        ProBean("时间封面", "多张精选壁纸任你选择", R.drawable.ic_pro_cover),
        ProBean("图片", "可至多添加5张照片", R.drawable.ic_pro_add_image),
        ProBean("文件夹", "无限量文件夹数量", R.drawable.ic_pro_category_count),
        ProBean("自定义配色", "文件夹自定义颜色", R.drawable.ic_pro_custom_color),
        ProBean("丰富主题", "丰富的主题样式", R.drawable.ic_pro_theme),
        ProBean("更多功能", "抢先一步尝鲜新功能", R.drawable.ic_pro_nice_photo),
        ProBean("无广告", "清新流畅无广告", R.drawable.ic_pro_no_ad),
        ProBean("支持我们", "更多好用的功能", R.drawable.ic_pro_support_us),
    )

    /**
     * Looks up the three child views once at creation, so rebinding a recycled row does not search
     * the view tree again.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.pro_feature_title_tv)
        val tvContent: TextView = view.findViewById(R.id.pro_feature_content_tv)
        val ivImage: ImageView = view.findViewById(R.id.pro_feature_image_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item itself, but the parent
        // is still passed so the layout's params are resolved against it.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pro_feature, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position runs from 0 to getItemCount() - 1, so indexing list directly stays in bounds.
        val bean = list[position]
        holder.tvTitle.text = bean.title
        holder.tvContent.text = bean.content
        holder.ivImage.load(bean.resId)
    }
}
