// Stand-in for the com.rd.utils DensityUtils helper (not served by any registry here): dp to pixels on the device's display metrics.
package com.rd.utils

import android.content.res.Resources
import kotlin.math.roundToInt

object DensityUtils {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
