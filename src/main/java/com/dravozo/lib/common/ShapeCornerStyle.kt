/*
 * Corner style choices stored as ints in preferences; ROUNDED (0) is the default read.
 */
package com.dravozo.lib.common

enum class ShapeCornerStyle(val value: Int) {
    ROUNDED(0), CUT(1)
}
