package com.dravozo.lib.utils

import android.util.Log
import com.dravozo.lib.LibConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches the block in this scope; an exception it throws is logged instead of crashing the app
 * or cancelling the scope.
 */
fun CoroutineScope.launchThrowException(block: suspend CoroutineScope.() -> Unit): Job {
    return launch {
        try {
            block()
        } catch (e: Exception) {
            Log.e(LibConfig.defaultLogTag, "launchThrowException", e)
        }
    }
}

