package com.dravozo.plusone

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.module.day.add.AddActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class UploadTest {

    // the download prefix UploadHelper puts before a returned key
    private val prefix = "http://files.upload-host.example/"

    private fun newDay(name: String): AddActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddActivity::class.java)
            .putExtra(AddActivity.TYPE, DayType.FIRST_TIME.value)
        val add = Robolectric.buildActivity(AddActivity::class.java, intent).setup().get()
        add.findViewById<EditText>(R.id.add_day_name_et).setText(name)
        return add
    }

    /** Taps the view that opens the gallery and answers with the file, as the gallery would. */
    private fun pick(add: AddActivity, opener: () -> View, file: File) {
        opener().performClick()
        val started = shadowOf(add).nextStartedActivityForResult
        shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun addPhoto(add: AddActivity, file: File) = pick(add, {
        val photos = add.findViewById<RecyclerView>(R.id.add_day_image_rv)
        photos.getChildAt(photos.childCount - 1)
    }, file)

    private fun setCover(add: AddActivity, file: File) = pick(add, {
        add.findViewById<View>(R.id.add_day_cover_mcv).performClick()
        waitUntil { add.supportFragmentManager.findFragmentByTag("CoverSheetDialog") != null }
        (add.supportFragmentManager.findFragmentByTag("CoverSheetDialog") as CoverSheetDialog)
            .requireView().findViewById<Button>(R.id.background_from_gallery_bt)
    }, file)

    private fun picture(vararg bytes: Byte) = File.createTempFile("picture", ".jpg").apply { writeBytes(bytes) }

    @Test
    fun localCoverAndPhotoAreUploadedAndTheSavedDayHoldsTheReturnedUrls() {
        val userId = loginNewUser()
        val add = newDay("第一次上传")
        setCover(add, picture(1, 2, 3))
        addPhoto(add, picture(4, 5, 6, 7))
        add.findViewById<View>(R.id.add_day_save_bt).performClick()
        waitUntil { add.isFinishing }
        val day = AppDatabase.getInstance().dayDao().getAll().single()
        val cover = TestServer.server.getUploadedFile(day.cover!!.removePrefix(prefix))
        assertArrayEquals(byteArrayOf(1, 2, 3), cover)
        val photo = day.fileList!!.single()
        assertArrayEquals(byteArrayOf(4, 5, 6, 7), TestServer.server.getUploadedFile(photo.url.removePrefix(prefix)))
        assertEquals(day.id to userId, photo.dayId to photo.userId)
        assertTrue(TestServer.server.getDayJson(userId, day.id)!!.contains(photo.url))
    }

    @Test
    fun aFailedUploadShowsItsToastAndSavesNothing() {
        val userId = loginNewUser()
        val add = newDay("上传失败")
        addPhoto(add, picture(8, 9))
        // the picked copy in the cache is gone before saving, so its upload fails
        add.cacheDir.listFiles { f -> f.name.startsWith("pick_") }!!.forEach { it.delete() }
        add.findViewById<View>(R.id.add_day_save_bt).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "文件上传失败..." }
        assertFalse(add.isFinishing)
        assertTrue(AppDatabase.getInstance().dayDao().getAll().isEmpty())
        assertTrue(runBlocking { RetrofitRequest.apiService.getDays(userId) }!!.data!!.isEmpty())
    }
}
