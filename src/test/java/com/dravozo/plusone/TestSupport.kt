package com.dravozo.plusone

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.dravozo.plusone.common.DayType
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.module.day.add.AddActivity
import com.dravozo.plusone.stubserver.StubServer
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stand-in API server on the port of the app's base_url, started once for the whole run. */
object TestServer {
    /**
     * Started on first access and never stopped; all test classes share it.
     */
    val server: StubServer by lazy { StubServer.start(StubServer.DEFAULT_PORT) }
}

/** Runs the block while every API call fails with the HTTP status (200: a failure envelope). */
fun <T> whileServerFails(status: Int, block: () -> T): T {
    TestServer.server.failWith(status)
    // The finally resets to normal answers (0) even when the block throws.
    try { return block() } finally { TestServer.server.failWith(0) }
}

/** Runs the main looper until the condition holds: the server and Room answer on other threads. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // Wall-clock time, because replies come from other threads. Idling runs what they post to the
    // main thread, and the sleep gives them time to post it. Throws IllegalStateException after
    // timeoutMs (10 s by default).
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Empty tables and a new user made by the server, stored as the app stores a login. */
fun loginNewUser(nickName: String = "tester"): String {
    // The id comes from the server, so the app's calls use a user the server knows.
    AppDatabase.getInstance().clearAllTables()
    val userId = TestServer.server.addUser(nickName)
    sp().putString("user_id", userId)
    sp().putString("nick_name", nickName)
    return userId
}

/** The texts of every TextView under the view, as shown on screen. */
fun shownTexts(view: android.view.View): List<String> = when (view) {
    is android.widget.TextView -> listOf(view.text.toString())
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Idles the main looper a while, so answers still on their way (also to pages left by earlier tests) land in this test. */
fun settle(ms: Long = 500) {
    // The condition holds only once ms have passed, so this idles the looper for that long.
    val end = System.currentTimeMillis() + ms
    waitUntil { System.currentTimeMillis() > end }
}

/** What escaped to the main thread while the block ran: each would have crashed the app. */
fun crashes(block: () -> Unit): List<Throwable> {
    // Only the calling thread's handler is swapped, so throwables on other threads are not
    // collected. The old handler is always restored.
    val thread = Thread.currentThread()
    val before = thread.uncaughtExceptionHandler
    val seen = mutableListOf<Throwable>()
    thread.setUncaughtExceptionHandler { _, e -> seen += e }
    try { block() } finally { thread.uncaughtExceptionHandler = before }
    return seen
}

/** The colour at the centre of the picture an ImageView shows, or null while it shows none (real pixels only under native graphics). */
fun centreColour(view: android.widget.ImageView): Int? =
    (view.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

/** The add screen for a first time, its name typed in. */
fun newDay(name: String): AddActivity {
    // FIRST_TIME's value under AddActivity.TYPE picks the screen's mode.
    val intent = Intent(RuntimeEnvironment.getApplication(), AddActivity::class.java)
        .putExtra(AddActivity.TYPE, DayType.FIRST_TIME.value)
    val add = Robolectric.buildActivity(AddActivity::class.java, intent).setup().get()
    add.findViewById<EditText>(R.id.add_day_name_et).setText(name)
    return add
}
