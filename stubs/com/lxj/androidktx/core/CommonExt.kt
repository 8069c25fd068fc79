// Stand-in for the AndroidKTX library (not served by any registry here): the sp/put*, gone/visible, toDateString and logi helpers the app calls.
package com.lxj.androidktx.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import com.dravozo.lib.LibConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app-wide preferences file, named by LibConfig.sharedPrefName.
 */
fun sp(name: String = LibConfig.sharedPrefName): SharedPreferences =
    LibConfig.context.getSharedPreferences(name, Context.MODE_PRIVATE)

fun SharedPreferences.putInt(key: String, value: Int) = edit().putInt(key, value).apply()

fun SharedPreferences.putString(key: String, value: String) = edit().putString(key, value).apply()

fun SharedPreferences.putBoolean(key: String, value: Boolean) = edit().putBoolean(key, value).apply()

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Formats epoch milliseconds in the default time zone, e.g. "yyyy-MM-dd".
 */
fun Long.toDateString(format: String = "yyyy-MM-dd HH:mm:ss"): String =
    SimpleDateFormat(format, Locale.getDefault()).format(Date(this))

/**
 * Logs at info level under LibConfig.defaultLogTag, only while LibConfig.isDebug is on.
 */
fun Any.logi(msg: String) {
    if (LibConfig.isDebug) Log.i(LibConfig.defaultLogTag, msg)
}
