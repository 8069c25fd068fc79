package com.dravozo.lib.nightmode

/**
 * desc: 夜间模式，设置在sp中的key及其对应value
 */
enum class NightMode(val value: Int) {
    /**
     * These values are what gets stored in SharedPreferences; changing them breaks modes already
     * saved.
     */
    SYSTEM_DEFAULT(0), // 跟随系统
    DAY_MODE(1), // 日间模式
    NIGHT_MODE(2) // 夜间模式
}
