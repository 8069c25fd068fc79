/*
 * Robolectric tests, with native graphics so that bitmaps hold real pixels, of saving a day whose
 * cover and photos come from the gallery. pick answers the screen's gallery request with a file
 * Uri, setCover and addPhoto supply the view that opens the gallery, and picture writes the
 * one-colour PNG files. The first test follows both files to the stub's upload store, Room, the
 * server's stored day and the detail page's pixels. The second makes the upload fail and checks
 * that nothing is saved on either side.
 */
package com.dravozo.plusone

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.module.day.add.AddActivity
import com.dravozo.plusone.module.day.detail.DayDetailActivity
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.utils.CoverSheetDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadTest {

    // the file host (a setting) UploadHelper puts before a returned key
    private val prefix = RuntimeEnvironment.getApplication().getString(R.string.file_host)

    /** Taps the view that opens the gallery and answers with the file, as the gallery would. */
    private fun pick(add: AddActivity, opener: () -> View, file: File) {
        opener().performClick()
        // This pops the intent the screen started for a result, so receiveResult answers that same
        // request code.
        val started = shadowOf(add).nextStartedActivityForResult
        shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun addPhoto(add: AddActivity, file: File) = pick(add, {
        val photos = add.findViewById<RecyclerView>(R.id.add_day_image_rv)
        photos.getChildAt(photos.childCount - 1)
    }, file)

    private fun setCover(add: AddActivity, file: File) = pick(add, {
        add.findViewById<View>(R.id.add_day_cover_mcv).performClick()
        // The sheet is a dialog fragment committed on the looper, so the test waits for its tag
        // before reaching its gallery button.
        waitUntil { add.supportFragmentManager.findFragmentByTag("CoverSheetDialog") != null }
        (add.supportFragmentManager.findFragmentByTag("CoverSheetDialog") as CoverSheetDialog)
            .requireView().findViewById<Button>(R.id.background_from_gallery_bt)
    }, file)

    /** A small PNG of one colour. */
    private fun picture(colour: Int) = File.createTempFile("picture", ".png").apply {
        // PNG is lossless, so centreColour, which reads pixel (3, 2) of this 6 by 4 picture, gets
        // the exact colour back.
        outputStream().use { Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun localCoverAndPhotoAreUploadedAndShowOnTheDetailPageFromTheFileHost() {
        val userId = loginNewUser()
        val add = newDay("第一次上传")
        val cover = picture(Color.RED)
        val photo = picture(Color.BLUE)
        setCover(add, cover)
        addPhoto(add, photo)
        add.findViewById<View>(R.id.add_day_save_bt).performClick()
        waitUntil { add.isFinishing }
        // single() fails unless exactly one day was saved, which holds because loginNewUser
        // emptied the tables.
        val day = AppDatabase.getInstance().dayDao().getAll().single()
        // A stored URL is file_host plus the upload key, so dropping the prefix gives the key the
        // stub saved the bytes under; those bytes must equal the picked file unchanged.
        assertArrayEquals(cover.readBytes(), TestServer.server.getUploadedFile(day.cover!!.removePrefix(prefix)))
        val saved = day.fileList!!.single()
        assertArrayEquals(photo.readBytes(), TestServer.server.getUploadedFile(saved.url.removePrefix(prefix)))
        assertEquals(day.id to userId, saved.dayId to saved.userId)
        assertTrue(TestServer.server.getDayJson(userId, day.id)!!.contains(saved.url))
        val detail = Robolectric.buildActivity(DayDetailActivity::class.java,
            Intent(add, DayDetailActivity::class.java).putExtra(DayDetailActivity.DAY_ID, day.id)).setup().get()
        val photos = detail.findViewById<RecyclerView>(R.id.day_detail_image_list_rv)
        // Both pictures load asynchronously; matching the centre colours shows that the detail
        // page displays the uploaded files themselves.
        waitUntil {
            centreColour(detail.findViewById(R.id.day_detail_cover_iv)) == Color.RED &&
                photos.getChildAt(0)?.let { centreColour(it.findViewById(R.id.day_detail_image_iv)) } == Color.BLUE
        }
    }

    @Test
    fun aFailedUploadShowsItsToastAndSavesNothing() {
        val userId = loginNewUser()
        val add = newDay("上传失败")
        addPhoto(add, picture(Color.GREEN))
        // the picked copy in the cache is gone before saving, so its upload fails
        add.cacheDir.listFiles { f -> f.name.startsWith("pick_") }!!.forEach { it.delete() }
        add.findViewById<View>(R.id.add_day_save_bt).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "文件上传失败..." }
        assertFalse(add.isFinishing)
        assertTrue(AppDatabase.getInstance().dayDao().getAll().isEmpty())
        // runBlocking calls the suspend API straight against the stub, whose /day/getDays lists
        // only the user's days with status 0.
        assertTrue(runBlocking { RetrofitRequest.apiService.getDays(userId) }!!.data!!.isEmpty())
    }
}
