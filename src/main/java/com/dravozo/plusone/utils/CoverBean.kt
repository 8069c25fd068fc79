package com.dravozo.plusone.utils

/**
 * A preset day cover; a pro cover is locked until Pro is unlocked.
 */
data class CoverBean(val url: String, val isPro: Boolean = false)
