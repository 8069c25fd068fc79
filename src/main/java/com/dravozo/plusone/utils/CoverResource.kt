/*
 * Mode codes for CoverSheetDialog, passed as an Int through its arguments Bundle.
 */
package com.dravozo.plusone.utils

enum class CoverResource(val value: Int) {
    DAY(1),
    CATEGORY(2)
}
