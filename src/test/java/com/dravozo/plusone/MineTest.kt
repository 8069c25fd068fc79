/*
 * Exercises the mine tab and the screens it opens: nickname and avatar edits, the VIP crown, mail
 * feedback, theme and night-mode choices, the fingerprint lock, logout, and the privacy and about
 * pages. Each choice is followed to where it lands: the views, the values in shared preferences
 * and, for profile changes, the user JSON on TestServer. Screens the app starts are taken from the
 * application's recorded start intents and built by hand with open. idle drains the main looper
 * after clicks so that posted dialogs and transactions have run.
 */
package com.dravozo.plusone

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.lib.common.ShapeCornerSize
import com.dravozo.lib.common.ShapeCornerStyle
import com.dravozo.lib.common.ThemeColor
import com.dravozo.lib.common.ThemeConstant
import com.dravozo.lib.nightmode.NIGHT_MODE
import com.dravozo.lib.view.WebActivity
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.database.data.CategoryEntity
import com.dravozo.plusone.module.MainActivity
import com.dravozo.plusone.module.mine.AboutActivity
import com.dravozo.plusone.module.mine.SettingsActivity
import com.dravozo.plusone.module.mine.themeswitcher.ThemeCustomActivity
import com.dravozo.plusone.module.user.LoginActivity
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.avatarList
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.sp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {

    private val server get() = TestServer.server

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * page is an index into time, folders and mine, so 2 opens the mine tab; a value outside 0 to
     * 2 throws IndexOutOfBoundsException. Each call builds a new MainActivity, which the tests use
     * to make a screen read stored state again.
     */
    private fun mainOn(page: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId =
            listOf(R.id.menu_time, R.id.menu_challenge, R.id.menu_mine)[page]
        idle()
        return main
    }

    /**
     * Reads the application's list, so starts from any activity are seen. It returns null when
     * nothing has been started since the last read, which the feedback test relies on.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun <T : android.app.Activity> open(type: Class<T>): ActivityController<T> {
        val intent = nextStarted()
        // Both !! fail the test when no start was recorded.
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun chooseItem(dialog: AlertDialog, item: Int) {
        val list = dialog.listView
        // The dialog's rows may not exist as child views yet, so the row view is taken from the
        // adapter. Position and id are the same index.
        list.performItemClick(list.adapter.getView(item, null, list), item, item.toLong())
        idle()
    }

    /** A finger's tap: pressed, then click. */
    private fun tap(view: View) {
        // Down and up share one timestamp and a point inside the view, so the view sees a complete
        // press and release. Unlike performClick, this goes through dispatchTouchEvent and any
        // touch handling the view has.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    /**
     * The first part runs as a guest on empty tables, where the name is a login prompt. The second
     * part is logged in: clicking opens an edit dialog whose positive button must update the view,
     * shared preferences and the server.
     */
    @Test
    fun nicknameOpensLoginWhenLoggedOutElseIsEditedAndStored() {
        AppDatabase.getInstance().clearAllTables()
        val guest = mainOn(2)
        // Starts queued while the guest screen was set up are dropped, so the next read sees only
        // what the click started.
        shadowOf(guest).clearNextStartedActivities()
        val guestName = guest.findViewById<TextView>(R.id.mine_nickname_tv)
        assertEquals(guest.getString(R.string.login_or_register), guestName.text)
        guestName.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)

        val userId = loginNewUser("tester")
        val main = mainOn(2)
        val name = main.findViewById<TextView>(R.id.mine_nickname_tv)
        assertEquals("tester", name.text)
        name.performClick()
        idle()
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.text_input_edit_text)!!.setText("Neo")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The toast text is the app's success message. Waiting for it lets the server reply be
        // handled before the asserts below run.
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals("Neo", name.text)
        assertEquals("Neo", sp().getString("nick_name", null))
        assertTrue(server.getUserJson(userId)!!.contains("\"nickName\":\"Neo\""))
    }

    /**
     * Row 3 of the avatar sheet must close the sheet and store "3", the index into avatarList,
     * both locally and on the server. The nickname must be left alone.
     */
    @Test
    fun avatarChoiceIsShownSentAndStoredAsItsIndex() {
        val userId = loginNewUser("tester")
        val main = mainOn(2)
        main.findViewById<View>(R.id.mine_avatar_fl).performClick()
        idle()
        val sheet = main.supportFragmentManager.findFragmentByTag("AvatarChooseDialog") as DialogFragment
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.avatar_list_rv)
        assertEquals(avatarList.size, list.adapter!!.itemCount)
        waitUntil { list.findViewHolderForAdapterPosition(3) != null }
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // Either state counts as dismissed, since removal may still be in progress when the toast
        // arrives.
        assertTrue(sheet.isRemoving || !sheet.isAdded)
        assertEquals("3", sp().getString("avatar", null))
        assertEquals("tester", sp().getString("nick_name", null))
        assertTrue(server.getUserJson(userId)!!.contains("\"avatar\":\"3\""))

        // A new main screen must load the avatar from the stored index: avatarList[3] is the
        // drawable resource the image was created from.
        val again = mainOn(2).findViewById<ImageView>(R.id.mine_avatar_iv)
        assertEquals(avatarList[3], shadowOf(again.drawable).createdFromResId)
        assertEquals("tester", mainOn(2).findViewById<TextView>(R.id.mine_nickname_tv).text)
    }

    @Test
    fun crownShowsOnceTheUserIsVip() {
        val userId = loginNewUser()
        val first = mainOn(2)
        assertEquals(View.GONE, first.findViewById<View>(R.id.mine_crown_iv).visibility)
        // The order is placed by calling requestOrder directly on the API, and the server then
        // marks its most recent trade number as paid.
        runBlocking { RetrofitRequest.apiService.requestOrder(userId, "android", "test", 0) }
        assertTrue(server.markPaid(server.lastTradeNo))
        // This screen is built after the payment, and the test waits for is_vip to appear in
        // shared preferences. A further new screen is the one checked for the crown.
        mainOn(2)
        waitUntil { sp().getBoolean("is_vip", false) }
        assertEquals(View.VISIBLE, mainOn(2).findViewById<View>(R.id.mine_crown_iv).visibility)
    }

    /**
     * With nothing registered for mail, the click only toasts and starts nothing. Once a mail
     * handler is registered for the SENDTO intent, the click must start a chooser that wraps that
     * intent.
     */
    @Test
    fun feedbackOpensAMailChooserOrToastsWithoutMailApp() {
        loginNewUser()
        val main = mainOn(2)
        main.findViewById<View>(R.id.mine_feedback).performClick()
        assertEquals("没有找到邮箱App", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        // A ResolveInfo with only a package and class name is enough for the package manager to
        // report a handler.
        val mail = ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:feedback@mail.example")), mail)
        main.findViewById<View>(R.id.mine_feedback).performClick()
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SENDTO, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun themeChoicesAreStoredAndAppliedWhenScreensResume() {
        loginNewUser()
        // The controller is kept so the main screen can be paused while the theme screen is open
        // and resumed afterwards, as when returning to it.
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        mainController.get().findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.menu_mine
        idle()
        mainController.get().findViewById<View>(R.id.mine_theme).performClick()
        mainController.pause()
        val theme = open(ThemeCustomActivity::class.java)
        val chips = theme.get().findViewById<ChipGroup>(R.id.theme_custom_color_cg)
        assertEquals(ThemeConstant.themes.size, chips.childCount)
        // The chip is found by its theme id rather than a fixed position, so a reordering of
        // ThemeConstant.themes does not break the check.
        val blue = ThemeConstant.themes.indexOfFirst { it.id == ThemeColor.CLASSIC_BLUE.value }
        chips.getChildAt(blue).performClick()
        idle()
        theme.get().findViewById<View>(R.id.theme_custom_cut_rb).performClick()
        idle()
        theme.get().findViewById<View>(R.id.theme_custom_large_rb).performClick()
        idle()
        // Each choice must already be written to shared preferences before the main screen
        // resumes.
        assertEquals(ThemeColor.CLASSIC_BLUE.value, sp().getInt(ThemeConstant.THEME_COLOR, -1))
        assertEquals(ShapeCornerStyle.CUT.value, sp().getInt(ThemeConstant.SHAPE_CORNER_STYLE, -1))
        assertEquals(ShapeCornerSize.LARGE.value, sp().getInt(ThemeConstant.SHAPE_CORNER_SIZE, -1))

        mainController.resume()
        idle()
        val main = mainController.get()
        // After resume, the main screen's current fields must hold the stored values.
        assertEquals(listOf(ThemeColor.CLASSIC_BLUE.value, ShapeCornerStyle.CUT.value, ShapeCornerSize.LARGE.value),
            listOf(main.currentThemeColor, main.currentCornerStyle, main.currentCornerSize))
        val value = TypedValue()
        main.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        assertEquals(main.getColor(R.color.theme_classic_blue), value.data)
        // The large corner size resolves to a dimension in pixels. Dividing by density turns it
        // back into dp, which must be 24 within 0.01.
        main.theme.resolveAttribute(R.attr.appCornerSizeLarge, value, true)
        assertEquals(24f, value.getDimension(main.resources.displayMetrics) / main.resources.displayMetrics.density, 0.01f)
        val checked = theme.get().findViewById<ChipGroup>(R.id.theme_custom_color_cg).getChildAt(blue) as com.google.android.material.chip.Chip
        assertTrue(checked.isChecked)
    }

    /**
     * Picks menu rows 2 and then 1 in the night-mode dialog. Each row index must be stored under
     * NIGHT_MODE, set AppCompat's default night mode and show up in the activity's configuration.
     */
    @Test
    fun nightModeChoiceIsStoredAndApplied() {
        loginNewUser()
        // Activities earlier tests left alive would be recreated too.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // Each round selects the mine tab again and reads controller.get() afresh, so it works on
        // whatever instance the controller holds after the mode change.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        listOf(2 to AppCompatDelegate.MODE_NIGHT_YES, 1 to AppCompatDelegate.MODE_NIGHT_NO).forEach { (item, mode) ->
            controller.get().findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.menu_mine
            idle()
            controller.get().findViewById<View>(R.id.mine_night).performClick()
            idle()
            chooseItem(latestDialog(), item)
            assertEquals(item, sp().getInt(NIGHT_MODE, -1))
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
            // Only the night bits of uiMode are compared, so the other uiMode flags don't affect
            // the check.
            val night = controller.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            assertEquals(mode == AppCompatDelegate.MODE_NIGHT_YES, night == Configuration.UI_MODE_NIGHT_YES)
        }
    }

    /**
     * With biometrics unavailable, the switch is hidden. When they are available, turning the
     * switch on starts a prompt: cancel and lockout errors turn it back off, and only a successful
     * prompt keeps it on and stores use_fingerprint. A new main screen must then stay masked until
     * its own prompt succeeds.
     */
    @Test
    fun fingerprintSwitchFollowsThePromptAndLocksTheMainScreen() {
        loginNewUser()
        val biometrics = Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
        biometrics.setCanAuthenticate(false)
        assertEquals(View.GONE, Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            .findViewById<View>(R.id.settings_fingerprint_switch).visibility)
        biometrics.setCanAuthenticate(true)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val switch = settings.findViewById<Switch>(R.id.settings_fingerprint_switch)
        assertEquals(View.VISIBLE, switch.visibility)

        // tap changes the switch as a finger would; the prompt answer that follows decides whether
        // it stays on.
        tap(switch)
        assertTrue(switch.isChecked)
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancel")
        waitUntil { !switch.isChecked }
        assertFalse(sp().getBoolean("use_fingerprint", false))
        // locked out: the switch goes back too
        tap(switch)
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked")
        waitUntil { !switch.isChecked }

        tap(switch)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitUntil { sp().getBoolean("use_fingerprint", false) }
        assertTrue(switch.isChecked)

        // idle after setup lets the lock prompt appear before the mask and the prompt are checked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_mask_iv).visibility)
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitUntil { main.findViewById<View>(R.id.main_mask_iv).visibility == View.GONE }
    }

    /**
     * A folder row is added first, so the zero count below shows that logout cleared the table.
     * The logout event, the finished settings screen, the started login screen, the emptied user
     * id and the guest nickname are all checked.
     */
    @Test
    fun logoutClearsTheUserAndOpensLogin() {
        loginNewUser("tester")
        runBlocking { AppDatabase.getInstance().categoryDao().add(CategoryEntity("c-logout", "F", "#bce672")) }
        var posted = false
        LiveEventBus.get("logout", Boolean::class.java).observeForever { posted = true }
        val main = mainOn(2)
        main.findViewById<View>(R.id.mine_settings).performClick()
        val settings = open(SettingsActivity::class.java).get()
        settings.findViewById<View>(R.id.settings_logout).performClick()
        idle()
        // The logout dialog must be confirmed with its positive button; idle then runs the work
        // that the confirmation posts.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(posted && settings.isFinishing)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("", sp().getString("user_id", null))
        assertEquals(0L, AppDatabase.getInstance().categoryDao().getCount())
        assertEquals(main.getString(R.string.login_or_register), main.findViewById<TextView>(R.id.mine_nickname_tv).text)
    }

    /**
     * Starts from the dialog shown on the first start of a logged-in main screen. Its neutral
     * button must turn off need_show_privacy_dialog and open WebActivity on the bundled asset, and
     * the about screen's privacy link must open the same page.
     */
    @Test
    fun aboutAndFirstStartPrivacyDialogOpenTheBundledPrivacyPage() {
        loginNewUser()
        val main = mainOn(2)
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertFalse(sp().getBoolean("need_show_privacy_dialog", true))
        val url = "file:///android_asset/privacy/privacy.htm"
        val fromDialog = open(WebActivity::class.java).get()
        assertEquals(url, shadowOf(fromDialog.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Reading one byte proves the asset is bundled and not empty, since read returns -1 at the
        // end of an empty stream.
        assertTrue(fromDialog.assets.open("privacy/privacy.htm").use { it.read() } > 0)

        main.findViewById<View>(R.id.mine_about).performClick()
        val about = open(AboutActivity::class.java).get()
        assertEquals("v1.2.5", about.findViewById<TextView>(R.id.about_version_tv).text)
        about.findViewById<View>(R.id.about_privacy_tv).performClick()
        val web = open(WebActivity::class.java).get()
        assertEquals("用户隐私协议", web.findViewById<Toolbar>(R.id.web_toolbar).title)
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
