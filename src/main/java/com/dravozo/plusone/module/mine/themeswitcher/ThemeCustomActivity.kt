/*
 * Lets the user pick a theme colour, a corner style and a corner size. initView fills a chip group
 * with one chip per entry of ThemeConstant.themes and sets two radio groups from
 * currentCornerStyle and currentCornerSize. Every pick writes one int into sp() under its
 * ThemeConstant key and then calls recreate(). The screen is then built again, and initView runs
 * once more to mark the new value as checked. The activity holds no selection state of its own;
 * the checked marks come from the current* values on each rebuild.
 */
package com.dravozo.plusone.module.mine.themeswitcher

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.common.ShapeCornerSize
import com.dravozo.lib.common.ShapeCornerStyle
import com.dravozo.lib.common.ThemeConstant
import com.dravozo.plusone.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.lxj.androidktx.core.putInt
import com.lxj.androidktx.core.sp

/**
 * 主题定制：主题色、圆角风格、圆角大小，存入 sp 后重建页面，BaseActivity 读取并应用
 */
class ThemeCustomActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain explicit intent; nothing is passed as an extra.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, ThemeCustomActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_custom
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.theme_custom_toolbar).setNavigationOnClickListener { finish() }

        // 主题色
        val colorGroup = findViewById<ChipGroup>(R.id.theme_custom_color_cg)
        for (theme in ThemeConstant.themes) {
            val chip = Chip(this)
            chip.text = getString(theme.nameStrId)
            chip.setTextColor(Color.WHITE)
            chip.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(this, theme.colorResId))
            chip.isCheckable = true
            chip.isCheckedIconVisible = true
            // Only the chip whose id equals currentThemeColor starts checked; if no theme matches,
            // none is.
            chip.isChecked = theme.id == currentThemeColor
            chip.setOnClickListener {
                // A click on the chip already in use still writes the same id and recreates the
                // screen.
                sp().putInt(ThemeConstant.THEME_COLOR, theme.id)
                recreate()
            }
            colorGroup.addView(chip)
        }

        // 圆角风格，先选中当前值再设监听
        findViewById<RadioGroup>(R.id.theme_custom_corner_style_rg).apply {
            // Any stored style other than CUT's value shows the rounded button.
            check(
                if (currentCornerStyle == ShapeCornerStyle.CUT.value) R.id.theme_custom_cut_rb
                else R.id.theme_custom_rounded_rb
            )
            // The check above must run before this listener is attached. RadioGroup.check fires
            // the change listener, which would write sp and recreate. The rebuilt screen would
            // then do the same again without end.
            setOnCheckedChangeListener { _, checkedId ->
                val style = if (checkedId == R.id.theme_custom_cut_rb) ShapeCornerStyle.CUT else ShapeCornerStyle.ROUNDED
                sp().putInt(ThemeConstant.SHAPE_CORNER_STYLE, style.value)
                recreate()
            }
        }

        // 圆角大小
        findViewById<RadioGroup>(R.id.theme_custom_corner_size_rg).apply {
            // A stored size that is neither SMALL's nor LARGE's value shows the medium button.
            check(
                when (currentCornerSize) {
                    ShapeCornerSize.SMALL.value -> R.id.theme_custom_small_rb
                    ShapeCornerSize.LARGE.value -> R.id.theme_custom_large_rb
                    else -> R.id.theme_custom_medium_rb
                }
            )
            // Any checked id other than the small and large buttons is saved as MEDIUM.
            setOnCheckedChangeListener { _, checkedId ->
                val size = when (checkedId) {
                    R.id.theme_custom_small_rb -> ShapeCornerSize.SMALL
                    R.id.theme_custom_large_rb -> ShapeCornerSize.LARGE
                    else -> ShapeCornerSize.MEDIUM
                }
                sp().putInt(ThemeConstant.SHAPE_CORNER_SIZE, size.value)
                recreate()
            }
        }
    }

    override fun initData() {
    }
}
