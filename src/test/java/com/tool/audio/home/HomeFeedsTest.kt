/*
 * Robolectric tests of the home screen: pager and tabs, the search button, the version popup, the
 * recommend feed's loading and paging, playback controls, card actions and reloads on events. The
 * backend replacement is reached in two ways: through the app as it runs, and directly with
 * post(), which gives tests the expected feed, a login token or server-side state. setUp logs out,
 * clears recorded analytics events and gives every logged-out feed piece a one-minute duration, so
 * tests can play a piece to its end. waitPlaying advances device time while it waits, and the
 * getters at the top read the recommend feed from the fragment's static instance each time.
 */
package com.tool.audio.home

import android.app.DownloadManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tool.audio.AppTestSupport
import com.tool.audio.MainActivity
import com.tool.audio.R
import com.tool.audio.audio.MediaManager
import com.tool.audio.data.AudioItemData
import com.tool.audio.home.adapter.RecommendAudioCardAdapter
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.event.RefreshDataEvent
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.home.ui.SearchActivity
import com.tool.audio.home.ui.TopicActivity
import com.tool.audio.mine.event.LoginSuccessEvent
import com.tool.audio.mine.event.LogoutEvent
import com.tool.audio.mine.ui.AudioReportActivity
import com.tool.audio.mine.ui.DynamicInfoActivity
import com.tool.audio.mine.ui.LoginActivity
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.stub.BackendServer
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.tools
import com.umeng.analytics.MobclickAgent
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Home pager, search, version check, recommend feed, card actions, reloads. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedsTest {
    /**
     * Duration in ms given to each piece in setUp; tests play past it to reach a piece's end.
     */
    val trackMs = 60_000
    /**
     * Null until open() runs; tearDown clears it again.
     */
    var controller: ActivityController<MainActivity>? = null
    /**
     * Throws unless open() has run.
     */
    val home: MainActivity get() = controller!!.get()
    val rv: RecyclerView get() = RecommendFragment.sRecommendFragment.mDataBinding.rvRecommend
    /**
     * Read again on each access, so a reloaded feed shows its new list.
     */
    val cards: List<AudioItemData> get() = (rv.adapter as RecommendAudioCardAdapter).dataList

    /** Fresh screens (HomeFragment last: it lists the pages), logged out, each piece playable for a minute. */
    @Before
    fun setUp() {
        AppTestSupport.reset()
        // An empty token stands for logged out.
        SharedPreferencesTool.putSharedPreferences("USER_TOKEN", "")
        MobclickAgent.EVENTS.clear()
        // All pages of the logged-out feed are fetched from the server, and each audio path gets
        // trackMs of duration and no preparation delay.
        pieces(null).forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it["audio_path"].asString), ShadowMediaPlayer.MediaInfo(trackMs, 0))
        }
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        controller = null
    }

    /** Starts the app; [feed]: also waits for the recommend feed's first cards. */
    fun open(feed: Boolean = true) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits only for the adapter; with feed set it also waits for the first cards.
        AppTestSupport.waitFor("the recommend feed") { RecommendFragment.sRecommendFragment.mDataBinding?.rvRecommend?.adapter != null }
        if (feed) AppTestSupport.waitFor("the first cards") { cards.isNotEmpty() }
    }

    /** A call to the backend replacement, outside the app. */
    fun post(path: String, body: String, token: String? = null): JsonObject {
        // The path is appended to the server's base URL under "api/v1/".
        val c = URL(AppTestSupport.server.baseUrl() + "api/v1/" + path).openConnection() as HttpURLConnection
        // doOutput makes the connection send a body, which turns the request into a POST.
        c.doOutput = true
        // The token header is sent only when a token is given.
        token?.let { c.setRequestProperty("token", it) }
        c.outputStream.use { it.write(body.toByteArray()) }
        // The response body is parsed as one JSON object.
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** The whole recommend feed as the server gives it to [token]. */
    fun pieces(token: String?): List<JsonObject> = generateSequence(1) { it + 1 }
        .map { p -> post("recommend", "{\"p\":$p}", token).getAsJsonArray("content").map { it.asJsonObject } }
        .takeWhile { it.isNotEmpty() }.flatten().toList()

    /** Logs [phone] in at the server and stores the session the way the app does. */
    fun login(phone: String): String {
        // Requests a code, then reads it back from the server with lastCode to log in.
        post("verify_code", "{\"mobile\":\"$phone\"}")
        val user = post("login", "{\"account\":\"$phone\",\"verify_code\":\"${AppTestSupport.server.lastCode(phone)}\"}").getAsJsonObject("content")
        // Stored under USER_TOKEN, as the app does, so the app sees the session too.
        SharedPreferencesTool.putSharedPreferences("USER_TOKEN", user["token"].asString)
        return user["token"].asString
    }

    fun card(position: Int): View = rv.layoutManager!!.findViewByPosition(position)!!
    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * The resource id the view's drawable was created from.
     */
    fun icon(v: View): Int = shadowOf((v as ImageView).drawable).createdFromResId
    fun tap(id: Int, position: Int = 0) {
        card(position).findViewById<View>(id).performClick()
        // Runs what the click posted, so its effects show before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The card at [position] is the one MediaManager plays, and it plays. */
    fun playing(position: Int): Boolean {
        // sPlayer is private and static, hence reflection with get(null); it may be null before
        // anything plays.
        val player = MediaManager::class.java.getDeclaredField("sPlayer").apply { isAccessible = true }.get(null) as MediaPlayer?
        return !MediaManager.isPause && player != null && shadowOf(player).dataSource == DataSource.toDataSource(cards[position].audio_path)
    }

    /** Lets device time pass (playback, progress ticks, delays). */
    fun play(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** AppTestSupport.waitFor with device time running too. */
    fun waitPlaying(what: String, done: () -> Boolean) {
        // The deadline is 10 seconds of real time. The loop ends early once done holds, and the
        // final assert checks done again, so a last-moment success still passes.
        val end = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < end && !done()) {
            play(50)
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", done())
    }

    /** The highlighted title, 1..4 as laid out (关注 推荐 话题 频道), by its mark and its text. */
    fun highlighted(): Int {
        // Four marks, then four texts. index % 4 + 1 maps both to a tab number:
        // tv_title_selected_2 sits at index 5, and 5 % 4 + 1 = 2.
        val shown = listOf(R.id.view_title_selected_1, R.id.view_title_selected_2, R.id.view_title_selected_3, R.id.view_title_selected_4,
            R.id.tv_title_selected, R.id.tv_title_selected_2, R.id.tv_title_selected_3, R.id.tv_title_selected_4)
            .withIndex().filter { home.findViewById<View>(it.value).visibility == View.VISIBLE }.map { it.index % 4 + 1 }
        // single() throws unless exactly one tab is highlighted, so the mark and the text must
        // agree.
        return shown.distinct().single()
    }

    @Test
    fun pagerOpensOnRecommendAndTabsSelectPagesResumingTheFeed() {
        open()
        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        // The pager opens on page 1, the recommend page, with tab 2 highlighted.
        assertEquals(1, pager.currentItem)
        assertEquals(2, highlighted())
        waitPlaying("the first card to play") { playing(0) }
        // Three seconds of playback before leaving, so the resume check below can tell resuming
        // from restarting.
        play(3_000)
        // Tab 3 opens page 3 (topic) and tab 4 page 2 (channel).
        for ((tab, page) in listOf(1 to 0, 3 to 3, 4 to 2, 2 to 1)) {
            home.findViewById<View>(listOf(R.id.layout_tab_1, R.id.layout_tab_2, R.id.layout_tab_3, R.id.layout_tab_4)[tab - 1]).performClick()
            AppTestSupport.waitFor("page $page") { pager.currentItem == page }
            assertEquals(tab, highlighted())
            // sPageType is checked for the two feed pages only, where it equals the page index.
            if (page < 2) assertEquals(page, HomeFragment.sPageType)
        }
        // Back on recommend, its card resumes where it was.
        waitPlaying("the card to resume") { playing(0) }
        play(1_000)
        // 3,000 ms before leaving plus 1,000 after coming back gives at least 4,000, so the card
        // went on from where it was.
        assertTrue(card(0).findViewById<SeekBar>(R.id.sb).progress >= 4_000)
        // The button shows the stop drawable while the card plays.
        assertEquals(R.drawable.fg_main_item_stop, icon(card(0).findViewById(R.id.btn_play)))
    }

    @Test
    fun searchButtonPausesPlaybackAndOpensSearch() {
        open()
        waitPlaying("the first card to play") { playing(0) }
        // This button pauses playback before it opens SearchActivity.
        home.findViewById<View>(R.id.layout_to_message_page).performClick()
        assertTrue(MediaManager.isPause)
        assertEquals(R.drawable.fg_main_item_play, icon(card(0).findViewById(R.id.btn_play)))
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /**
     * The latest popup window shown in the app, or null.
     */
    fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    fun downloads() = shadowOf(home.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    /** The seed's version record: new_version 2, force_version 0; this app is version 1. */
    @Test
    fun newerVersionOffersAnOptionalUpdateThatDownloadsThePackage() {
        open()
        AppTestSupport.waitFor("the update popup") { popup()?.isShowing == true }
        val view = popup().contentView
        // With an optional update the close button is visible.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_update_close).visibility)
        assertTrue(text(view, R.id.tv_update_intro).contains("话题页"))
        view.findViewById<View>(R.id.tv_update_confirm).performClick()
        // The download must request the URL the server's version record gives.
        assertEquals(post("version", "{}").getAsJsonObject("content")["url"].asString, shadowOf(downloads().getRequest(0)).uri.toString())
        assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast())
        // Starting the download closes an optional popup.
        assertFalse(popup().isShowing)
    }

    /** force_version equal to this version forces the update. */
    @Test
    fun forcedUpdateCannotBeClosed() {
        // Reaches the server's private db and its version record by reflection, so this test can
        // change force_version.
        val db = BackendServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(AppTestSupport.server)
        val version = db.javaClass.getDeclaredField("version").apply { isAccessible = true }.get(db)
        fun set(field: String, value: Int) = version.javaClass.getDeclaredField(field).apply { isAccessible = true }.setInt(version, value)
        // The finally block restores force_version to 0 so later tests see an optional update
        // again.
        try {
            set("force_version", 1)
            open()
            AppTestSupport.waitFor("the update popup") { popup()?.isShowing == true }
            assertEquals(View.GONE, popup().contentView.findViewById<View>(R.id.tv_update_close).visibility)
            // A forced popup is not focusable.
            assertFalse(popup().isFocusable)
            val update = popup().contentView.findViewById<TextView>(R.id.tv_update_confirm)
            update.performClick()
            assertEquals(1, downloads().getRequestCount())
            // After the tap the button is disabled and shows the downloading text, while the popup
            // stays up.
            assertFalse(update.isEnabled)
            assertEquals("正在下载…", update.text.toString())
            assertTrue(popup().isShowing)
        } finally {
            set("force_version", 0)
        }
    }

    @Test
    fun recommendFeedShowsTheSeedPiecesFromTheBackend() {
        open()
        val page1 = post("recommend", "{\"p\":1}").getAsJsonArray("content").map { it.asJsonObject }
        // The first cards match the server's first page, in order.
        assertEquals(page1.map { it["id"].asLong }, cards.map { it.id })
        // single() throws unless exactly one card has that title.
        assertEquals("小雨读诗", cards.single { it.title == "诗人的一天" }.author_name)   // the seed's newest piece
        // Each field is compared as the server's string with the text the first card shows.
        for ((key, id) in listOf("title" to R.id.lb_title, "author_name" to R.id.tv_user_name, "introduction" to R.id.tv_audio_content, "give_num" to R.id.tv_like))
            assertEquals(page1[0][key].asString, text(card(0), id))
    }

    fun settle(position: Int) {
        // Settled means the scroll is idle and position is the first completely visible item.
        rv.smoothScrollToPosition(position)
        waitPlaying("settling on $position") { rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && (rv.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == position }
    }

    /** Settling within three of the end asks for the next page, an empty later page changes nothing, refresh starts over. */
    @Test
    fun pagingPrefetchesNearTheEndAndRefreshStartsOver() {
        // How many pieces the logged-out feed has in all; the page 3 size is capped by it.
        val all = pieces(null).size
        open()
        settle(6)
        waitPlaying("the settled card to play") { playing(6) }
        // Settling on 6 of 10 asks for nothing: 10 - 6 = 4 is more than three from the end.
        assertEquals(10, cards.size)
        // Settling on 7 of 10 (10 - 7 = 3) fetches page 2.
        settle(7)
        AppTestSupport.waitFor("page 2") { cards.size == 20 }
        // 20 - 17 = 3, so page 3 follows; it holds fewer than ten pieces when the server has fewer
        // than 30.
        settle(17)
        AppTestSupport.waitFor("page 3") { cards.size == minOf(all, 30) }
        // Settling on the last card asks for a page the server returns empty; the waits below show
        // that it changes neither the list nor its visibility.
        settle(cards.size - 1)
        repeat(10) { play(50); Thread.sleep(50) }
        assertEquals(minOf(all, 30), cards.size)
        assertEquals(View.VISIBLE, rv.visibility)

        // Refreshed while a settled card waits for its delayed load, which must not come after.
        settle(cards.size - 5)
        RecommendFragment.sRecommendFragment.mDataBinding.refreshLayout.autoRefresh()
        // The refresh replaces the list with the first page again, the same first ten pieces the
        // server gives.
        waitPlaying("the refreshed first page") { cards.size == 10 }
        assertEquals(pieces(null).take(10).map { it["id"].asLong }, cards.map { it.id })
        // It plays from its top: the first card, then the second.
        waitPlaying("the first card to play") { playing(0) }
        // Real time passes the pending delayed load; the check after it shows that load did not
        // move playback off card 0.
        Thread.sleep(1100)
        play(100)
        assertTrue(playing(0))
        // Playing a full track's length ends card 0, so the feed goes on to card 1.
        play(trackMs.toLong())
        waitPlaying("the second card to play") { playing(1) }
    }

    @Test
    fun feedWithNothingLeftShowsTheEmptyState() {
        val token = login("13900000411")
        // Dislikes every piece for this user, so their feed comes back empty.
        pieces(token).forEach { post("audio/dislike", "{\"audio_id\":${it["id"]}}", token) }
        // feed is false because no cards will arrive to wait for.
        open(feed = false)
        val empty = RecommendFragment.sRecommendFragment.mDataBinding.includeData
        AppTestSupport.waitFor("the empty state") { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, rv.visibility)
        assertEquals("暂无内容", text(empty, R.id.tvStatus))
        // Coming back to the empty page has nothing to resume.
        for (tab in listOf(R.id.layout_tab_1, R.id.layout_tab_2)) home.findViewById<View>(tab).performClick()
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun firstCardPlaysPausesSeeksAndMovesOnAtTheEnd() {
        open()
        waitPlaying("the first card to play") { playing(0) }
        val bar = card(0).findViewById<SeekBar>(R.id.sb)
        val button = card(0).findViewById<View>(R.id.btn_play)
        // trackMs of 60,000 ms shows as one minute.
        assertEquals("01:00", text(card(0), R.id.max_play_time))
        assertEquals(R.drawable.fg_main_item_stop, icon(button))
        play(3_000)   // progress comes from MediaManager's AudioProgressEvent
        assertTrue(bar.progress >= 3_000)
        // The current-time label uses the same formatting as tools.getTime, applied to the bar's
        // progress.
        assertEquals(tools.getTime(bar.progress), text(card(0), R.id.cur_play_time))

        button.performClick()
        assertTrue(MediaManager.isPause)
        assertEquals(R.drawable.fg_main_item_play, icon(button))
        val paused = bar.progress
        play(3_000)
        // While paused, three seconds of device time leave the progress unchanged.
        assertEquals(paused, bar.progress)
        button.performClick()
        assertFalse(MediaManager.isPause)

        // A drag to the middle of the bar seeks there.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) / 2f
        val t = SystemClock.uptimeMillis()
        // Down near the left edge, then move and up at the middle, with event times t, t + 1 and t
        // + 2 ms.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, if (i == 0) 1f else x, bar.height / 2f, 0))
        }
        play(2_000)
        // Half of 60,000 is 30,000; two seconds of playback make about 32,000, and the range
        // allows some slack.
        assertTrue("seeked to ${bar.progress}", bar.progress in 31_000..36_000)

        // Loop mode (kept in LOOP_PLAY) starts the card over at its end; sequential mode goes on to the next.
        for (loop in listOf(true, false)) {
            card(0).findViewById<View>(R.id.btn_mode_select).performClick()
            // LOOP_PLAY is read with the opposite default, so a missing key fails the check.
            assertEquals(loop, SharedPreferencesTool.getSharedPreferencesBoolean("LOOP_PLAY", !loop))
            assertEquals(if (loop) "循环播放" else "顺序播放", ShadowToast.getTextOfLatestToast())
            // 30,000 ms more carries a seek point near 32,000 past the 60,000 ms end: loop mode
            // must start over, so progress is low again and card 0 still plays.
            play(trackMs - 30_000L)
            if (loop) assertTrue("looped to ${bar.progress}", bar.progress < 20_000 && playing(0))
        }
        // In sequential mode a full track's length ends the card, so the next one plays.
        play(trackMs.toLong())
        waitPlaying("the next card to play") { playing(1) }
    }

    @Test
    fun feedReloadsOnLoginLogoutAndRefreshAndPausesOnRequest() {
        open()
        waitPlaying("the first card to play") { playing(0) }
        // PauseAudioEvent pauses at once and the card shows the play drawable.
        EventBus.getDefault().post(PauseAudioEvent())
        assertTrue(MediaManager.isPause)
        assertEquals(R.drawable.fg_main_item_play, icon(card(0).findViewById(R.id.btn_play)))

        val token = login("13900000412")
        val author = cards[0].author_id
        // The follow is made on the server only; the app learns of it when LoginSuccessEvent
        // reloads the feed.
        post("author/follow", "{\"author_id\":$author,\"s_type\":1}", token)
        EventBus.getDefault().post(LoginSuccessEvent())
        AppTestSupport.waitFor("the followed author's cards") { cards[0].author_follow_status == 1 }
        // Exactly the cards of that author are marked followed.
        assertEquals(cards.filter { it.author_id == author }, cards.filter { it.author_follow_status == 1 })

        val gone = cards[1].id
        post("audio/dislike", "{\"audio_id\":$gone}", token)
        // RefreshDataEvent reloads the feed, which now leaves out the disliked piece.
        EventBus.getDefault().post(RefreshDataEvent())
        AppTestSupport.waitFor("the disliked card to go") { cards.none { it.id == gone } }

        SharedPreferencesTool.putSharedPreferences("USER_TOKEN", "")
        EventBus.getDefault().post(LogoutEvent())
        // Logged out again, the feed reloads without this user's dislikes and follows.
        AppTestSupport.waitFor("the logged-out feed") { cards.any { it.id == gone } }
        assertTrue(cards.all { it.author_follow_status == 0 })
    }

    /** The screen the last tap opened: the extra it got. */
    fun opened(cls: Class<*>, extra: String): Any? {
        // nextStartedActivity removes the intent it returns, so each call sees the next started
        // screen.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent.extras!!.get(extra)
    }

    fun dialog(id: Int): View {
        // Runs pending work so the latest dialog is shown before it is searched.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog().findViewById(id)
    }

    @Test
    fun cardActionsOpenTheirScreensAndDialogs() {
        val token = login("13900000421")
        open()
        val piece = cards[0]
        tap(R.id.iv_audio_img)
        assertEquals(piece.id.toInt(), opened(VideoContentReadActivity::class.java, "KEY_AUDIO_ID"))
        tap(R.id.iv_avatar)
        assertEquals(piece.author_id.toInt(), opened(DynamicInfoActivity::class.java, "AUTHOR_ID"))
        tap(R.id.clTopic)
        assertEquals(piece.topic_id.toInt(), opened(TopicActivity::class.java, "TOPIC_ID"))
        tap(R.id.layout_comment)
        // The comments dialog shows the piece's comment count once it loads.
        AppTestSupport.waitFor("the comment count") { (dialog(R.id.tvComments) as TextView).text.toString() == piece.comment_num.toString() }
        dialog(R.id.ivClose).performClick()

        // Share and report act on the card shown, also when their dialogs come back for the next card.
        for (position in 0..1) {
            val shown = cards[position]
            if (position == 1) {
                // Card 1 is brought on screen and waited for until it plays, so its share and
                // report act on it.
                rv.smoothScrollToPosition(1)
                waitPlaying("card 1 to play") { playing(1) }
            }
            tap(R.id.layout_share, position)
            dialog(R.id.ivFriends).performClick()
            // The last analytics event names the share and carries the shown card's share URL.
            assertTrue(MobclickAgent.EVENTS.last().let { it.startsWith("fenxiang") && shown.audio_share_url!! in it })
            assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
            dialog(R.id.ivClose).performClick()
            tap(R.id.iv_more, position)
            dialog(R.id.ivReport).performClick()
            assertEquals(shown.id.toInt(), opened(AudioReportActivity::class.java, "AUDIO_ID"))
            // The report event carries the shown card's title.
            assertEquals("jubao " + shown.title, MobclickAgent.EVENTS.last())
        }

        // Not interested asks first; then the piece leaves this user's feed, which reloads.
        val disliked = cards[1]
        tap(R.id.iv_more, 1)
        dialog(R.id.ivNotInterested).performClick()
        // "Not interested" asks for confirmation before it acts.
        assertEquals("确定内容不再推荐？", (dialog(R.id.tv_confirm_title) as TextView).text.toString())
        dialog(R.id.tv_confirm_ok).performClick()
        AppTestSupport.waitFor("the reloaded feed") { cards.isNotEmpty() && cards.none { it.id == disliked.id } }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        // Only the disliked piece leaves; the first card stays.
        assertEquals(piece.id, cards[0].id)
        // The server's feed for this user no longer has the piece.
        assertTrue(pieces(token).none { it["id"].asLong == disliked.id })
    }

    @Test
    fun likeAndFollowAskForLoginFirst() {
        open()
        val likes = text(card(0), R.id.tv_like)
        for ((id, function) in listOf(R.id.layout_like to "推荐卡片喜欢", R.id.tvFocus to "推荐卡片关注")) {
            tap(id)
            // Logged out, each tap opens the login screen with a FUNCTION extra naming the action.
            assertEquals(function, opened(LoginActivity::class.java, "FUNCTION"))
        }
        // Nothing changed on the card or in its piece.
        assertEquals(likes, text(card(0), R.id.tv_like))
        assertEquals(0, cards[0].give_status)
        assertEquals("关注", text(card(0), R.id.tvFocus))
    }

    /** A like moves the count by one each way; a follow flips every card of that author. */
    @Test
    fun likeCountsMoveByOneAndFollowCoversAllTheAuthorsCards() {
        val token = login("13900000422")
        // Pieces other tests published may lead the feed; the first card's author needs several.
        val feed = pieces(token)
        // Dislikes pieces from the top until the first whose author has two or more pieces in the
        // feed. With authors A, B, B, where A has one piece, A's piece is dropped and B's first
        // piece leads.
        feed.takeWhile { p -> feed.count { it["author_id"] == p["author_id"] } < 2 }
            .forEach { post("audio/dislike", "{\"audio_id\":${it["id"]}}", token) }
        open()
        val piece = cards[0]
        // Reads one field of the piece from the server as a Long.
        fun server(key: String) = post("audio/info", "{\"audio_id\":${piece.id}}", token).getAsJsonObject("content")[key].asLong
        val before = server("give_num")
        // A like raises the count by one, and the unlike brings it back.
        for ((status, count) in listOf(1 to before + 1, 0 to before)) {
            tap(R.id.layout_like)
            // Waits on the piece object itself, which the card updates in place.
            AppTestSupport.waitFor("like status $status") { piece.give_status == status }
            assertEquals(count, piece.give_num)
            assertEquals(count.toString(), text(card(0), R.id.tv_like))
            assertEquals(if (status == 1) R.drawable.like_check else R.drawable.like_normal, icon(card(0).findViewById(R.id.iv_like)))
            // The server must agree on both count and status.
            assertEquals(listOf(count, status.toLong()), listOf(server("give_num"), server("give_status")))
        }

        // A snapshot of the author's cards; they must flip together.
        val theirs = cards.filter { it.author_id == piece.author_id }
        assertTrue(theirs.size > 1)
        for (status in listOf(1, 0)) {
            tap(R.id.tvFocus)
            AppTestSupport.waitFor("follow status $status") { theirs.all { it.author_follow_status == status } }
            // Cards of every other author stay unfollowed.
            assertTrue((cards - theirs.toSet()).all { it.author_follow_status == 0 })
            assertEquals(if (status == 1) "已关注" else "关注", text(card(0), R.id.tvFocus))
            // The server's feed must show the new status on all of that author's pieces.
            assertTrue(pieces(token).filter { it["author_id"].asLong == piece.author_id }.all { it["author_follow_status"].asInt == status })
        }
    }
}
