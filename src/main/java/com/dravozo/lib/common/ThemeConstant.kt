/*
 * Holds the preference keys for the appearance choices and a list pairing each ThemeColor value
 * with its resources. BaseActivity reads the three keys when it builds its theme and again on
 * resume. It scans themes to find the overlay for the saved color id.
 */
package com.dravozo.lib.common

import com.dravozo.lib.R

object ThemeConstant {

    /**
     * Renaming a key strands values already saved under the old name, so readers fall back to
     * their defaults.
     */
    const val SHAPE_CORNER_STYLE = "shape_corner_style"

    const val SHAPE_CORNER_SIZE = "shape_corner_size"

    const val THEME_COLOR = "theme_color"

    /**
     * Holds one entry for each of the ten ThemeColor values. BaseActivity takes the first entry
     * whose id matches, so with duplicate ids the earlier one wins. A color with no entry here
     * gets no color overlay. For example, a saved 8 selects the Emerald overlay.
     */
    val themes = arrayListOf(
        ThemeBean(
            ThemeColor.CLASSIC_BLUE.value,
            R.string.theme_classic_blue,
            R.color.theme_classic_blue,
            R.style.ThemeOverlay_PrimaryPalette_ClassicBlue
        ),
        ThemeBean(
            ThemeColor.LIVING_CORAL.value,
            R.string.theme_living_coral,
            R.color.theme_living_coral,
            R.style.ThemeOverlay_PrimaryPalette_LivingCoral
        ),
        ThemeBean(
            ThemeColor.ULTRA_VIOLET.value,
            R.string.theme_ultra_violet,
            R.color.theme_ultra_violet,
            R.style.ThemeOverlay_PrimaryPalette_UltraViolet
        ),
        ThemeBean(
            ThemeColor.GREENERY.value,
            R.string.theme_greenery,
            R.color.theme_greenery,
            R.style.ThemeOverlay_PrimaryPalette_Greenery
        ),
        ThemeBean(
            ThemeColor.ROSE_QUARTZ.value,
            R.string.theme_rose_quartz,
            R.color.theme_rose_quartz,
            R.style.ThemeOverlay_PrimaryPalette_RoseQuartz
        ),
        ThemeBean(
            ThemeColor.SERENITY.value,
            R.string.theme_serenity,
            R.color.theme_serenity,
            R.style.ThemeOverlay_PrimaryPalette_Serenity
        ),
        ThemeBean(
            ThemeColor.MARSALA.value,
            R.string.theme_marsala,
            R.color.theme_marsala,
            R.style.ThemeOverlay_PrimaryPalette_Marsala
        ),
        ThemeBean(
            ThemeColor.RADIANT_ORCHID.value,
            R.string.theme_radiant_orchid,
            R.color.theme_radiant_orchid,
            R.style.ThemeOverlay_PrimaryPalette_RadiantOrchid
        ),
        ThemeBean(
            ThemeColor.EMERALD.value,
            R.string.theme_emerald,
            R.color.theme_emerald,
            R.style.ThemeOverlay_PrimaryPalette_Emerald
        ),
        ThemeBean(
            ThemeColor.HONEYSUCKLE.value,
            R.string.theme_honeysuckle,
            R.color.theme_honeysuckle,
            R.style.ThemeOverlay_PrimaryPalette_Honeysuckle
        ),
    )

}
