/*
 * Reads login and VIP state from preferences, and builds prefixed IDs from random letters and
 * digits plus the millisecond clock.
 */
package com.dravozo.plusone.utils

import com.lxj.androidktx.core.sp
import java.util.Random

object IDUtils {

    private const val DAY_ID_PREFIX = "day"

    private const val CATEGORY_ID_PREFIX = "category"

    fun isLogin(): Boolean {
        // The user counts as logged in only when user_id is stored and non-empty. getUserId
        // returns an empty string in the other cases.
        val userId = sp().getString("user_id", "")
        return !userId.isNullOrEmpty()
    }

    fun getUserId(): String {
        return sp().getString("user_id", "") ?: ""
    }

    fun isVIP(): Boolean {
        return sp().getBoolean("is_vip", false)
    }

    fun generateDayId(): String {
        val s = getRandomString(10)
        // The result is "day_", then ten random characters, then the digits of currentTimeMillis,
        // for example "day_aB3xK9pQ2z" followed by the clock digits.
        return DAY_ID_PREFIX + "_" + s + System.currentTimeMillis()
    }

    fun generateCategoryId(): String {
        val s = getRandomString(10)
        return CATEGORY_ID_PREFIX + "_" + s + System.currentTimeMillis()
    }

    fun getRandomString(length: Int): String {
        val str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val randomGenerator = Random()
        val randomStr = StringBuffer()
        for (i in 0 until length) {
            // nextInt(62) returns 0 to 61, which fits the 62-character alphabet exactly. A length
            // of zero or below gives an empty string.
            val number = randomGenerator.nextInt(62)
            randomStr.append(str[number])
        }
        return randomStr.toString()
    }
}
