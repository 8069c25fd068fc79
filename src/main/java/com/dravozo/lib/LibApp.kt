/*
 * Base Application that sets up the library: it passes the subclass's log tag and preferences file
 * name to LibConfig, registers an activity lifecycle callback and applies the day/night theme. The
 * callback records each created activity in AppManager and hands it back on destroy. It also
 * counts started minus stopped activities. It remembers whether the last stop came from a
 * configuration change, so a first start caused by rotation is not taken as the app entering the
 * foreground.
 */
package com.dravozo.lib

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dravozo.lib.helper.AppManager
import com.dravozo.lib.nightmode.initDayNightTheme

abstract class LibApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs first so LibConfig holds this app's values before the theme setup and any activity
        // callback; isDebug is not passed, so it keeps its default.
        LibConfig.init(this, defaultLogTag = defaultLog(), sharedPrefName = sharedPresName())
        registerActivityLifecycleCallbacks(StatisticActivityLifecycleCallback())
        // 初始化亮暗主题
        initDayNightTheme()
    }

    /**
     * 生成默认的Log tag
     */
    abstract fun defaultLog(): String

    /**
     * sharePre 文件名
     */
    abstract fun sharedPresName(): String

    internal class StatisticActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

        private var foregroundActivities = 0

        private var isChangingConfiguration = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AppManager.instance.addActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // Example: rotating the only activity stops it (count 0, flag true), then the new
            // instance starts (count 1), but the flag skips the foreground branch before being
            // cleared.
            if (++foregroundActivities == 1 && !isChangingConfiguration) {
                // App enter foreground
            }
            isChangingConfiguration = false
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            foregroundActivities--

            isChangingConfiguration = activity.isChangingConfigurations
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            AppManager.instance.finishActivity(activity)
        }
    }
}
