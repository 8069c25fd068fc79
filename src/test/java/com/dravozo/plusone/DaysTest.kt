/*
 * Robolectric tests for the day screens: the days list with its long-press menu, +1, editing,
 * adding from a folder, the detail page and the add screen's rules. Each test logs in a new user
 * and seeds days and folders on the test server or straight into Room. It opens screens through
 * open, so closeScreens tears them down afterwards. Tests wait on rows, toasts and LiveEventBus
 * posts, then check both the server's JSON for the day and its Room row.
 */
package com.dravozo.plusone

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.EditText
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.plusone.common.DaoStatus
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.database.data.DayEntity
import com.dravozo.plusone.module.MainActivity
import com.dravozo.plusone.module.category.list.CategoryDetailActivity
import com.dravozo.plusone.module.day.DayAdapter
import com.dravozo.plusone.module.day.add.AddActivity
import com.dravozo.plusone.module.day.detail.DayDetailActivity
import com.dravozo.plusone.module.mine.ProActivity
import com.dravozo.plusone.utils.dayCovers
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.jeremyliao.liveeventbus.LiveEventBus
import com.moos.library.HorizontalProgressView
import kotlinx.coroutines.runBlocking
import org.joda.time.Days
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DaysTest {
    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000.
     */
    private val DAY = 24 * 3600 * 1000L
    /**
     * A getter, so TestServer.server is read on each use rather than stored once per test
     * instance.
     */
    private val server get() = TestServer.server

    /**
     * Controllers in creation order; closeScreens walks this list backwards, so the last screen
     * opened is torn down first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * The controller is recorded before setup runs, so a screen whose setup throws is still torn
     * down after the test.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(screen, intent).also { opened += it }.setup().get()

    /** Screens left open would still hear the app's events in the next test. */
    @After
    fun closeScreens() = opened.reversed().forEach { it.pause().stop().destroy() }

    /**
     * Reads the day from Room on the test thread; the !! fails the test if no row has that id.
     */
    private fun room(id: String) = runBlocking { AppDatabase.getInstance().dayDao().getDay(id) }!!

    /**
     * Returns the day as the server's JSON text. Tests check it by substring, e.g.
     * "isCollected":1.
     */
    private fun serverDay(user: String, id: String) = server.getDayJson(user, id)!!

    /**
     * The id is "d" plus System.nanoTime(), so it differs across calls, and the content is the
     * type's name. The two nulls leave out the cover and folder that other calls pass in those
     * places. Returns the id the day was stored under.
     */
    private fun newDay(user: String, type: DayType, date: Long = System.currentTimeMillis()) =
        server.addDay(user, "d" + System.nanoTime(), type.name, type.value, date, null, null)

    /** The days page of the main screen, once its list holds [count] days. */
    private fun daysPage(count: Int): RecyclerView {
        val activity = open(MainActivity::class.java, null)
        val rv = activity.findViewById<RecyclerView>(R.id.day_rv)
        // Waits on the adapter's count, not on the laid-out children, so rows may not be laid out
        // yet when this returns; itemAt covers that.
        waitUntil { rv.adapter!!.itemCount == count }
        return rv
    }

    /**
     * In the wait below, the || runs the scroll only while the holder is missing. false.also then
     * returns false, so the wait keeps polling.
     */
    private fun RecyclerView.itemAt(i: Int): RecyclerView.ViewHolder {
        // scrolled to again on each turn: a late list update may move it out of sight
        waitUntil { findViewHolderForAdapterPosition(i) != null || false.also { scrollToPosition(i) } }
        return findViewHolderForAdapterPosition(i)!!
    }

    /** Long press on the row, then the menu entry with that title. */
    private fun RecyclerView.menu(i: Int, title: String) {
        itemAt(i).itemView.performLongClick()
        // The long press must have opened an AlertDialog; ShadowDialog hands back the most recent
        // one.
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        val items = menu.listView.adapter
        // first throws if no entry equals the title exactly, failing the test at once instead of
        // clicking a wrong row.
        menu.listView.performItemClick(null, (0 until items.count).first { items.getItem(it) == title }, 0)
    }

    /**
     * Only the newest toast is compared, so a matching toast followed by another one reads as
     * false.
     */
    private fun toastShown(text: String) = ShadowToast.getTextOfLatestToast() == text

    @Test
    fun daysPageShowsEachCardAndPinMovesADayFirst() {
        val user = loginNewUser()
        val first = newDay(user, DayType.FIRST_TIME)
        // a countdown made today for today: nothing left to count down
        newDay(user, DayType.COUNTDOWN)
        newDay(user, DayType.ANNIVERSARY)
        newDay(user, DayType.PLUS_ONE)
        // Days were created first-time, countdown, anniversary, +1. Newest first therefore puts +1
        // at row 0 and first-time at row 3.
        val rv = daysPage(4)
        // newest first
        assertEquals(
            listOf(DayAdapter.PlusOneViewHolder::class, DayAdapter.AnniversaryViewHolder::class,
                DayAdapter.CountDownViewHolder::class, DayAdapter.FirstTimeViewHolder::class),
            (0..3).map { rv.itemAt(it)::class }
        )
        // Row 2 is the countdown; its progress bar must end at 0.
        assertEquals(0f, rv.itemAt(2).itemView.findViewById<HorizontalProgressView>(R.id.view_countdown_progress_view).endProgress)
        // Row 3 is the oldest day, the first-time one, so pinning it must move it to position 0.
        rv.menu(3, "置顶")
        waitUntil { toastShown("置顶成功") }
        // The pin must reach both the server and Room.
        assertTrue(serverDay(user, first).contains("\"isCollected\":1"))
        assertEquals(1, room(first).isCollected)
        // currentList is read rather than the rows, since the reorder can arrive after the toast.
        waitUntil { (rv.adapter as DayAdapter).currentList!![0]!!.id == first }
    }

    @Test
    fun deleteFromTheMenuTrashesTheDay() {
        val user = loginNewUser()
        newDay(user, DayType.FIRST_TIME)
        val id = newDay(user, DayType.ANNIVERSARY)
        // Newest first, so row 0 is the anniversary whose id was kept.
        val rv = daysPage(2)
        rv.menu(0, "删除")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both conditions share one wait, since the toast can appear before the list drops the
        // row.
        waitUntil { toastShown("删除成功") && rv.adapter!!.itemCount == 1 }
        // The day is only marked, with status 1 on the server and the TRASH status in Room. The
        // Room row still exists, so room(id) succeeds.
        assertTrue(serverDay(user, id).contains("\"status\":1"))
        assertEquals(DaoStatus.TRASH.value, room(id).status)
    }

    @Test
    fun plusOneRaisesTheCountOnServerAndRoom() {
        val user = loginNewUser()
        val id = newDay(user, DayType.PLUS_ONE)
        val rv = daysPage(1)
        // a +1 the server can't take leaves the count as it was
        whileServerFails(500) {
            rv.itemAt(0).itemView.findViewById<Button>(R.id.view_plus_one_bt).performClick()
            // Waits inside the failing block, so the failed attempt ends before the server works
            // again.
            settle()
        }
        rv.itemAt(0).itemView.findViewById<Button>(R.id.view_plus_one_bt).performClick()
        waitUntil { toastShown("+1成功") }
        // One success after one failure, so the count is 1, not 2.
        assertTrue(serverDay(user, id).contains("\"count\":1"))
        assertEquals(1, room(id).count)
        // If the stored count were null, the card would also read "已经做过1次". This wait alone
        // therefore cannot show that the count rose; the server and Room asserts above carry that.
        waitUntil { rv.itemAt(0).itemView.findViewById<TextView>(R.id.view_plus_one_count_tv).text == "已经做过1次" }
    }

    @Test
    fun recreatedPagesStillFillFromTheServer() {
        val user = loginNewUser()
        val main = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup()
        main.get().findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.menu_challenge
        settle()
        // Folder and day are added only after the screen is up, so they can reach Room only
        // through a load that runs after recreate.
        val folder = server.addCategory(user, "c" + System.nanoTime(), "运动", "#bce672")
        val id = newDay(user, DayType.FIRST_TIME)
        main.recreate()
        // Posted after recreate, so only the rebuilt screen's observers can answer it.
        LiveEventBus.get("login_success", Boolean::class.java).post(true)
        // Room must hold exactly one folder, and a day list equal to just [id].
        waitUntil { AppDatabase.getInstance().categoryDao().getCount() == 1L && AppDatabase.getInstance().dayDao().getAll().map { it.id } == listOf(id) }
        // closed, so only the folder's page below loads days
        opened.remove(main)
        // Destroyed by hand after being removed from opened, so closeScreens does not destroy it a
        // second time.
        main.pause().stop().destroy()

        val page = Robolectric.buildActivity(CategoryDetailActivity::class.java,
            Intent(main.get(), CategoryDetailActivity::class.java).putExtra(CategoryDetailActivity.CHALLENGE_ID, folder)).also { opened += it }.setup()
        settle()
        // Added after the page settled, so it can show only if the page asks the server again.
        server.addDay(user, "d" + System.nanoTime(), "跑步", DayType.PLUS_ONE.value, System.currentTimeMillis(), null, folder)
        page.recreate()
        // the days table changes, so the folder's empty list loads again and asks the server
        runBlocking { AppDatabase.getInstance().dayDao().deleteAll() }
        // One row: the day just added to the folder on the server.
        waitUntil { page.get().findViewById<RecyclerView>(R.id.challenge_detail_list_rv).adapter!!.itemCount == 1 }
    }

    @Test
    fun editFromTheDaysMenuSavesThroughUpdate() {
        val user = loginNewUser()
        // Three days old, with a cover and one photo, so the edit is expected to keep the photo.
        val id = server.addDay(user, "d" + System.nanoTime(), "旧名", DayType.ANNIVERSARY.value,
            System.currentTimeMillis() - 3 * DAY, "http://x.example/c.jpg", null, "http://x.example/p.jpg")
        val rv = daysPage(1)
        rv.menu(0, "编辑")
        // Collects every update_day post. It is registered before the edit screen opens, so no
        // post is missed.
        val updates = mutableListOf<Boolean>()
        val observer = Observer<Boolean> { updates += it }
        LiveEventBus.get("update_day", Boolean::class.java).observeForever(observer)
        // The edit screen is built from the intent the menu started. rv.context must be the
        // activity for shadowOf to find that intent.
        val edit = open(AddActivity::class.java, shadowOf(rv.context as Activity).nextStartedActivity)
        val name = edit.findViewById<EditText>(R.id.add_day_name_et)
        // Waits until the stored name is in the field before replacing it.
        waitUntil { name.text.toString() == "旧名" }
        name.setText("新名")
        edit.findViewById<Button>(R.id.add_day_save_bt).performClick()
        // Needs exactly one post of true; a false or a second post keeps the list from matching.
        waitUntil { edit.isFinishing && updates == listOf(true) }
        // Removed here so the forever observer does not outlive the test.
        LiveEventBus.get("update_day", Boolean::class.java).removeObserver(observer)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals("新名", room(id).content)
        // Editing the name leaves the photo list as it was.
        assertEquals(listOf("http://x.example/p.jpg"), room(id).fileList!!.map { it.url })
        assertTrue(serverDay(user, id).contains("\"content\":\"新名\""))
        waitUntil { rv.itemAt(0).itemView.findViewById<TextView>(R.id.view_anniversary_event_tv).text == "新名" }
    }

    @Test
    fun addADayFromAFolderPage() {
        val user = loginNewUser()
        val folder = server.addCategory(user, "c" + System.nanoTime(), "运动", "#bce672")
        // The folder is put in Room as well, so the add screen can show its name on the chip.
        runBlocking { AppDatabase.getInstance().categoryDao().add(CategoryEntity(folder, "运动", "#bce672", userId = user)) }
        val page = open(CategoryDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity::class.java)
                .putExtra(CategoryDetailActivity.CHALLENGE_ID, folder))
        page.findViewById<View>(R.id.challenge_day_add_fab).performClick()
        // Entry 3 of the add list is the type that the save below stores as PLUS_ONE.
        page.findViewById<RecyclerView>(R.id.day_add_list_rv).itemAt(3).itemView.findViewById<View>(R.id.add_iv).performClick()
        val add = open(AddActivity::class.java, shadowOf(page).nextStartedActivity)
        waitUntil { add.findViewById<Chip>(R.id.add_day_category_chip).text == "运动" }
        add.findViewById<EditText>(R.id.add_day_name_et).setText("跑步")
        add.findViewById<View>(R.id.add_day_cover_mcv).performClick()
        waitUntil { add.supportFragmentManager.findFragmentByTag("CoverSheetDialog")?.view != null }
        add.supportFragmentManager.findFragmentByTag("CoverSheetDialog")!!.requireView()
            .findViewById<RecyclerView>(R.id.background_list_rv).itemAt(0).itemView.performClick()
        // a photo from the gallery
        add.findViewById<RecyclerView>(R.id.add_day_image_rv).itemAt(0).itemView.performClick()
        // Answers the picker that the image tile started with a three-byte file, as a gallery
        // would.
        val photo = File(add.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        add.findViewById<Button>(R.id.add_day_save_bt).performClick()
        // Allows 20 seconds, since the save also has to upload the photo.
        waitUntil(20_000) { add.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val day = AppDatabase.getInstance().dayDao().getAll().single()
        // dayCovers[0] is the tile clicked in the cover sheet.
        assertEquals(listOf("跑步", DayType.PLUS_ONE.value, folder, dayCovers[0].url), listOf(day.content, day.type, day.categoryId, day.cover))
        val url = day.fileList!!.single().url
        assertTrue(serverDay(user, day.id).contains(url))
        // The uploaded bytes are looked up by the URL's last path segment and must equal the
        // file's bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3), server.getUploadedFile(url.substringAfterLast('/')))
    }

    @Test
    fun detailShowsTheDayAndItsMenuDeletes() {
        val user = loginNewUser()
        val folder = server.addCategory(user, "c" + System.nanoTime(), "旅行", "#70f3ff")
        runBlocking { AppDatabase.getInstance().categoryDao().add(CategoryEntity(folder, "旅行", "#70f3ff", userId = user)) }
        // Three days old, no cover, in the travel folder, with two photos.
        val id = server.addDay(user, "d" + System.nanoTime(), "相识", DayType.ANNIVERSARY.value,
            System.currentTimeMillis() - 3 * DAY, null, folder, "http://x.example/1.jpg", "http://x.example/2.jpg")
        val rv = daysPage(1)
        rv.itemAt(0).itemView.performClick()
        val detail = open(DayDetailActivity::class.java, shadowOf(rv.context as Activity).nextStartedActivity)
        val text = { view: Int -> detail.findViewById<TextView>(view).text.toString() }
        val shown = { view: Int -> detail.findViewById<View>(view).visibility == View.VISIBLE }
        waitUntil { text(R.id.day_detail_category_name_tv) == "旅行" }
        // Three days since the date gives the count "3"; the type label is the anniversary one.
        assertEquals(listOf("相识", "3", "纪念日"), listOf(R.id.day_detail_name_tv, R.id.day_detail_count_tv, R.id.day_detail_type_tv).map(text))
        // With no cover, the default image shows and the remark text stays hidden. An anniversary
        // shows the hundred and year cards but not the countdown card.
        assertEquals(listOf(true, false, true, true, false),
            listOf(R.id.day_detail_default_iv, R.id.day_detail_remark_tv, R.id.day_detail_hundred_mcv, R.id.day_detail_year_mcv, R.id.day_detail_countdown_mcv).map(shown))
        val photos = detail.findViewById<RecyclerView>(R.id.day_detail_image_list_rv)
        assertEquals(2, photos.adapter!!.itemCount)
        // Tapping a photo opens a dialog, which is closed before the menu is used.
        photos.itemAt(1).itemView.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        detail.findViewById<View>(R.id.day_detail_more_iv).performClick()
        // The more button opens a popup window whose content is a ListView.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        menu.performItemClick(null, (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == "删除" }, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { detail.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(serverDay(user, id).contains("\"status\":1"))
        assertEquals(DaoStatus.TRASH.value, room(id).status)
    }

    /**
     * Opens a blank add screen for the type through open, so it is torn down after the test.
     */
    private fun addScreen(type: DayType) = open(AddActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AddActivity::class.java).putExtra(AddActivity.TYPE, type.value))

    @Test
    fun saveNeedsAName() {
        loginNewUser()
        val add = addScreen(DayType.FIRST_TIME)
        val save = add.findViewById<Button>(R.id.add_day_save_bt)
        val name = add.findViewById<EditText>(R.id.add_day_name_et)
        // Save starts disabled, turns on with one character and turns off again when the name is
        // cleared.
        assertFalse(save.isEnabled)
        name.setText("a")
        assertTrue(save.isEnabled)
        name.setText("")
        assertFalse(save.isEnabled)
    }

    @Test
    fun saveWithoutAnUploadTokenShowsTheFailureAndStoresNothing() {
        loginNewUser()
        val add = addScreen(DayType.FIRST_TIME)
        add.findViewById<EditText>(R.id.add_day_name_et).setText("无令牌")
        whileServerFails(200) {
            add.findViewById<Button>(R.id.add_day_save_bt).performClick()
            waitUntil { toastShown("unavailable") }
        }
        // The screen stays open and nothing reaches Room.
        assertFalse(add.isFinishing)
        assertTrue(AppDatabase.getInstance().dayDao().getAll().isEmpty())
    }

    @Test
    fun calendarSheetRangeFollowsTheType() {
        loginNewUser()
        // Local midnight today, the bound the calendar must use.
        val today = LocalDate.now().toDate().time
        // A countdown may not start before today, and an anniversary may not end after it.
        for ((type, range) in listOf(DayType.COUNTDOWN to { c: CalendarView -> c.minDate }, DayType.ANNIVERSARY to { c: CalendarView -> c.maxDate })) {
            val add = addScreen(type)
            add.findViewById<Button>(R.id.add_day_date_bt).performClick()
            waitUntil { add.supportFragmentManager.findFragmentByTag("CalendarDialogFragment")?.view != null }
            val sheet = add.supportFragmentManager.findFragmentByTag("CalendarDialogFragment")!!.requireView()
            // The CalendarView is the first child of the calendarView container.
            assertEquals(today, range((sheet.findViewById<ViewGroup>(R.id.calendarView)).getChildAt(0) as CalendarView))
        }
        // turned while the sheet is shown: the screen comes back, without the sheet that has no one to take a date
        opened.last().recreate()
        settle()
        // opened.last() is the anniversary screen from the loop's second turn.
        assertNull((opened.last().get() as AddActivity).supportFragmentManager.findFragmentByTag("CalendarDialogFragment"))
    }

    @Test
    fun withoutProTwoPhotosAndNoProCovers() {
        loginNewUser()
        val add = addScreen(DayType.FIRST_TIME)
        val images = add.findViewById<RecyclerView>(R.id.add_day_image_rv)
        // Two picks, each answered with a one-byte file, reach the photo limit without Pro.
        repeat(2) {
            images.itemAt(it).itemView.performClick()
            val photo = File(add.cacheDir, "p$it.jpg").apply { writeBytes(byteArrayOf(it.toByte())) }
            shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        // two photos and no add tile
        waitUntil { images.adapter!!.itemCount == 2 && images.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.iv_close) != null }
        add.findViewById<View>(R.id.add_day_cover_mcv).performClick()
        waitUntil { add.supportFragmentManager.findFragmentByTag("CoverSheetDialog")?.view != null }
        add.supportFragmentManager.findFragmentByTag("CoverSheetDialog")!!.requireView()
            .findViewById<RecyclerView>(R.id.background_list_rv).itemAt(dayCovers.indexOfFirst { it.isPro }).itemView.performClick()
        // Choosing it starts the Pro screen, and the cover label stays shown.
        assertEquals(ProActivity::class.java.name, shadowOf(add).nextStartedActivity.component!!.className)
        assertTrue(add.findViewById<View>(R.id.add_day_cover_tv).visibility == View.VISIBLE)
    }

    private fun detailOf(type: DayType, date: LocalDate): DayDetailActivity {
        val user = loginNewUser()
        // Written straight into Room, not the server, under a newly logged-in user.
        val day = DayEntity("d" + System.nanoTime(), "x", "", date.toDate().time, type = type.value, userId = user)
        runBlocking { AppDatabase.getInstance().dayDao().add(day) }
        val detail = open(DayDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DayDetailActivity::class.java).putExtra(DayDetailActivity.DAY_ID, day.id))
        // Returns once the name shows, so the figures below are already filled.
        waitUntil { detail.findViewById<TextView>(R.id.day_detail_name_tv).text == "x" }
        return detail
    }

    @Test
    fun detailFiguresForKnownDates() {
        val today = LocalDate.now()
        // The start date is 20 days short of a year ago. The count is 345, or 346 when the span
        // holds 29 February, and the next anniversary is normally 20 days away. The hundred card
        // then aims at 400 and shows 400 − 345 = 55 days.
        val start = today.minusYears(1).plusDays(20)
        var detail = detailOf(DayType.ANNIVERSARY, start)
        val text = { view: Int -> detail.findViewById<TextView>(view).text.toString() }
        val shown = { view: Int -> detail.findViewById<View>(view).visibility == View.VISIBLE }
        val count = Days.daysBetween(start, today).days
        assertEquals(listOf("$count", "距离400天还有", "${400 - count}天", "距离1周年还有", "${Days.daysBetween(today, start.plusYears(1)).days}天"),
            listOf(R.id.day_detail_count_tv, R.id.day_detail_hundred_info_tv, R.id.day_detail_hundred_count_tv,
                R.id.day_detail_year_info_tv, R.id.day_detail_year_count_tv).map(text))
        assertFalse(shown(R.id.day_detail_countdown_mcv))
        // a countdown 45 days ahead: the progress card, and ten days left in 35 days
        detail = detailOf(DayType.COUNTDOWN, today.plusDays(45))
        // A countdown 45 days ahead reaches ten days left after 45 − 10 = 35 days.
        assertEquals(listOf("45", "距离10天还有", "35天"),
            listOf(R.id.day_detail_count_tv, R.id.day_detail_hundred_info_tv, R.id.day_detail_hundred_count_tv).map(text))
        assertEquals(listOf(true, false), listOf(R.id.day_detail_countdown_mcv, R.id.day_detail_year_mcv).map(shown))
        // one made today for today: nothing left to count down
        detail = detailOf(DayType.COUNTDOWN, today)
        // A countdown made for today has no progress left to show.
        assertEquals(0f, detail.findViewById<HorizontalProgressView>(R.id.day_detail_countdown_progress_view).endProgress)
    }
}
