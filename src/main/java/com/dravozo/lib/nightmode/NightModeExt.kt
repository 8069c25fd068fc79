/*
 * Stores the chosen night mode as an Int under NIGHT_MODE in shared preferences and maps it onto
 * AppCompatDelegate's default night mode. initDayNightTheme reads and applies the stored value,
 * and the dialog writes the user's pick and then calls it.
 */
package com.dravozo.lib.nightmode

import androidx.appcompat.app.AppCompatDelegate

import android.content.Context

import com.dravozo.lib.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lxj.androidktx.core.putInt
import com.lxj.androidktx.core.sp

const val NIGHT_MODE = "night_mode"

fun Context.initDayNightTheme() {
    val sp = sp()
    // A missing key reads as 0, which follows the system. A stored value outside 0 to 2 matches no
    // branch and leaves the current mode unchanged.
    val mode = sp.getInt(NIGHT_MODE, NightMode.SYSTEM_DEFAULT.value)
    if (mode == NightMode.DAY_MODE.value) {// 日间模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    } else if (mode == NightMode.NIGHT_MODE.value) {// 夜间模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    } else if (mode == NightMode.SYSTEM_DEFAULT.value) {// 跟随系统夜间模式设置
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}

/**
 * 弹出主题选择对话框，选中后保存到sp并立即应用
 */
fun Context.showThemeChooseDialog() {
    var selectValue = 0
    val value = sp().getInt(NIGHT_MODE, NightMode.SYSTEM_DEFAULT.value)
    when (value) {
        NightMode.SYSTEM_DEFAULT.value -> selectValue = 0
        NightMode.DAY_MODE.value -> selectValue = 1
        NightMode.NIGHT_MODE.value -> selectValue = 2
    }
    MaterialAlertDialogBuilder(this)
        .setTitle(R.string.theme_bg)
        .setPositiveButton(R.string.confirm, null)
        .setNegativeButton(R.string.cancel, null)
        .setSingleChoiceItems(R.array.night_mode, selectValue) { _, which ->
            val mode = when (which) {
                1 -> NightMode.DAY_MODE.value
                2 -> NightMode.NIGHT_MODE.value
                else -> NightMode.SYSTEM_DEFAULT.value
            }
            // Saved and applied on every tap. Both buttons have no listener and only close the
            // dialog.
            sp().putInt(NIGHT_MODE, mode)
            initDayNightTheme()
        }.show()
}
