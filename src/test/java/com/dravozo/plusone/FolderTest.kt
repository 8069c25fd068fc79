/*
 * Drives the folders feature end to end under Robolectric. Each test first calls loginNewUser,
 * seeds folders or days on TestServer where it needs them, opens MainActivity on its folders tab
 * and works the real views. Screens the app starts are not launched by the framework, so opened
 * reads the next recorded start intent and builds that activity by hand. idle drains the main
 * looper after clicks so that posted dialogs and fragment transactions have run before they are
 * looked up. Results are checked in three places: the grid adapter's list, the local Room tables
 * and the JSON the server holds.
 */
package com.dravozo.plusone

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.plusone.common.DaoStatus
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.module.MainActivity
import com.dravozo.plusone.module.category.CategoryAdapter
import com.dravozo.plusone.module.category.CategoryFragment
import com.dravozo.plusone.module.category.add.AddCategoryActivity
import com.dravozo.plusone.module.category.list.CategoryDetailActivity
import com.dravozo.plusone.module.day.DayAdapter
import com.dravozo.plusone.module.day.add.AddActivity
import com.dravozo.plusone.module.mine.ProActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.haibin.calendarview.Calendar
import com.pes.androidmaterialcolorpickerdialog.ColorPicker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FolderTest {

    private val server get() = TestServer.server

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The main screen on its folders page; the grid is filled from the server. */
    private fun foldersPage(): Pair<MainActivity, RecyclerView> {
        // setup takes the activity through create, start and resume. Selecting the bottom-nav item
        // then switches to the folders tab, and idle lets that switch finish before the fragment
        // is looked up under its "f1" tag. The cast throws if that tag holds no CategoryFragment.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.menu_challenge
        idle()
        val page = main.supportFragmentManager.findFragmentByTag("f1") as CategoryFragment
        return main to page.requireView().findViewById(R.id.challenge_rv)
    }

    private fun cell(list: RecyclerView, position: Int): View {
        // A holder exists only once the item is laid out and bound, which can come after the
        // adapter has its data. Waiting first makes the !! below hold.
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        // nextStartedActivity returns queued start intents one at a time and removes each, so
        // consecutive calls walk through the starts in order. The class-name check fails the test
        // if a different screen was started.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Building from the captured intent gives the new screen the same extras the app passed,
        // such as the folder being edited.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun longPressMenu(list: RecyclerView, item: Int) {
        // Always long-presses the first cell. item only chooses the row of the menu dialog that
        // opens: the tests below use 0 for edit and 1 for delete.
        cell(list, 0).performLongClick()
        idle()
        val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The dialog's ListView may have no child views yet, so the row view is made from the
        // adapter. It is passed to performItemClick with a matching position and id.
        menu.performItemClick(menu.adapter.getView(item, null, menu), item, item.toLong())
        idle()
    }

    /**
     * Throws ClassCastException when the background is not a ColorDrawable, which is why the last
     * test reads the background with as? instead.
     */
    private fun colourOf(view: View) = (view.background as ColorDrawable).color

    /** Picks a day in the calendar sheet as a tap on it would. */
    private fun pickDate(activity: AddCategoryActivity, day: Calendar) {
        // The sheet is found by the tag it was shown under. Its calendarView holder has the
        // platform CalendarView as its first child.
        val sheet = activity.supportFragmentManager.findFragmentByTag("CalendarDialogFragment") as DialogFragment
        val calendar = (sheet.requireView().findViewById<ViewGroup>(R.id.calendarView)).getChildAt(0)
        // The date listener the screen registered is held by the platform CalendarView's private
        // delegate, so both fields are read by reflection. getDeclaredField throws
        // NoSuchFieldException if the running platform class lacks either name.
        val delegate = android.widget.CalendarView::class.java.getDeclaredField("mDelegate")
            .apply { isAccessible = true }.get(calendar)
        val listener = delegate.javaClass.getDeclaredField("mOnDateChangeListener")
            .apply { isAccessible = true }.get(delegate) as android.widget.CalendarView.OnDateChangeListener
        // The day argument numbers months from 1, while the platform listener numbers them from 0,
        // so month 5 is passed as 4.
        listener.onSelectedDayChange(calendar as android.widget.CalendarView, day.year, day.month - 1, day.day)
        idle()
    }

    /**
     * Covers the whole add path. Save stays disabled until a name is typed, row 1 of the cover
     * sheet sets the swatch, and a date and count are filled in. The saved folder must then match
     * in the adapter, on the server and in the grid cell.
     */
    @Test
    fun addFolderWithPresetColourGoalDateAndCount() {
        val userId = loginNewUser()
        val (main, grid) = foldersPage()
        main.findViewById<View>(R.id.challenge_add_extended_fab).performClick()
        val add = opened(main, AddCategoryActivity::class.java)
        val save = add.findViewById<Button>(R.id.add_save_bt)
        assertFalse(save.isEnabled)
        add.findViewById<EditText>(R.id.add_challenge_name_text_input_et).setText("Run")
        assertTrue(save.isEnabled)

        add.findViewById<View>(R.id.add_challenge_bg_bt).performClick()
        idle()
        val sheet = add.supportFragmentManager.findFragmentByTag("CoverSheetDialog") as DialogFragment
        cell(sheet.requireView().findViewById(R.id.background_list_rv), 1).performClick()
        assertEquals(Color.parseColor("#ff461f"), colourOf(add.findViewById(R.id.add_category_color_iv)))
        add.findViewById<View>(R.id.add_challenge_time_bt).performClick()
        idle()
        // Calendar here is the calendar library's day class; its timeInMillis is what
        // goalFinishTime must equal below.
        pickDate(add, Calendar(2030, 5, 20))
        add.findViewById<EditText>(R.id.add_challenge_count_et).setText("30")
        save.performClick()
        // Finishing marks the end of the save; the toast is checked only after it.
        waitUntil { add.isFinishing }
        assertEquals(add.getString(R.string.add_success), ShadowToast.getTextOfLatestToast())

        waitUntil { grid.adapter!!.itemCount == 1 }
        val folder = (grid.adapter as CategoryAdapter).currentList!![0]!!
        assertEquals(listOf("Run", "#ff461f", 30, Calendar(2030, 5, 20).timeInMillis),
            listOf(folder.name, folder.cover, folder.goalCount, folder.goalFinishTime))
        // The server copy is checked by substring on its JSON, so only this exact key and value
        // spelling matters.
        assertTrue(server.getCategoryJson(userId, folder.id)!!.contains("\"goalCount\":30"))
        assertEquals("Run", cell(grid, 0).findViewById<TextView>(R.id.challenge_name_tv).text)
        assertEquals(Color.parseColor("#ff461f"), colourOf(cell(grid, 0).findViewById(R.id.category_color_iv)))
    }

    /**
     * The first save runs while the server answers 500. Only the second click, made with the
     * server answering normally, saves the folder, and its swatch must then be the default preset.
     */
    @Test
    fun folderSavedWithoutChoosingAColourGetsTheFirstPreset() {
        loginNewUser()
        val (main, grid) = foldersPage()
        main.findViewById<View>(R.id.challenge_add_extended_fab).performClick()
        val add = opened(main, AddCategoryActivity::class.java)
        add.findViewById<EditText>(R.id.add_challenge_name_text_input_et).setText("Plain")
        // a save the server can't take stores nothing and leaves the screen open
        assertEquals(emptyList<Throwable>(), whileServerFails(500) { crashes { add.findViewById<View>(R.id.add_save_bt).performClick(); settle() } })
        assertFalse(add.isFinishing)
        assertEquals(0L, AppDatabase.getInstance().categoryDao().getCount())
        // The same button again, now with the server answering normally; the name is still in the
        // field, so nothing is typed again.
        add.findViewById<View>(R.id.add_save_bt).performClick()
        waitUntil { add.isFinishing }
        assertEquals(Color.parseColor("#bce672"), colourOf(cell(grid, 0).findViewById(R.id.category_color_iv)))
    }

    /**
     * Editing reuses AddCategoryActivity. The checks make sure that saving updates the one
     * existing folder instead of adding a second one.
     */
    @Test
    fun editFolderKeepsItsId() {
        val userId = loginNewUser()
        val id = server.addCategory(userId, "c-edit-$userId", "Old", "#bce672")
        val (main, grid) = foldersPage()
        longPressMenu(grid, 0)
        val edit = opened(main, AddCategoryActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.add_challenge_name_text_input_et)
        // Waits until the field holds the stored name, so the new text is set after the folder has
        // been loaded into the form.
        waitUntil { name.text.toString() == "Old" }
        name.setText("New")
        edit.findViewById<Button>(R.id.add_save_bt).performClick()
        waitUntil { edit.isFinishing }

        waitUntil { (grid.adapter as CategoryAdapter).currentList?.get(0)?.name == "New" }
        // One item that still has the old id shows the edit replaced the folder rather than adding
        // one.
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals(id, (grid.adapter as CategoryAdapter).currentList!![0]!!.id)
        assertTrue(server.getCategoryJson(userId, id)!!.contains("\"name\":\"New\""))
    }

    /**
     * Menu row 1 and the confirm dialog's positive button trash the folder. The row stays in Room
     * with TRASH status, the server JSON carries status 1, and the grid drops the folder.
     */
    @Test
    fun deleteFolderAfterConfirm() {
        val userId = loginNewUser()
        val id = server.addCategory(userId, "c-del-$userId", "Gone", "#bce672")
        val (_, grid) = foldersPage()
        longPressMenu(grid, 1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The toast marks the end of the trash step, so the database is read only after it.
        waitUntil { ShadowToast.getTextOfLatestToast() == grid.context.getString(R.string.trash_data_success) }

        // getCategory is a suspend call, so runBlocking is needed on the test thread. The !! also
        // proves the row was kept and not deleted.
        val stored = runBlocking { AppDatabase.getInstance().categoryDao().getCategory(id) }!!
        assertEquals(DaoStatus.TRASH.value, stored.status)
        assertTrue(server.getCategoryJson(userId, id)!!.contains("\"status\":1"))
        waitUntil { grid.adapter!!.itemCount == 0 }
    }

    /**
     * Seeds one day inside the folder and one under another folder id. The detail screen must list
     * only the first, and adding from it must pass the folder id to AddActivity.
     */
    @Test
    fun folderShowsOnlyItsDaysAndAddsIntoIt() {
        val userId = loginNewUser()
        val id = server.addCategory(userId, "c-days-$userId", "Trips", "#70f3ff")
        // 86,400,000 ms is 24 hours, so both days fall one day in the past.
        val date = System.currentTimeMillis() - 86_400_000L
        server.addDay(userId, "d-in-$userId", "Sea", DayType.ANNIVERSARY.value, date, "", id)
        server.addDay(userId, "d-out-$userId", "Work", DayType.ANNIVERSARY.value, date, "", "c-other-$userId")
        val (main, grid) = foldersPage()
        cell(grid, 0).performClick()
        val detail = opened(main, CategoryDetailActivity::class.java)
        waitUntil { detail.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title == "Trips" }
        assertEquals(Color.parseColor("#70f3ff"), colourOf(detail.findViewById(R.id.challenge_detail_cover_iv)))
        val days = detail.findViewById<RecyclerView>(R.id.challenge_detail_list_rv)
        waitUntil { days.adapter!!.itemCount == 1 }
        assertEquals("d-in-$userId", (days.adapter as DayAdapter).currentList!![0]!!.id)

        // The FAB opens a list of day kinds. The add icon in its first row starts AddActivity,
        // which is read from detail's own recorded starts.
        detail.findViewById<View>(R.id.challenge_day_add_fab).performClick()
        cell(detail.findViewById(R.id.day_add_list_rv), 0).findViewById<View>(R.id.add_iv).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(AddActivity::class.java.name, intent.component!!.className)
        assertEquals(id, intent.getStringExtra(AddActivity.CATEGORY_ID))
    }

    /**
     * With three folders and no VIP, the add button opens ProActivity instead of the add screen.
     * Waiting until all three are in the adapter lets the screen see the count before the click.
     */
    @Test
    fun nonVipWithThreeFoldersIsSentToPro() {
        val userId = loginNewUser()
        repeat(3) { server.addCategory(userId, "c$it-$userId", "F$it", "#bce672") }
        val (main, grid) = foldersPage()
        waitUntil { grid.adapter!!.itemCount == 3 }
        main.findViewById<View>(R.id.challenge_add_extended_fab).performClick()
        assertEquals(ProActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * The activity is built with no intent, as for a new folder. The cover sheet's gallery button
     * opens a ColorPicker dialog; clicking the last child of its layout must start ProActivity and
     * must not set the default swatch.
     */
    @Test
    fun customColourSendsNonVipToPro() {
        loginNewUser()
        val add = Robolectric.buildActivity(AddCategoryActivity::class.java).setup().get()
        add.findViewById<View>(R.id.add_challenge_bg_mcv).performClick()
        idle()
        val sheet = add.supportFragmentManager.findFragmentByTag("CoverSheetDialog") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.background_from_gallery_bt).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as ColorPicker
        val pickerLayout = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        pickerLayout.getChildAt(pickerLayout.childCount - 1).performClick()
        assertEquals(ProActivity::class.java.name, shadowOf(add).nextStartedActivity.component!!.className)
        // Color.rgb(188, 230, 114) is the same colour as "#bce672" (0xbc, 0xe6, 0x72). With as?, a
        // missing or non-colour background also counts as different.
        assertNotEquals(Color.rgb(188, 230, 114), (add.findViewById<View>(R.id.add_category_color_iv).background as? ColorDrawable)?.color)
    }
}
