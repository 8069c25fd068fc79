/*
 * Checks what happens around login. With no stored user, MainActivity starts LoginActivity, and
 * browsing as a guest stores sample days and a folder. Logging in through login_qq_bt replaces
 * them with the account's server data, while a refresh the server refuses leaves Room untouched.
 * Activities the app starts are built by hand from the recorded intent, and results are checked in
 * Room, shared preferences and the views.
 */
package com.dravozo.plusone

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.module.MainActivity
import com.dravozo.plusone.module.user.LoginActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Read on every use rather than kept, so each access gets whatever instance getInstance
     * returns at that moment.
     */
    private val db get() = AppDatabase.getInstance()

    /** MainActivity without a stored user opens the login screen; returns both. */
    private fun startWithoutUser(): Pair<MainActivity, LoginActivity> {
        // Clearing the tables first means the sample-data counts below start from zero.
        db.clearAllTables()
        // The bare read makes TestServer.server be evaluated before MainActivity starts.
        TestServer.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no user stored, MainActivity's next started intent is the login one. Building from
        // it gives LoginActivity the same extras.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        return main to login
    }

    private fun <T : View> MainActivity.page(item: Int, view: Int): T {
        findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = item
        // The page's views exist only after the tab switch has taken effect, so the view is waited
        // for before it is returned. T is not checked, so a wrong type fails at the caller.
        waitUntil { findViewById<T>(view) != null }
        return findViewById(view)
    }

    /** Browses without an account: the sample days and folder are stored and shown. */
    private fun browse(): MainActivity {
        val (main, login) = startWithoutUser()
        // This control continues without an account. The login screen must finish at once, but the
        // sample rows arrive later, hence the wait.
        login.findViewById<View>(R.id.login_look_look_tv).performClick()
        assertTrue(login.isFinishing)
        waitUntil { db.dayDao().getAll().size == 2 && db.categoryDao().getCount() == 1L }
        return main
    }

    @Test
    fun browseShowsTheSampleDataOnTheDaysAndFoldersPages() {
        val main = browse()
        val days = main.page<RecyclerView>(R.id.menu_time, R.id.day_rv)
        waitUntil { shownTexts(days).containsAll(listOf("你好呀！", "国庆小长假")) }
        // both sample backgrounds load from the file host
        waitUntil { listOf(R.id.ft_image_iv, R.id.view_countdown_image_iv).all { image -> (0 until days.childCount)
            .any { days.getChildAt(it).findViewById<ImageView>(image)?.drawable != null } } }
        val folders = main.page<RecyclerView>(R.id.menu_challenge, R.id.challenge_rv)
        waitUntil { "挑战" in shownTexts(folders) }
    }

    @Test
    fun qqLoginStoresTheServersUserShowsItAndRefreshesBothPages() {
        val main = browse()
        val nickname = main.page<TextView>(R.id.menu_mine, R.id.mine_nickname_tv)
        assertEquals(main.getString(R.string.login_or_register), nickname.text)
        nickname.performClick()
        // Here the login screen is started through the application, so its intent is read from the
        // application's shadow rather than the activity's.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
        login.findViewById<View>(R.id.login_qq_bt).performClick()
        waitUntil { login.isFinishing }
        // The login stores the server's user id in shared preferences, and that id keys the server
        // lookup below.
        val userId = sp().getString("user_id", "")!!
        assertTrue(TestServer.server.getUserJson(userId)!!.contains("\"nickName\":\"QQ用户\""))
        assertEquals("QQ用户", nickname.text)
        // the new account has nothing on the server, so the browse samples make way for its (empty) lists
        waitUntil { db.dayDao().getAll().isEmpty() && db.categoryDao().getCount() == 0L }
        settle()
    }

    @Test
    fun wechatLoginWithoutTheClientSaysSo() {
        val (_, login) = startWithoutUser()
        login.findViewById<View>(R.id.login_wechat_bt).performClick()
        // The test environment has no such client installed, so the click only toasts and the
        // screen stays open.
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast())
        assertTrue(!login.isFinishing)
    }

    @Test
    fun daysAndFoldersOnTheServerAppearAfterLogin() {
        // The nickname passed to loginNewUser is what the server holds; the stale value written
        // next must be replaced by it.
        val userId = loginNewUser("sync")
        sp().putString("nick_name", "stale")
        val dayId = "day_sync_$userId"
        // The day carries a cover URL, no folder (null) and two picture URLs. The check below
        // expects the pictures in Room in the same order.
        TestServer.server.addDay(userId, dayId, "第一次滑雪", DayType.FIRST_TIME.value, System.currentTimeMillis(),
            "http://files.example/cover.jpg", null, "http://files.example/p1.jpg", "http://files.example/p2.jpg")
        TestServer.server.addCategory(userId, "category_sync_$userId", "旅行", "#3366ff")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val days = main.page<RecyclerView>(R.id.menu_time, R.id.day_rv)
        waitUntil { "第一次滑雪" in shownTexts(days) }
        val stored = runBlocking { db.dayDao().getDay(dayId) }!!
        assertEquals(listOf("http://files.example/p1.jpg", "http://files.example/p2.jpg"), stored.fileList!!.map { it.url })
        val folders = main.page<RecyclerView>(R.id.menu_challenge, R.id.challenge_rv)
        waitUntil { "旅行" in shownTexts(folders) }
        // getUserInfo brought the stored profile in step with the server
        assertEquals("sync", sp().getString("nick_name", ""))
    }

    @Test
    fun aRefreshTheServerRefusesLeavesRoomAsItWas() {
        browse()
        // an account the server does not know answers every request with a failure
        sp().putString("user_id", "gone-" + System.nanoTime())
        LiveEventBus.get("login_success", Boolean::class.java).post(true)
        settle()
        // Still two days and one folder, so the refused refresh did not clear the browse samples.
        assertEquals(2, db.dayDao().getAll().size)
        assertEquals(1L, db.categoryDao().getCount())
    }
}
