package com.dravozo.lib.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Subclasses give the layout, the window style and the view setup. The title is always hidden by
 * the style set in onCreate.
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun layoutId(): Int

    abstract fun styleId(): Int

    abstract fun initView(view: View?)

    /**
     * Called once the dialog is showing, so its window can be adjusted here (e.g. setGravity).
     */
    open fun setDialog(dialog: Dialog?) {
    }

    fun setGravity(gravity: Int) {
        // Does nothing while the dialog or its window is null.
        dialog?.window?.setGravity(gravity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, styleId())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        // The window only exists once the dialog is shown; full width suits the sheet-like dialogs.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Runs after the full-width layout above, so an override can still change size or gravity.
        // onStart runs again after each stop, so this can be called more than once.
        setDialog(dialog)
    }
}
