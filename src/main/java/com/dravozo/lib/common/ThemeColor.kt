/*
 * Primary color choices: each value is saved under THEME_COLOR and matched against ThemeBean.id,
 * with EMERALD (8) as the default.
 */
package com.dravozo.lib.common

enum class ThemeColor(val value: Int) {
    CLASSIC_BLUE(0),
    LIVING_CORAL(1),
    ULTRA_VIOLET(2),
    GREENERY(3),
    ROSE_QUARTZ(4),
    SERENITY(5),
    MARSALA(6),
    RADIANT_ORCHID(7),
    EMERALD(8),
    HONEYSUCKLE(9),
}
