// Stand-in for the Material Color Picker Dialog library (not served by any registry here): a dialog with red, green and blue sliders that hands back the chosen colour.
package com.pes.androidmaterialcolorpickerdialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar

fun interface ColorPickerCallback {
    fun onColorChosen(color: Int)
}

class ColorPicker(
    activity: Activity,
    private var red: Int,
    private var green: Int,
    private var blue: Int
) : Dialog(activity) {

    private var callback: ColorPickerCallback? = null
    private var autoClose = false

    fun setCallback(listener: ColorPickerCallback) {
        callback = listener
    }

    /** Closes the dialog once a colour is chosen. */
    fun enableAutoClose() {
        autoClose = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val preview = View(context).apply { setBackgroundColor(Color.rgb(red, green, blue)) }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(preview, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 4))
        }
        listOf(red, green, blue).forEachIndexed { index, start ->
            layout.addView(SeekBar(context).apply {
                max = 255
                progress = start
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, value: Int, fromUser: Boolean) {
                        when (index) {
                            0 -> red = value
                            1 -> green = value
                            else -> blue = value
                        }
                        preview.setBackgroundColor(Color.rgb(red, green, blue))
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
            })
        }
        layout.addView(Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                callback?.onColorChosen(Color.rgb(red, green, blue))
                if (autoClose) dismiss()
            }
        })
        setContentView(layout)
    }
}
