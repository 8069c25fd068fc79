/*
 * Links a ThemeColor value to its name string, color and theme overlay resource ids.
 */
package com.dravozo.lib.common

data class ThemeBean(val id: Int, val nameStrId: Int, val colorResId: Int, val styleResId: Int)
