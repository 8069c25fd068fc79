package com.dravozo.plusone.utils

/**
 * A preset folder colour: a hex code such as "#bce672", its display name, and whether it needs Pro.
 */
data class ColorBean(val color: String, val name: String, val isPro: Boolean)
