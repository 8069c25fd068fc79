/*
 * Robolectric tests of MainActivity at start. With no stored user_id it opens LoginActivity; with
 * one, the bottom navigation and the ViewPager2 follow each other both ways, and back finishes the
 * activity only when pressed twice close together. The last two tests store user_id in shared
 * preferences before building the activity, which is what lets the main pages appear.
 */
package com.dravozo.plusone

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dravozo.plusone.module.MainActivity
import com.dravozo.plusone.module.category.CategoryFragment
import com.dravozo.plusone.module.day.DayFragment
import com.dravozo.plusone.module.mine.MineFragment
import com.dravozo.plusone.module.user.LoginActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun withoutUserTheLoginScreenOpens() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun withUserTheThreePagesFollowTheBottomNavigation() {
        sp().putString("user_id", "u1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav)
        val pager = activity.findViewById<ViewPager2>(R.id.main_view_pager2)
        val pages = listOf(
            R.id.menu_time to DayFragment::class.java,
            R.id.menu_challenge to CategoryFragment::class.java,
            R.id.menu_mine to MineFragment::class.java
        )
        pages.forEachIndexed { index, (item, page) ->
            nav.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(index, pager.currentItem)
            // FragmentStateAdapter tags each page's fragment "f" plus its item id, which by
            // default is the position, so f0 to f2 are the three pages.
            val shown: Fragment? = activity.supportFragmentManager.findFragmentByTag("f$index")
            // ViewPager2 holds pages that are off screen at STARTED, so isResumed is true only for
            // the page now shown.
            assertTrue(page.isInstance(shown) && shown!!.isResumed)
        }
        // Then the other way round: moving the pager to page 1 must select the second menu item.
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.menu_challenge, nav.selectedItemId)
    }

    @Test
    fun backExitsOnlyWhenPressedTwiceWithinOneAndAHalfSeconds() {
        sp().putString("user_id", "u1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // 1600 ms on the looper clock is past the 1.5 s window, so the next press only starts a
        // new window instead of finishing the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
