/*
 * Base activity that reads three saved appearance choices from SharedPreferences and applies them
 * as theme overlays before inflating its layout: corner style, corner size and primary color. It
 * then calls initView and initData in that order. It keeps the values it applied and re-reads them
 * on every resume. If any of them changed, for example on another screen, it recreates itself so
 * the new look shows when the user returns.
 */
package com.dravozo.lib.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dravozo.lib.R
import com.dravozo.lib.common.ShapeCornerSize
import com.dravozo.lib.common.ShapeCornerStyle
import com.dravozo.lib.common.ThemeColor
import com.dravozo.lib.common.ThemeConstant
import com.lxj.androidktx.core.sp
import kotlin.properties.Delegates

abstract class BaseActivity : AppCompatActivity() {

    /**
     * These notNull delegates throw if read before setThemeStyle assigns them in onCreate.
     */
    var currentCornerStyle by Delegates.notNull<Int>()

    var currentCornerSize by Delegates.notNull<Int>()

    var currentThemeColor by Delegates.notNull<Int>()

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because overlays set after inflation do not restyle
        // views that already exist.
        setThemeStyle()
        setContentView(getLayoutId())
        initView()
        initData()
    }

    private fun setThemeStyle() {
        // A stored value matching no branch applies no overlay, so the base theme's shapes stay.
        currentCornerStyle = sp().getInt(ThemeConstant.SHAPE_CORNER_STYLE, ShapeCornerStyle.ROUNDED.value)
        when (currentCornerStyle) {
            ShapeCornerStyle.ROUNDED.value -> {
                setTheme(R.style.ThemeOverlay_Shapes_Rounded)
            }
            ShapeCornerStyle.CUT.value -> {
                setTheme(R.style.ThemeOverlay_Shapes_Cut)
            }
        }
        currentCornerSize = sp().getInt(ThemeConstant.SHAPE_CORNER_SIZE, ShapeCornerSize.MEDIUM.value)
        when (currentCornerSize) {
            ShapeCornerSize.MEDIUM.value -> {
                setTheme(R.style.ThemeOverlay_ShapeSize_Medium)
            }
            ShapeCornerSize.SMALL.value -> {
                setTheme(R.style.ThemeOverlay_ShapeSize_Small)
            }
            ShapeCornerSize.LARGE.value -> {
                setTheme(R.style.ThemeOverlay_ShapeSize_Large)
            }
        }

        currentThemeColor = sp().getInt(ThemeConstant.THEME_COLOR, ThemeColor.EMERALD.value)
        // Linear lookup by id that stops at the first match; an id missing from themes leaves the
        // base color.
        for (theme in ThemeConstant.themes) {
            if (currentThemeColor == theme.id) {
                setTheme(theme.styleResId)
                break
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val newCornerStyle = sp().getInt(ThemeConstant.SHAPE_CORNER_STYLE, ShapeCornerStyle.ROUNDED.value)
        val newCornerSize = sp().getInt(ThemeConstant.SHAPE_CORNER_SIZE, ShapeCornerSize.MEDIUM.value)
        val newThemeColor = sp().getInt(ThemeConstant.THEME_COLOR, ThemeColor.EMERALD.value)
        if (currentCornerStyle != newCornerStyle
            || currentCornerSize != newCornerSize
            || currentThemeColor != newThemeColor
        ) {
            // recreate reruns onCreate, which re-reads and stores the new values, so the
            // comparison settles on the next resume.
            recreate()
        }
    }

    /**
     * 透明化状态栏
     */
    fun makeTransparentStatusBar() {
        val decorView = window.decorView
        // Lets content draw under the status bar while insets stay stable, and the bar itself
        // becomes see-through.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

}
