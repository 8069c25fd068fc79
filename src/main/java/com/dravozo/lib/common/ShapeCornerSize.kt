/*
 * Corner size choices stored as ints in preferences; MEDIUM (0) is the default read.
 */
package com.dravozo.lib.common

enum class ShapeCornerSize(val value: Int) {

    SMALL(1),

    LARGE(2),

    MEDIUM(0),

}
