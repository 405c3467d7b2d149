/*
 * Tests for the audio detail screen, run under Robolectric. Each test opens the screen for one
 * audio id and checks it against the same record fetched through the API at that moment: the
 * title, the counts, the article HTML, playback and seeking, like and follow toggles, redirects to
 * login, the comment, share and more dialogs (also across recreation), and the analytics events.
 * `loaded` waits until the title is filled before any assertion runs. Tests that change server
 * state first log in with a phone number of their own.
 */
package com.tool.audio.mine

import com.tool.audio.AppTestSupport.login
import android.content.Intent
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tool.audio.AppTestSupport
import com.tool.audio.R
import com.tool.audio.audio.MediaManager
import com.tool.audio.common.widget.dialog.ConfirmDialog
import com.tool.audio.home.api.bean.AudioRecommendRequest
import com.tool.audio.mine.api.bean.GetAudioInfoRequest
import com.tool.audio.mine.api.bean.GetUserInfoRequest
import com.tool.audio.mine.ui.AudioReportActivity
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.mine.widget.CommentDialogFragment
import com.tool.audio.mine.widget.OperationDialogFragment
import com.tool.audio.mine.widget.ShareDialogFragment
import com.tool.audio.tools.retrofit.RetrofitApi
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * Fetches the record by blocking on the API call, so each assertion compares the screen with the
 * server's current data. `!!` fails the test if the answer has no content.
 */
internal fun info(id: Int) = RetrofitApi.MINE_API.getAudioInfo(GetAudioInfoRequest().apply { audio_id = id }).blockingGet().content!!

/**
 * Puts the id, duration and type into the extras the activity reads, then `setup()` drives it to
 * resumed. Returns the controller, so tests can later recreate or destroy the same activity.
 */
internal fun openDetail(id: Int, duration: Int = 0, type: String? = null) =
    Robolectric.buildActivity(VideoContentReadActivity::class.java,
        Intent().putExtra("KEY_AUDIO_ID", id).putExtra("DURATION", duration).putExtra("TYPE", type)).setup()

internal fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The shown dialog fragment of [cls] and a view of its dialog. */
internal fun <T : DialogFragment> FragmentActivity.dialog(cls: Class<T>): T {
    // Waits until some fragment of `cls` has a dialog that is showing. A fragment that is only
    // added, with no dialog or a hidden one, does not count.
    AppTestSupport.waitFor("${cls.simpleName} shown") {
        supportFragmentManager.fragments.any { cls.isInstance(it) && (it as DialogFragment).dialog?.isShowing == true }
    }
    // Uses the same test as the wait, so the fragment returned is the one seen showing. After a
    // recreate, the new activity's fragment manager holds only the restored instance.
    return cls.cast(supportFragmentManager.fragments.first { cls.isInstance(it) && (it as DialogFragment).dialog?.isShowing == true })
}

/**
 * Looks the view up in the dialog's window, not the activity. `dialog!!` throws if the fragment
 * has no dialog.
 */
internal fun DialogFragment.click(id: Int) = dialog!!.findViewById<View>(id).performClick()

@RunWith(RobolectricTestRunner::class)
class VideoContentReadTest {
    @Before
    fun setUp() = AppTestSupport.reset()

    private fun loaded(a: FragmentActivity) = a.also { AppTestSupport.waitFor("info") { a.text(R.id.tvTitle2).isNotEmpty() } }

    @Test
    fun showsTitleCountsFollowAndText() {
        val a = loaded(openDetail(5).get())
        val i = info(5)
        assertEquals("静夜思", a.text(R.id.tvTitle2))
        assertEquals("${i.give_num}", a.text(R.id.tv_like))
        assertEquals("${i.comment_num}", a.text(R.id.tv_comment))
        assertEquals("${i.share_num}", a.text(R.id.tv_share))
        assertEquals("关注", a.text(R.id.tv_focus))
        // The shadow keeps the data passed to `loadData`; it is decoded as Base64 before being
        // compared with the record's `info`.
        val html = String(Base64.decode(shadowOf(a.findViewById<WebView>(R.id.mWebView)).lastLoadData.data, Base64.DEFAULT))
        assertEquals(i.info, html)
    }

    @Test
    fun playPauseSeekShowProgress() {
        // Registers the audio file with the shadow player as 6000 ms long with no preparation
        // delay, so playback can start and the total shows as 00:06.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info(5).audio_path), ShadowMediaPlayer.MediaInfo(6000, 0))
        val a = loaded(openDetail(5).get())
        AppTestSupport.waitFor("playing") { !MediaManager.isPause }
        assertEquals("00:06", a.text(R.id.max_play_time))
        val sb = a.findViewById<SeekBar>(R.id.sb)
        // Seeks to 3000 ms, then lets 1 s of main-looper time pass. The progress is expected at
        // 3000 + 1000 = 4000 and the current time at 00:04, so the bar follows the player position
        // in milliseconds.
        sb.progress = 3000
        shadowOf(sb).onSeekBarChangeListener.onStopTrackingTouch(sb)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(4000, sb.progress)
        assertEquals("00:04", a.text(R.id.cur_play_time))

        a.findViewById<View>(R.id.layout_play).performClick()
        assertTrue(MediaManager.isPause)
        // Two more seconds pass while paused and the progress stays at 4000, so updates stop while
        // paused.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(4000, sb.progress)
        a.findViewById<View>(R.id.layout_play).performClick()
        assertFalse(MediaManager.isPause)
        // The second click resumed playback; this pauses the shared player again.
        MediaManager.pause()
    }

    @Test
    fun likeTogglesAndTogglesBack() {
        login("13900005001")
        val a = loaded(openDetail(9).get())
        val before = info(9)
        a.findViewById<View>(R.id.layout_like).performClick()
        // Compares with the status read before the click, so the test holds whichever way the
        // record started. The count shown must then match the server's new `give_num`.
        AppTestSupport.waitFor("liked at the server") { info(9).give_status != before.give_status }
        assertEquals("${info(9).give_num}", a.text(R.id.tv_like))
        a.findViewById<View>(R.id.layout_like).performClick()
        AppTestSupport.waitFor("like taken back") { info(9).give_status == before.give_status }
        assertEquals("${before.give_num}", a.text(R.id.tv_like))
    }

    @Test
    fun followTogglesAndTogglesBack() {
        login("13900005002")
        val a = loaded(openDetail(10).get())
        // Reads `is_follow` for user 5 as the logged-in user. The test relies on 5 being the
        // author followed from piece 10's screen.
        fun following() = RetrofitApi.MINE_API.getUserInfo(GetUserInfoRequest().apply { author_id = 5 }).blockingGet().content!!.is_follow
        a.findViewById<View>(R.id.tv_focus).performClick()
        AppTestSupport.waitFor("followed") { a.text(R.id.tv_focus) == "已关注" }
        assertEquals(1, following())
        a.findViewById<View>(R.id.tv_focus).performClick()
        AppTestSupport.waitFor("unfollowed") { a.text(R.id.tv_focus) == "关注" }
        assertEquals(0, following())
    }

    @Test
    fun likeAndFollowNeedLogin() {
        // No login follows `reset()`. `nextStartedActivity` removes the intent it returns, so the
        // second assertion sees only the start caused by the follow click.
        val a = loaded(openDetail(9).get())
        a.findViewById<View>(R.id.layout_like).performClick()
        assertEquals("com.tool.audio.mine.ui.LoginActivity", shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.tv_focus).performClick()
        assertEquals("com.tool.audio.mine.ui.LoginActivity", shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun commentsOpenTheCommentDialog() {
        val a = loaded(openDetail(1).get())
        a.findViewById<View>(R.id.layout_comment).performClick()
        val d = a.dialog(CommentDialogFragment::class.java)
        // Passes once the dialog's count equals the record's `comment_num`.
        AppTestSupport.waitFor("comments listed") { d.dialog!!.findViewById<TextView>(R.id.tvComments).text == "${info(1).comment_num}" }
    }

    @Test
    fun shareOffersFriendsWithTheShareUrl() {
        val a = loaded(openDetail(5).get())
        a.findViewById<View>(R.id.layout_share).performClick()
        // Cleared after the share dialog opens, so only events caused by the friends button are
        // matched.
        MobclickAgent.EVENTS.clear()
        a.dialog(ShareDialogFragment::class.java).click(R.id.ivFriends)
        // The event must carry the piece's share URL. The toast shows that the share stops because
        // WeChat is not installed on the test host.
        assertTrue(MobclickAgent.EVENTS.toString(), MobclickAgent.EVENTS.any { it.startsWith("fenxiang") && it.contains(info(5).audio_share_url) })
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun moreReportsOrHidesThePiece() {
        login("13900005003")
        val a = loaded(openDetail(7).get())
        a.findViewById<View>(R.id.tv_more).performClick()
        a.dialog(OperationDialogFragment::class.java).click(R.id.ivReport)
        // The report screen must receive the piece id 7 under `AUDIO_ID`.
        val report = shadowOf(a).nextStartedActivity
        assertEquals(AudioReportActivity::class.java.name, report.component!!.className)
        assertEquals(7, report.getIntExtra("AUDIO_ID", 0))
        // Runs pending main-thread work before the menu is opened again.
        ShadowLooper.idleMainLooper()

        a.findViewById<View>(R.id.tv_more).performClick()
        a.dialog(OperationDialogFragment::class.java).click(R.id.ivNotInterested)
        a.dialog(ConfirmDialog::class.java).click(R.id.tv_confirm_ok)
        AppTestSupport.waitFor("hidden") { ShadowToast.getTextOfLatestToast() == "操作成功" }
        // Requests feed pages 1, 2, 3 and so on lazily, stopping at the first empty page, and
        // collects every id. Piece 8 still being listed shows the feed loaded while the hidden
        // piece 7 is left out.
        val feed = generateSequence(1) { it + 1 }.map { p -> RetrofitApi.HOME_API.audioRecommend(AudioRecommendRequest().apply { this.p = p }).blockingGet().content!! }
            .takeWhile { it.isNotEmpty() }.flatten().map { it.id }.toList()
        assertTrue(feed.contains(8L))
        assertFalse(feed.contains(7L))
    }

    @Test
    fun dialogsKeepTheirPieceWhenRecreated() {
        login("13900005004")
        val c = openDetail(5)
        loaded(c.get())
        val i = info(5)
        // Each dialog is shown, then the screen rotates and the system makes the dialog again.
        fun <T : DialogFragment> recreated(button: Int, cls: Class<T>): T {
            // Opens the dialog, waits for it, recreates the activity, then waits for the restored
            // dialog in the new activity returned by `c.get()`.
            c.get().findViewById<View>(button).performClick()
            c.get().dialog(cls)
            c.recreate()
            return c.get().dialog(cls)
        }
        MobclickAgent.EVENTS.clear()
        recreated(R.id.tv_more, OperationDialogFragment::class.java).apply { click(R.id.ivReport); click(R.id.ivClose) }
        // The report event names the piece's title, so the restored menu still knows its piece.
        assertTrue(MobclickAgent.EVENTS.toString(), MobclickAgent.EVENTS.contains("jubao ${i.title}"))
        recreated(R.id.layout_share, ShareDialogFragment::class.java).apply { click(R.id.ivFriends); click(R.id.ivClose) }
        assertTrue(MobclickAgent.EVENTS.toString(), MobclickAgent.EVENTS.any { it.startsWith("fenxiang") && it.contains(i.audio_share_url) })
        val d = recreated(R.id.layout_comment, CommentDialogFragment::class.java)
        AppTestSupport.waitFor("comments listed") { d.dialog!!.findViewById<TextView>(R.id.tvComments).text == "${info(5).comment_num}" }
    }

    @Test
    fun backCloses() {
        val a = loaded(openDetail(5).get())
        a.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun closeSendsReadTimeAndPlayReports() {
        MobclickAgent.EVENTS.clear()
        // The duration and type extras feed the reports sent on close. The stub records a map
        // event as the id, a space, then the map's `{key=value}` text, which gives the
        // `bofang_huati {` prefix.
        val c = openDetail(5, 6000, "bofang_huati")
        loaded(c.get())
        // Runs the activity through pause, stop and destroy, where the read-time (`xiangqing`) and
        // play reports are expected.
        c.pause().stop().destroy()
        assertTrue(MobclickAgent.EVENTS.toString(), MobclickAgent.EVENTS.any { it.startsWith("xiangqing ") })
        assertTrue(MobclickAgent.EVENTS.toString(), MobclickAgent.EVENTS.any { it.startsWith("bofang_huati {") && it.contains("话题=") })
    }
}
