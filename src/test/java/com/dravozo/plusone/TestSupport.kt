package com.dravozo.plusone

import android.os.Looper
import com.dravozo.plusone.database.AppDatabase
import com.dravozo.plusone.stubserver.StubServer
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp
import org.robolectric.Shadows.shadowOf

/** The stand-in API server on the port of the app's base_url, started once for the whole run. */
object TestServer {
    val server: StubServer by lazy { StubServer.start(StubServer.DEFAULT_PORT) }
}

/** Runs the main looper until the condition holds: the server and Room answer on other threads. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Empty tables and a new user made by the server, stored as the app stores a login. */
fun loginNewUser(nickName: String = "tester"): String {
    AppDatabase.getInstance().clearAllTables()
    val userId = TestServer.server.addUser(nickName)
    sp().putString("user_id", userId)
    sp().putString("nick_name", nickName)
    return userId
}
