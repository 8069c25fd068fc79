/*
 * Keeps one shared stack of live Activity objects. Callers push each Activity with addActivity,
 * read the newest with currentActivity, drop one with finishActivity, and finish and clear all of
 * them with finishAllActivity.
 */
package com.dravozo.lib.helper

import android.app.Activity

import java.util.Stack

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
class AppManager private constructor() {

    companion object {

        val instance: AppManager by lazy { AppManager() }

        val activityStack = Stack<Activity>()
    }

    /**
     * 添加Activity到堆栈
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    fun currentActivity(): Activity {
        // lastElement throws NoSuchElementException when the stack is empty, so call this only
        // after addActivity.
        return activityStack.lastElement()
    }

    /**
     * 从堆栈中移除指定Activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            activityStack.remove(activity)
        }
    }


    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        val len = activityStack.size
        for (i in 0 until len) {
            if (activityStack[i] != null) {
                //如果不为空话，则finish这个activity
                activityStack[i].finish()
            }
        }

        activityStack.clear()//清除这个数组
    }
}
