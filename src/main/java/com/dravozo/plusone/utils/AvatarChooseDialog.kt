/*
 * newInstance builds the dialog, setListener stores the receiver, and initView attaches a
 * four-column grid whose adapter is an inner class. The adapter reads avatarList and the listener
 * straight from the enclosing dialog. A tap passes the tapped drawable and its position, which is
 * the same index into avatarList.
 */
package com.dravozo.plusone.utils

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.utils.load
import com.dravozo.lib.view.BaseDialog
import com.dravozo.plusone.R

/**
 * 底部头像选择框，点击回调头像资源和它在 avatarList 中的下标
 */
class AvatarChooseDialog : BaseDialog() {

    companion object {
        fun newInstance(): AvatarChooseDialog {
            return AvatarChooseDialog()
        }
    }

    // 点击时才读取，show 之后再设置也有效
    private var listener: OnAvatarClickListener? = null

    fun setListener(listener: OnAvatarClickListener?) {
        this.listener = listener
    }

    override fun layoutId() = R.layout.dialog_choose_avatar
    override fun styleId() = R.style.dialog_bottom
    /**
     * The passed dialog is not used; only the gravity is set.
     */
    override fun setDialog(dialog: Dialog?) {
        setGravity(Gravity.BOTTOM)
    }

    override fun initView(view: View?) {
        // If the view or the list is missing, nothing is attached and the grid stays empty.
        view?.findViewById<RecyclerView>(R.id.avatar_list_rv)?.apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = AvatarAdapter()
        }
    }

    inner class AvatarAdapter : RecyclerView.Adapter<AvatarAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivAvatar: ImageView = view.findViewById(R.id.avatar_iv)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_avatar, parent, false)
            return ViewHolder(view)
        }

        /**
         * The grid size follows avatarList; an empty list shows no cells.
         */
        override fun getItemCount() = avatarList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val resId = avatarList[position]
            holder.ivAvatar.load(resId, isCircle = true)
            // resId and position are captured when the cell is bound. With a null listener the tap
            // does nothing.
            holder.itemView.setOnClickListener {
                listener?.onClick(resId, position)
            }
        }
    }
}
