package com.tool.audio

import android.os.Looper
import com.tool.audio.audio.MediaManager
import com.tool.audio.home.ui.ChannelFragment
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.home.ui.TopicFragment
import com.tool.audio.mine.ui.MyFragment
import com.tool.audio.mine.api.bean.GetCodeRequest
import com.tool.audio.mine.api.bean.LoginRequest
import com.tool.audio.stub.BackendServer
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.retrofit.RetrofitApi
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Starts the backend replacement and gives each test fresh screen singletons. */
object AppTestSupport {
    /**
     * Started once on first use and shared by every test that runs after it.
     */
    val server: BackendServer by lazy { BackendServer.startDefault() }

    fun reset() {
        // Touches server so it is running before any screen is built.
        server
        // Screens left by earlier tests must not hear this test's events (a fresh default EventBus).
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // The pages first: HomeFragment takes them when it is made.
        FocusFragment.sFocusFragment = FocusFragment()
        RecommendFragment.sRecommendFragment = RecommendFragment()
        ChannelFragment.sChannelFragment = ChannelFragment()
        TopicFragment.sTopicFragment = TopicFragment()
        HomeFragment.sHomeFragment = HomeFragment()
        MyFragment.sMyFragment = MyFragment()
        // Playback left by an earlier test stops (MediaManager is static), and its media is forgotten.
        MediaManager.pause()
        ShadowMediaPlayer.resetStaticState()
        // The fast-click guards keep their last time across tests while Robolectric's clock restarts.
        for (guard in listOf("com.tool.audio.tools.CommonExtKt", "com.luck.picture.lib.tools.DoubleUtils")) {
            // These are static fields; 0 lets the first tap of each test through.
            Class.forName(guard).getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        }
    }

    /** Logs [phone] in at the replacement and keeps the session the way the login screen does; the user id. */
    fun login(phone: String): Int {
        // blockingGet waits for the answer, after which the server holds the code lastCode reads.
        RetrofitApi.MINE_API.getCode(GetCodeRequest().apply { mobile = phone }).blockingGet()
        val user = RetrofitApi.MINE_API.login(LoginRequest().apply {
            account = phone; verify_code = server.lastCode(phone)!!
        }).blockingGet().content!!
        // Only the token and id are stored, not the nickname or other profile keys.
        SharedPreferencesTool.putSharedPreferences("USER_TOKEN", user.token!!)
        SharedPreferencesTool.putSharedPreferences("USER_ID", user.id)
        return user.id
    }

    /** Runs the main looper until [done] holds, while the network answers on its own threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        // Ten seconds: 10_000_000_000 ns.
        val end = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The sleep gives the network threads time to answer between looper runs.
            Thread.sleep(20)
        }
        // One last check after the deadline, failing with what was awaited.
        assertTrue("timed out waiting for $what", done())
    }
}
