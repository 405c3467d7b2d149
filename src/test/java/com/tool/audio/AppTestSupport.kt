package com.tool.audio

import android.os.Looper
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.mine.ui.MyFragment
import com.tool.audio.stub.BackendServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Starts the backend replacement and gives each test fresh screen singletons. */
object AppTestSupport {
    val server: BackendServer by lazy { BackendServer.startDefault() }

    fun reset() {
        server
        HomeFragment.sHomeFragment = HomeFragment()
        RecommendFragment.sRecommendFragment = RecommendFragment()
        FocusFragment.sFocusFragment = FocusFragment()
        MyFragment.sMyFragment = MyFragment()
    }

    /** Runs the main looper until [done] holds, while the network answers on its own threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", done())
    }
}
