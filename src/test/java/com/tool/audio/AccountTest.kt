/*
 * Runs the login, settings, "mine" tab, author page and message list screens under Robolectric
 * against the BackendServer that AppTestSupport starts, and checks what each screen stores,
 * starts, shows and posts. setUp gives every test fresh screen singletons and a fresh default
 * EventBus, clears the static bind and follow flags, and registers an EventRecorder that collects
 * the PauseAudioEvent, LogoutEvent and LoginSuccessEvent posts. Sessions come either through the
 * screens (openPhoneLogin, askCode) or straight from the server through api and loginAs, which
 * write the same SharedPreferences keys the app reads. Network answers arrive on other threads, so
 * checks go through await, which idles the main looper until a condition holds.
 */
package com.tool.audio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.ui.MessageListActivity
import com.tool.audio.mine.event.LoginSuccessEvent
import com.tool.audio.mine.event.LogoutEvent
import com.tool.audio.mine.ui.*
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.getAppVersionName
import com.tool.audio.wxapi.WxConstants
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Records the events the account screens post. */
class EventRecorder {
    /**
     * Grows in posting order across the whole test; the tests only ask whether some event of a
     * type is present, never how many.
     */
    val events = ArrayList<Any>()
    /**
     * EventBus routes by parameter type, so each of these three overloads receives only its own
     * event class.
     */
    @Subscribe fun on(e: PauseAudioEvent) { events.add(e) }
    @Subscribe fun on(e: LogoutEvent) { events.add(e) }
    @Subscribe fun on(e: LoginSuccessEvent) { events.add(e) }
}

/**
 * Robolectric supplies the Android framework, so activities are built and driven on the test
 * thread with a controllable main looper.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        /**
         * The agreement pages expected in the "URL" extra of the started WebViewActivity, from
         * both the login screen and settings.
         */
        const val USER_URL = "http://agreements.example/editor/h5/userLogin.html"
        const val PRIVATE_URL = "http://agreements.example/editor/h5/private.html"
    }
    /**
     * JUnit makes a new test class instance per test, so each test starts with an empty recorder.
     */
    private val rec = EventRecorder()
    /**
     * A separate client from the app's Retrofit; its calls block the test thread and never go
     * through the main looper.
     */
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        // Must come first: reset discards the default EventBus, so registering before it would
        // leave rec on a bus nobody posts to.
        AppTestSupport.reset()
        // These statics live in the JVM across tests; without clearing, a bind-mode or follow
        // state left by one test would change the next one's screens.
        WxConstants.IS_BIND = false
        DynamicInfoActivity.sAuthorId = 0
        DynamicInfoActivity.sFocusStatus = false
        // getDefault here creates the new bus that the screens built later in the test will post
        // to.
        EventBus.getDefault().register(rec)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(rec)

    /**
     * Fails the test with "timed out waiting for <what>" after ten seconds.
     */
    private fun await(what: String, done: () -> Boolean) = AppTestSupport.waitFor(what, done)
    /**
     * Runs every task already due on the main looper without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idling right after the click lets posted work such as started activities, toasts and dialogs
     * finish before the assertion reads it.
     */
    private fun View.tap(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Activity.tap(id: Int) = window.decorView.tap(id)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Pops the next started intent, so each call sees a different start; null means nothing was
     * started, which is how the gate tests prove a refusal.
     */
    private fun Activity.next(): String? = shadowOf(this).nextStartedActivity?.component?.className
    /**
     * Also pops the intent, and throws when no activity was started.
     */
    private fun Activity.url() = shadowOf(this).nextStartedActivity.getStringExtra("URL")
    /**
     * Null or empty when the key was never written or was cleared.
     */
    private fun pref(key: String) = SharedPreferencesTool.getSharedPreferencesString(key)
    /**
     * Gives -1 when the list has no adapter yet, so a missing adapter is not mistaken for an empty
     * list.
     */
    private fun count(root: View) = root.findViewById<RecyclerView>(R.id.rv_content).adapter?.itemCount ?: -1

    /** The way a user pulls the list down (refresh) or up (more), once the last pull settled. */
    private fun pull(root: View, more: Boolean) {
        // Settling first matters because SmartRefreshLayout refuses an auto pull while an earlier
        // refresh or load is still running, and the assertTrue turns that refusal into a failure.
        val layout = root.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        settle(layout)
        assertTrue(if (more) layout.autoLoadMore() else layout.autoRefresh())
        // One second of clock lets the pull animation run and the refresh or load listener fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Each round moves the clock 100 ms so finishing animations can end; RefreshState.None means
     * the layout is ready for another pull.
     */
    private fun settle(layout: SmartRefreshLayout) = await("list settled") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        layout.state == RefreshState.None
    }

    /** A laid-out row of the list, so its buttons can be tapped. */
    private fun row(root: View, id: Int, pos: Int): View {
        val rv = root.findViewById<RecyclerView>(id)
        // A forced exact 1080 by 1920 measure and layout makes the RecyclerView bind holders for
        // the rows that fit; a position past the visible rows has no holder and the !! fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Posts JSON to the server under api/v1/ and returns the whole reply; callers read its
     * "content" member, and use closes the response.
     */
    private fun api(path: String, body: String, token: String = ""): JsonObject {
        val req = Request.Builder().url(AppTestSupport.server.baseUrl() + "api/v1/" + path)
            .post(RequestBody.create(MediaType.get("application/json"), body))
        // The header is sent only for a non-empty token, so calls without one act as a logged-out
        // client.
        if (token.isNotEmpty()) req.header("token", token)
        http.newCall(req.build()).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /** Logs in through the server's endpoint and stores the session as the app does; the token. */
    private fun loginAs(phone: String): String {
        // No SMS is involved: the server keeps the code it issued, and lastCode reads it back for
        // the login call.
        api("verify_code", """{"mobile":"$phone"}""")
        val c = api("login", """{"account":"$phone","verify_code":"${AppTestSupport.server.lastCode(phone)}"}""")
            .getAsJsonObject("content")
        // Only token, id and nickname are written, which is enough for the screens to treat the
        // user as logged in.
        SharedPreferencesTool.putSharedPreferences("USER_TOKEN", c["token"].asString)
        SharedPreferencesTool.putSharedPreferences("USER_ID", c["id"].asInt)
        SharedPreferencesTool.putSharedPreferences("USER_NICKNAME", c["nickname"].asString)
        return c["token"].asString
    }

    /** The launcher, with the seed's audio known to the media player its feed plays. */
    private fun startMain(): ActivityController<MainActivity> {
        // ShadowMediaPlayer only prepares data sources it has been given info for, and reset
        // clears that info, so audio1 to audio25 are registered as one-second clips before the
        // feed starts playing.
        for (i in 1..25) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
            "${AppTestSupport.server.baseUrl()}files/audio$i.wav"), ShadowMediaPlayer.MediaInfo(1000, 0))
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun openPhoneLogin(): Pair<LoginActivity, LoginByPhoneActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Ticks the agreement box; without it the phone button only shows a toast, as
        // agreementGatesBothLoginWays checks.
        login.tap(R.id.ivChecked)
        login.tap(R.id.btn_login_by_phone)
        val next = shadowOf(login).nextStartedActivity
        assertEquals(LoginByPhoneActivity::class.java.name, next.component!!.className)
        // The phone screen is built from the intent the login screen started, so its extras reach
        // it; both screens are returned so a test can check that both finish.
        return login to Robolectric.buildActivity(LoginByPhoneActivity::class.java, next).setup().get()
    }

    private fun askCode(a: Activity, phone: String): String {
        // Remembering the earlier code makes a second request for the same phone wait for a new
        // code instead of returning the old one.
        val before = AppTestSupport.server.lastCode(phone)
        a.type(R.id.et_phone, phone)
        a.tap(R.id.tv_get_code)
        // The screen sends its request asynchronously, so the new code shows up at the server only
        // after some polling.
        await("verify code") { AppTestSupport.server.lastCode(phone).let { it != null && it != before } }
        return AppTestSupport.server.lastCode(phone)
    }

    @Test
    fun loginScreenWeChatPhoneAndAgreements() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tap(R.id.ivChecked)
        // Passes the agreement gate, then stops at the not-installed toast from
        // WxConstants.isInstalled.
        login.tap(R.id.btn_login_by_we_chat)
        // The SDK finds no WeChat app here: that is as far as WeChat login goes.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        login.tap(R.id.btn_login_by_phone)
        assertEquals(LoginByPhoneActivity::class.java.name, login.next())
        login.tap(R.id.tv_private2)
        assertEquals(USER_URL, login.url())
        login.tap(R.id.tv_private4)
        // Peek leaves the intent in the queue, so url() on the next line still pops this same
        // WebViewActivity start.
        assertEquals(WebViewActivity::class.java.name, shadowOf(login).peekNextStartedActivity().component!!.className)
        assertEquals(PRIVATE_URL, login.url())
    }

    @Test
    fun agreementGatesBothLoginWays() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With the box unticked the WeChat button only shows the agreement toast.
        login.tap(R.id.btn_login_by_we_chat)
        assertEquals("请同意服务协议", ShadowToast.getTextOfLatestToast())
        login.tap(R.id.btn_login_by_phone)
        // Nothing was started, so the phone button is gated as well.
        assertNull(login.next())
        // The agreement text ticks, the box unticks again: still gated.
        login.tap(R.id.tv_private)
        login.tap(R.id.ivChecked)
        // Clearing the toasts makes the next assertion read a toast raised by this tap, not the
        // earlier one.
        ShadowToast.reset()
        login.tap(R.id.btn_login_by_phone)
        assertEquals("请同意服务协议", ShadowToast.getTextOfLatestToast())
        assertNull(login.next())
    }

    @Test
    fun phoneLoginStoresSessionAndClosesLoginScreens() {
        val (login, phone) = openPhoneLogin()
        assertEquals("登录", phone.text(R.id.btn_login))
        // The real code from the server, so the login succeeds.
        phone.type(R.id.et_code, askCode(phone, "13900000801"))
        phone.tap(R.id.btn_login)
        // The login answer arrives on a network thread, so the stored token is polled for.
        await("session") { !pref("USER_TOKEN").isNullOrEmpty() }
        assertTrue(SharedPreferencesTool.getSharedPreferencesInt("USER_ID", 0) > 0)
        assertEquals("user0801", pref("USER_NICKNAME"))
        assertEquals("13900000801", pref("USER_PHONE"))
        assertEquals("phone", pref("USER_LOGIN_TYPE"))
        assertFalse(pref("USER_NUMBER").isNullOrEmpty())
        // The default of -1 shows that 0 was actually stored.
        assertEquals(0, SharedPreferencesTool.getSharedPreferencesInt("USER_GENDER", -1))
        assertTrue(rec.events.any { it is LoginSuccessEvent })
        // Both screens close, not only the phone screen.
        assertTrue(phone.isFinishing)
        assertTrue(login.isFinishing)
    }

    @Test
    fun wrongCodeRefusedAndBindAfterWeChat() {
        val (login, phone) = openPhoneLogin()
        // Picks a code that surely differs from the one sent: 654321 when the server sent 123456,
        // otherwise 123456.
        phone.type(R.id.et_code, if (askCode(phone, "13900000802") == "123456") "654321" else "123456")
        phone.tap(R.id.btn_login)
        // The refusal comes back asynchronously as a toast with the server's message.
        await("refusal") { ShadowToast.getTextOfLatestToast() == "wrong verify code" }
        assertTrue(pref("USER_TOKEN").isNullOrEmpty())
        assertFalse(phone.isFinishing || login.isFinishing)

        // After a WeChat login that asks for a phone, the same screen binds it.
        WxConstants.IS_BIND = true
        val bind = Robolectric.buildActivity(LoginByPhoneActivity::class.java).setup().get()
        assertEquals("绑定", bind.text(R.id.btn_login))
        val code = askCode(bind, "13900000802")
        ShadowToast.reset()
        // Same trick as the phone login: the first try is always wrong, to check that binding also
        // refuses a wrong code.
        bind.type(R.id.et_code, if (code == "123456") "654321" else "123456")
        bind.tap(R.id.btn_login)
        await("bind refusal") { ShadowToast.getTextOfLatestToast() == "wrong verify code" }
        bind.type(R.id.et_code, code)
        bind.tap(R.id.btn_login)
        await("bound") { bind.isFinishing }
        assertEquals("13900000802", pref("USER_PHONE"))
        // The screen clears the flag itself once the binding succeeds.
        assertFalse(WxConstants.IS_BIND)
        assertTrue(rec.events.any { it is LoginSuccessEvent })
        // null shows the server forgot the code once it was used.
        assertNull(AppTestSupport.server.lastCode("13900000802"))
    }

    @Test
    fun settingsShowsVersionOpensScreensAndLogsOut() {
        loginAs("13900000803")
        // A non-default gender, so that the later -1 proves logout overwrote it.
        SharedPreferencesTool.putSharedPreferences("USER_GENDER", 1)
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Opening settings posts a PauseAudioEvent.
        assertTrue(rec.events.any { it is PauseAudioEvent })
        assertEquals(getAppVersionName(s), s.text(R.id.tv_version))
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.btn_login_out).visibility)
        // Each tap is followed by next(), which pops that start, so every check sees only its own
        // screen.
        s.tap(R.id.layoutEditInfo)
        assertEquals(UserInfoActivity::class.java.name, s.next())
        s.tap(R.id.layoutPrivacy)
        assertEquals(PrivacyActivity::class.java.name, s.next())
        s.tap(R.id.layoutWe)
        assertEquals(AboutUsActivity::class.java.name, s.next())
        s.tap(R.id.layoutAgreement1)
        assertEquals(USER_URL, s.url())
        s.tap(R.id.layoutAgreement2)
        assertEquals(PRIVATE_URL, s.url())

        s.tap(R.id.btn_login_out)
        assertTrue(rec.events.any { it is LogoutEvent })
        for (k in listOf("USER_TOKEN", "USER_NICKNAME", "USER_NUMBER", "USER_PHONE", "USER_LOGIN_TYPE"))
            // The key is the assertion message, so a failure names the key that was not cleared.
            assertEquals(k, "", pref(k))
        // The default of 7 shows that 0 is a stored value, not a missing one.
        assertEquals(0, SharedPreferencesTool.getSharedPreferencesInt("USER_ID", 7))
        assertEquals(-1, SharedPreferencesTool.getSharedPreferencesInt("USER_GENDER", 7))
        assertTrue(s.isFinishing)
    }

    @Test
    fun loginGatesWhenLoggedOut() {
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Logged out, settings hides the logout button.
        assertEquals(View.GONE, s.findViewById<View>(R.id.btn_login_out).visibility)
        s.tap(R.id.layoutEditInfo)
        assertEquals(LoginActivity::class.java.name, s.next())

        val main = startMain().get()
        main.tap(R.id.tab_mine)
        // reset put this instance in sMyFragment, and MainActivity shows that same instance, so
        // its view is the "mine" page on screen.
        val mine = MyFragment.sMyFragment.requireView()
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.tv_to_login_page).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.layout_user).visibility)
        mine.tap(R.id.ivMsg)
        assertEquals(LoginActivity::class.java.name, main.next())
        mine.tap(R.id.tv_to_login_page)
        assertEquals(LoginActivity::class.java.name, main.next())

        val author = Robolectric.buildActivity(DynamicInfoActivity::class.java,
            Intent().putExtra("AUTHOR_ID", 2)).setup().get()
        // The author page loads its header from the server even without a session.
        await("author") { author.text(R.id.tv_user_name).isNotEmpty() }
        author.tap(R.id.tv_focus)
        assertEquals(LoginActivity::class.java.name, author.next())
        // The tap opened the login screen and changed no follow state.
        assertFalse(DynamicInfoActivity.sFocusStatus)
        // Recorded before the tap, so the assertSame below shows the "more" tap opened no new
        // popup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        author.tap(R.id.tv_more)
        assertEquals(LoginActivity::class.java.name, author.next())
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }

    @Test
    fun myPageShowsInfoTabsDeletesAndUnfollows() {
        val token = loginAs("13900000804")
        // One follow and eleven likes: eleven is one more than the ten-row first page seen at
        // "liked page 1", so the second pull adds exactly one row.
        api("author/follow", """{"author_id":1,"s_type":1}""", token)
        for (id in 1..11) api("audio/collect", """{"audio_id":$id,"s_type":1}""", token)
        // One piece of the user's own, which the first tab shows and the delete below removes.
        api("audio/save", """{"audio_path":"files/audio1.wav","cover":"files/cover1.png","title":"mine 0804",
            "content":"text","topic_id":1}""", token)
        val main = startMain().get()
        main.tap(R.id.tab_mine)
        val mine = MyFragment.sMyFragment.requireView()
        await("user info") { mine.text(R.id.tv_user_name) == "user0804" }
        assertEquals("1\n关注", mine.text(R.id.tv_focus_num))
        await("own pieces") { count(mine) == 1 }

        row(mine, R.id.rv_content, 0).tap(R.id.tvDelete)
        // The delete asks for confirmation in a dialog; its OK button sends the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_ok).performClick()
        await("deleted") { count(mine) == 0 }
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.include_data).visibility)
        // The server no longer lists the piece, so the delete reached it and was not only removed
        // from the list.
        assertEquals(0, api("user/audio", """{"p":1}""", token).getAsJsonArray("content").size())

        mine.tap(R.id.layout_tab_2)
        await("liked page 1") { count(mine) == 10 }
        pull(mine, true)
        await("liked page 2") { count(mine) == 11 }

        mine.tap(R.id.layout_tab_3)
        await("followed") { count(mine) == 1 }
        // Unfollowing from the row lowers both the list and the follow count in the header.
        row(mine, R.id.rv_content, 0).tap(R.id.tvUnfollow)
        await("unfollowed") { count(mine) == 0 }
        await("follow count") { mine.text(R.id.tv_focus_num) == "0\n关注" }
        // The server also has no followed authors left.
        assertEquals(0, api("user/follow", """{"p":1}""", token).getAsJsonArray("content").size())

        mine.tap(R.id.iv_setting)
        assertEquals(SettingActivity::class.java.name, main.next())
        mine.tap(R.id.ivMsg)
        assertEquals(MessageListActivity::class.java.name, main.next())
    }

    @Test
    fun myPageRefreshesWhatTheFlagsSayChanged() {
        val token = loginAs("13900000805")
        api("audio/collect", """{"audio_id":2,"s_type":1}""", token)
        val host = startMain()
        val main = host.get()
        main.tap(R.id.tab_mine)
        val mine = MyFragment.sMyFragment.requireView()
        mine.tap(R.id.layout_tab_2)
        await("liked") { count(mine) == 1 }

        // Liked elsewhere: the flag makes showing "mine" reload the shown tab.
        api("audio/collect", """{"audio_id":3,"s_type":1}""", token)
        main.tap(R.id.tab_home)
        // Set while another tab is shown, so switching back to "mine" is what must read and clear
        // it.
        MyFragment.likeUpdate = true
        main.tap(R.id.tab_mine)
        await("liked reloaded") { count(mine) == 2 }
        // The fragment resets the flag after reloading.
        assertFalse(MyFragment.likeUpdate)

        // Every resume reloads the shown tab.
        api("audio/collect", """{"audio_id":4,"s_type":1}""", token)
        // A pause and resume alone, with no flag, also reloads the shown tab.
        host.pause().resume()
        await("resume reload") { count(mine) == 3 }
    }

    @Test
    fun authorPageShowsInfoTabsFollowsAndMore() {
        val token = loginAs("13900000806")
        // Re-fetches on every call, so each use sees the author as the server has it at that
        // moment.
        val info = { api("user/info", """{"author_id":4}""", token).getAsJsonObject("content") }
        val a = Robolectric.buildActivity(DynamicInfoActivity::class.java,
            Intent().putExtra("AUTHOR_ID", 4)).setup().get()
        val root = a.window.decorView
        await("author") { a.text(R.id.tv_user_name) == info()["nickname"].asString }
        assertEquals("关注", a.text(R.id.tv_focus))
        // No token: the counts the page should show are read as an anonymous client.
        val pieces = api("user/audio", """{"p":1,"author_id":4}""").getAsJsonArray("content").size()
        await("pieces") { count(root) == pieces }
        a.tap(R.id.layout_tab_2)
        val liked = api("user/like", """{"p":1,"author_id":4}""").getAsJsonArray("content").size()
        await("liked") { count(root) == liked }

        // The fan count before following, so the check at "fans" expects exactly one more.
        val fans = info()["fans_num"].asInt
        a.tap(R.id.tv_focus)
        await("followed") { a.text(R.id.tv_focus) == "已关注" }
        // Following writes the author id and state into DynamicInfoActivity's statics for other
        // screens to read.
        assertEquals(4, DynamicInfoActivity.sAuthorId)
        assertTrue(DynamicInfoActivity.sFocusStatus)
        // The server records the follow as is_follow 1, and 0 after the unfollow.
        assertEquals(1, info()["is_follow"].asInt)
        await("fans") { a.text(R.id.tv_fans_num) == "${fans + 1}\n粉丝" }
        a.tap(R.id.tv_focus)
        await("unfollowed") { a.text(R.id.tv_focus) == "关注" }
        assertFalse(DynamicInfoActivity.sFocusStatus)
        assertEquals(0, info()["is_follow"].asInt)

        a.tap(R.id.tv_more)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // The "more" popup's report entry opens AudioReportActivity.
        popup.contentView.tap(R.id.tvReport)
        assertEquals(AudioReportActivity::class.java.name, a.next())
    }

    @Test
    fun followStateKeptInSAuthorIdAndSFocusStatus() {
        val token = loginAs("13900000807")
        // Followed at the server before the page opens, so the page must learn the state from its
        // load.
        api("author/follow", """{"author_id":3,"s_type":1}""", token)
        val c = Robolectric.buildActivity(DynamicInfoActivity::class.java,
            Intent().putExtra("AUTHOR_ID", 3)).setup()
        val a = c.get()
        assertEquals(3, DynamicInfoActivity.sAuthorId)
        await("followed state") { DynamicInfoActivity.sFocusStatus }
        assertEquals("已关注", a.text(R.id.tv_focus))
        // Changed elsewhere (another screen unfollowed): shown on return.
        c.pause()
        // Another screen changing the static while this page is paused is simulated by writing it
        // directly.
        DynamicInfoActivity.sFocusStatus = false
        c.resume()
        // resume re-reads sFocusStatus, so the label changes without a network call.
        assertEquals("关注", a.text(R.id.tv_focus))
    }

    @Test
    fun messagesPageRefreshAndLoadMore() {
        // The first two pages are read from the server beforehand, so the expected row counts
        // follow from its data.
        val page1 = api("sys_message", """{"p":1}""").getAsJsonArray("content")
        val page2 = api("sys_message", """{"p":2}""").getAsJsonArray("content").size()
        val a = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val root = a.window.decorView
        val rows = { a.findViewById<RecyclerView>(R.id.rv_msg).adapter!!.itemCount }
        await("page 1") { rows() == page1.size() }
        // The first row shows the title of the first message in page one.
        assertEquals(page1[0].asJsonObject["title"].asString, row(root, R.id.rv_msg, 0).text(R.id.tv_msg_title))
        pull(root, true)
        await("page 2") { rows() == page1.size() + page2 }
        // An empty later page keeps the rows.
        pull(root, true)
        // Waiting for the layout to settle ensures the empty load has finished before the count is
        // checked.
        settle(a.findViewById(R.id.refresh_layout))
        assertEquals(page1.size() + page2, rows())
        // The list stays visible; an empty later page does not switch to a no-data view.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rv_msg).visibility)
        pull(root, false)
        // A refresh drops the extra pages and shows page one alone.
        await("refreshed") { rows() == page1.size() }
    }
}
