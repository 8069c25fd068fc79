/*
 * Shows a bottom sheet with either the day-cover grid or the category-colour grid, selected by a
 * resource int that newInstance stores in the arguments and onCreate reads back. That one value
 * sets the button label, the listener the button's tap calls and the adapter, so all three always
 * agree. The listeners are plain fields that the caller sets after construction.
 */
package com.dravozo.plusone.utils

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.view.BaseDialog
import com.dravozo.plusone.R
import io.cabriole.decorator.ColumnProvider
import io.cabriole.decorator.GridMarginDecoration

class CoverSheetDialog :BaseDialog() {

    companion object {
        const val RESOURCE = "resource"

        fun newInstance(resource: Int): CoverSheetDialog {
            val args = Bundle()
            args.putInt(RESOURCE, resource)
            val fragment = CoverSheetDialog()
            fragment.arguments = args
            return fragment
        }
    }
    var resource = CoverResource.DAY.value
    var dayCoverListener:OnCoverClickListener? = null
    var categoryColorListener:OnCategoryColorClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to DAY only when arguments is null. A Bundle lacking the key yields getInt's
        // 0, which every check below treats as category mode.
        resource = arguments?.getInt(RESOURCE) ?: CoverResource.DAY.value
    }

    override fun layoutId() = R.layout.dialog_choose_background
    override fun styleId() = R.style.dialog_bottom
    override fun setDialog(dialog: Dialog?) {
        setGravity(Gravity.BOTTOM)
    }

    override fun initView(view: View?) {
        view?.apply {
            findViewById<Button>(R.id.background_from_gallery_bt).text = if (resource == CoverResource.DAY.value) {
                "从相册选择"
            } else {
                "自定义颜色"
            }
            // Calls the current mode's listener if one is set, then always dismisses the sheet.
            findViewById<Button>(R.id.background_from_gallery_bt).setOnClickListener {
                if (resource == CoverResource.DAY.value) {
                    dayCoverListener?.openGallery()
                } else {
                    categoryColorListener?.showCustomColor()
                }
                dismiss()
            }
            val adapter = if (resource == CoverResource.DAY.value) {
                DayCoverAdapter(dayCoverListener)
            } else {
                CategoryColorAdapter(categoryColorListener)
            }
            findViewById<RecyclerView>(R.id.background_list_rv).also {
                it.layoutManager = GridLayoutManager(this@CoverSheetDialog.context,2)
                // The basic dimension, truncated to whole pixels by toInt, is the margin the
                // decoration applies around cells of this vertical grid.
                it.addItemDecoration(
                    GridMarginDecoration(
                        requireContext().resources.getDimension(R.dimen.basic).toInt(),
                        object : ColumnProvider {
                            override fun getNumberOfColumns(): Int = 2
                        },
                        orientation = LinearLayoutCompat.VERTICAL
                    )
                )
            }.adapter = adapter
        }
    }
}
