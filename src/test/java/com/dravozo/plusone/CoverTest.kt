/*
 * Checks the cover flow end to end under Robolectric. From a new day's add screen it opens the
 * cover sheet and checks that the gallery button is tinted with the theme's colorPrimary. It also
 * checks that every laid-out preset tile renders a different centre colour, then picks the first
 * tile and saves. It then expects that same colour at the centre of the day's card on the main
 * screen and of the cover on its detail page. Comparing pixel colours is why the class runs in
 * NATIVE graphics mode, where Robolectric draws real pixels.
 */
package com.dravozo.plusone

import android.util.TypedValue
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.plusone.module.MainActivity
import com.dravozo.plusone.module.day.detail.DayDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoverTest {

    @Test
    fun presetCoversDifferInTheThemedSheetAndAChosenOneShowsOnItsCardAndDetailPage() {
        loginNewUser()
        val add = newDay("封面")
        add.findViewById<View>(R.id.add_day_cover_mcv).performClick()
        waitUntil { add.supportFragmentManager.findFragmentByTag("CoverSheetDialog")?.view != null }
        val sheet = add.supportFragmentManager.findFragmentByTag("CoverSheetDialog")!!.requireView()
        val primary = TypedValue().also { add.theme.resolveAttribute(R.attr.colorPrimary, it, true) }.data
        val button = sheet.findViewById<Button>(R.id.background_from_gallery_bt)
        // Compares the tint for the enabled state; 0 is the fallback if the list has no colour for
        // that state.
        assertEquals(primary, button.backgroundTintList!!.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
        val tiles = sheet.findViewById<RecyclerView>(R.id.background_list_rv)
        val colours = { (0 until tiles.childCount).map { centreColour(tiles.getChildAt(it).findViewById(R.id.choose_background_iv)) } }
        // Waits until more than one tile is laid out and none still yields a null colour, so the
        // distinctness check below sees loaded images.
        waitUntil { tiles.childCount > 1 && null !in colours() }
        // Equal sizes mean no two laid-out tiles share a centre colour.
        assertEquals(tiles.childCount, colours().toSet().size)
        val chosen = colours()[0]
        tiles.getChildAt(0).performClick()
        add.findViewById<View>(R.id.add_day_save_bt).performClick()
        waitUntil { add.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val days = main.findViewById<RecyclerView>(R.id.day_rv)
        // The wait succeeds only once the card's image has been drawn with the chosen cover.
        waitUntil { days.findViewHolderForAdapterPosition(0)?.itemView?.let { centreColour(it.findViewById(R.id.ft_image_iv)) } == chosen }
        days.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail screen is built from the intent the card click started, so it opens on the
        // same day.
        val detail = Robolectric.buildActivity(DayDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil { centreColour(detail.findViewById(R.id.day_detail_cover_iv)) == chosen }
    }
}
