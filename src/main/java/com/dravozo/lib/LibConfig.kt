/*
 * Process-wide settings that init fills once. Reading the lateinit context before init throws.
 * Omitted arguments keep the current field values.
 */
package com.dravozo.lib

import android.content.Context
import com.jeremyliao.liveeventbus.LiveEventBus

object LibConfig {
    lateinit var context: Context
    var isDebug = true
    var defaultLogTag = "------------Lib"

    var sharedPrefName = "androidktx"

    fun init(
        context: Context,
        isDebug: Boolean = true,
        defaultLogTag: String = LibConfig.defaultLogTag,
        sharedPrefName: String = LibConfig.sharedPrefName
    ) {
        this.context = context
        this.isDebug = isDebug
        this.defaultLogTag = defaultLogTag
        this.sharedPrefName = sharedPrefName
        // Observers then receive events only while their lifecycle is active.
        LiveEventBus.config().lifecycleObserverAlwaysActive(false)
    }
}
