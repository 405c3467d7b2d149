/*
 * Robolectric tests that drive the home screen's focus feed, the now-playing notification, the
 * channel pages and the topic page, using real app screens and direct RetrofitApi calls made with
 * blockingGet. Each activity is opened through open(), which records its controller in started so
 * tearDown can destroy it. Tests then wait with settle(), which advances the main looper's clock
 * and sleeps real time until a condition holds. Playback is checked by reading MediaManager's
 * private static player by reflection and comparing its shadow data source with a piece's
 * audio_path. setUp clears the static fragment fields the tests read, so they start each test with
 * known values.
 */
package com.tool.audio.home

import com.tool.audio.AppTestSupport.login
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tool.audio.AppTestSupport
import com.tool.audio.MainActivity
import com.tool.audio.R
import com.tool.audio.audio.MediaManager
import com.tool.audio.data.AudioItemData
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.home.adapter.TopicAdapter
import com.tool.audio.home.api.bean.AdioListRequest
import com.tool.audio.home.api.bean.UploadAudioRequest
import com.tool.audio.home.ui.AnswerQuestionsActivity
import com.tool.audio.home.ui.ChannelActivity
import com.tool.audio.home.ui.ChannelAudioFragment
import com.tool.audio.home.ui.ChannelFragment
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.home.ui.QuestionListActivity
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.home.ui.TopicActivity
import com.tool.audio.home.ui.TopicFragment
import com.tool.audio.home.widget.PlayService
import com.tool.audio.mine.api.bean.FocusAuthorRequest
import com.tool.audio.mine.api.bean.GetFocusRequest
import com.tool.audio.mine.ui.AudioReportActivity
import com.tool.audio.mine.ui.DynamicInfoActivity
import com.tool.audio.mine.ui.LoginActivity
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.mine.widget.CommentDialogFragment
import com.tool.audio.mine.widget.OperationDialogFragment
import com.tool.audio.mine.widget.ShareDialogFragment
import com.tool.audio.tools.retrofit.RetrofitApi
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.umeng.analytics.MobclickAgent
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The focus feed, the now-playing notification, the channel and topic pages. */
@RunWith(RobolectricTestRunner::class)
class FeedPagesTest {
    /**
     * A getter, so the application is read from RuntimeEnvironment again on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the controller of every activity started by open(), in start order, so index 0 is the
     * main screen when a test opens it first. tearDown destroys every controller still listed
     * here, so a test that destroys one early must remove it first.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // The fields reset below are static on the fragment classes, so values set by an earlier
        // test in the same process would otherwise carry into this one.
        AppTestSupport.reset()
        HomeFragment.sPageType = 1
        FocusFragment.isFocusChange = false
        FocusFragment.sCancelFocusList.clear()
        RecommendFragment.sLikeStatus = 0
        RecommendFragment.sCommentNum = -1
        // Every media source reports a 600,000 ms duration and no preparation delay, so players
        // start at once and no piece ends during a test's waits.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    @After
    fun tearDown() = started.forEach { it.pause().stop().destroy() }

    /**
     * setup() takes the activity through create, start and resume before the controller is
     * recorded.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().also { started.add(it) }.get()

    private fun main(): MainActivity = open(MainActivity::class.java).also {
        // Tests read mDataBinding through the fragments' static instances, so both home fragments
        // must have bound their views before anything touches them.
        settle("home pages") { FocusFragment.sFocusFragment.mDataBinding != null && RecommendFragment.sRecommendFragment.mDataBinding != null }
    }

    /** Runs the main looper, moving its clock, until [done] holds. */
    private fun settle(what: String, done: () -> Boolean) {
        // The deadline is 30 seconds of real time, measured with nanoTime.
        val end = System.nanoTime() + 30_000_000_000L
        while (!done()) {
            // Checked before each idle pass, so the failure fires only after the deadline while
            // done still returns false.
            assertTrue("timed out waiting for $what", System.nanoTime() < end)
            // idleFor moves the main looper clock 100 ms and runs the tasks that fall due, such as
            // delayed posts and progress ticks. The sleep gives background threads real time to
            // deliver network results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }


    private fun follow(author: Int) {
        // Follows the author directly through the API, outside the UI, before the screens load.
        // blockingGet waits for the response.
        RetrofitApi.MINE_API.focusAuthor(FocusAuthorRequest().apply { author_id = author; s_type = 1 }).blockingGet()
    }

    /**
     * Reads the user's follow list from the server; orEmpty makes a null content count as no
     * follows, and ids are compared as Long.
     */
    private fun following(author: Long) =
        RetrofitApi.MINE_API.getFocus(GetFocusRequest()).blockingGet().content.orEmpty().any { it.id.toLong() == author }

    /** True while MediaManager plays [piece]. */
    private fun playing(piece: AudioItemData): Boolean {
        // sPlayer is private and static, so it is read by reflection, with get(null) since no
        // instance is needed.
        val player = MediaManager::class.java.getDeclaredField("sPlayer").apply { isAccessible = true }.get(null)
        // All three conditions must hold: playback is not paused, a player exists, and its data
        // source is the piece's audio path.
        return !MediaManager.isPause && player != null &&
            shadowOf(player as MediaPlayer).dataSource == DataSource.toDataSource(piece.audio_path)
    }

    @Suppress("UNCHECKED_CAST")
    private fun data(rv: RecyclerView) = (rv.adapter as BaseRecyclerViewAdapter<AudioItemData, *>).dataList

    /**
     * findViewByPosition returns only views that are laid out, so the !! throws when the card is
     * off screen.
     */
    private fun card(rv: RecyclerView, position: Int): View = rv.layoutManager!!.findViewByPosition(position)!!

    private fun tap(v: View, id: Int) = v.findViewById<View>(id).performClick()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun pagerOf(a: Activity): ViewPager = a.findViewById(R.id.view_pager)

    /** The now-playing notification as it shows, or null. */
    private fun notice(): View? {
        // Returns null when no notification with that id has been posted.
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(100) ?: return null
        // bigContentView is a RemoteViews; apply inflates it into a real view under a throwaway
        // FrameLayout parent, so its children can be read and clicked.
        return n.bigContentView.apply(app, FrameLayout(app))
    }

    /** Share, comments and more open their dialogs, the topic strip the topic; returns what "report" started. */
    private fun cardDialogsAndTopic(a: AppCompatActivity, card: View, piece: AudioItemData): Intent? {
        // Order matters: each dialog is checked before the next tap, and the topic tap must come
        // before "more" so nextStartedActivity returns the topic intent and not the report one.
        val fm = a.supportFragmentManager
        tap(card, R.id.layout_share)
        // Dialog fragments are committed through the fragment manager and appear only after the
        // looper runs, hence the wait.
        settle("share dialog") { fm.fragments.any { it is ShareDialogFragment } }
        tap(card, R.id.layout_comment)
        settle("comments dialog") { fm.fragments.any { it is CommentDialogFragment } }
        tap(card, R.id.clTopic)
        // A started activity is recorded at once, so the topic intent needs no wait.
        assertEquals(piece.topic_id.toInt(), shadowOf(a).nextStartedActivity.getIntExtra("TOPIC_ID", -1))
        tap(card, R.id.iv_more)
        settle("more dialog") { fm.fragments.any { it is OperationDialogFragment } }
        // Report sits in the "more" dialog's own window, so it is looked up through the dialog.
        // The first such dialog is taken.
        fm.fragments.filterIsInstance<OperationDialogFragment>()[0].dialog!!.findViewById<View>(R.id.ivReport).performClick()
        // Callers show that this is AudioReportActivity when logged in and LoginActivity when not.
        return shadowOf(a).nextStartedActivity
    }

    /** Settles [rv] on card [position], shares it to friends; what the share recorded. */
    private fun shareCard(a: AppCompatActivity, rv: RecyclerView, position: Int): String {
        // The feed plays the card it settles on, so waiting for that piece to play also waits for
        // the scroll to end.
        rv.smoothScrollToPosition(position)
        settle("card $position plays") { playing(data(rv)[position]) }
        tap(card(rv, position), R.id.layout_share)
        // The share dialog is not waited for here; the caller has already opened one through
        // cardDialogsAndTopic, and the first share dialog found is the one used.
        val share = a.supportFragmentManager.fragments.filterIsInstance<ShareDialogFragment>()[0].dialog!!
        share.findViewById<View>(R.id.ivFriends).performClick()
        share.findViewById<View>(R.id.ivClose).performClick()
        // Callers check that this event holds the share URL of the card at position, so the dialog
        // acts on the card now shown and not on the first one.
        return MobclickAgent.EVENTS.last()
    }

    // ---- focus feed

    /** The focus page plays a followed author's pieces; its card acts; a like undone on the detail screen shows on return. */
    @Test
    fun focusFeedPlaysFollowedPiecesAndItsCardActs() {
        login("13900046001")
        follow(2)
        val main = main()
        val rv = FocusFragment.sFocusFragment.mDataBinding.rvFocus
        settle("focus feed") { data(rv).isNotEmpty() }
        // Only author 2 is followed, so every focus piece must be theirs.
        assertTrue(data(rv).all { it.author_id == 2L })
        // The focus page starts playing only once its tab is selected.
        tap(main.window.decorView, R.id.layout_tab_1)
        val piece = data(rv)[0]
        settle("first focus card plays") { playing(piece) }

        // The like count before the tap; the card must show exactly one more.
        val likes = piece.give_num
        tap(card(rv, 0), R.id.layout_like)
        settle("liked") { text(card(rv, 0), R.id.tv_like) == "${likes + 1}" }
        tap(card(rv, 0), R.id.iv_avatar)
        // The avatar opens the author's screen with that author's id.
        shadowOf(main).nextStartedActivity.run {
            assertEquals(DynamicInfoActivity::class.java.name, component!!.className)
            assertEquals(2, getIntExtra("AUTHOR_ID", 0))
        }
        // Logged in here, so report leads to AudioReportActivity.
        val report = cardDialogsAndTopic(main, card(rv, 0), piece)!!
        assertEquals(AudioReportActivity::class.java.name, report.component!!.className)

        tap(card(rv, 0), R.id.iv_audio_img)
        val detailIntent = shadowOf(main).nextStartedActivity
        assertEquals(VideoContentReadActivity::class.java.name, detailIntent.component!!.className)
        // The main screen is paused as it would be when leaving. The detail screen is built by
        // hand from the recorded intent and is not in started, so it is destroyed below.
        started[0].pause()
        val detail = Robolectric.buildActivity(VideoContentReadActivity::class.java, detailIntent).setup()
        // The detail screen must show the like made on the card; tapping like there undoes it.
        settle("detail shows the like") { text(detail.get().window.decorView, R.id.tv_like) == "${likes + 1}" }
        tap(detail.get().window.decorView, R.id.layout_like)
        detail.pause().stop().destroy()
        started[0].resume()
        // After resume the card must show the original count, and the same piece object must be
        // marked unliked.
        settle("card shows the unlike") { text(card(rv, 0), R.id.tv_like) == "$likes" && piece.give_status == 0 }
        // Shared again on the next card, the dialog carries that card.
        assertTrue(data(rv)[1].audio_share_url!! in shareCard(main, rv, 1))
    }

    /** Empty without follows; a follow on the recommend card reloads it; an unfollow here reaches recommend. */
    @Test
    fun focusFeedEmptyStateAndFollowChangesOnReturn() {
        login("13900046002")
        val main = main()
        val focus = FocusFragment.sFocusFragment.mDataBinding
        // With no follows the feed shows its status view instead of the list.
        settle("empty focus feed") { focus.includeData.visibility == View.VISIBLE }
        assertEquals("暂无内容", text(focus.includeData, R.id.tvStatus))
        assertEquals(View.GONE, focus.rvFocus.visibility)

        val rec = RecommendFragment.sRecommendFragment.mDataBinding.rvRecommend
        settle("recommend plays") { data(rec).isNotEmpty() && playing(data(rec)[0]) }
        // The first recommend card's author, followed from that card.
        val author = data(rec)[0].author_id
        tap(card(rec, 0), R.id.tvFocus)
        settle("followed on recommend") { text(card(rec, 0), R.id.tvFocus) == "已关注" }

        tap(main.window.decorView, R.id.layout_tab_1)
        // Selecting the focus tab after a follow must reload the feed so the new author's pieces
        // show.
        settle("focus feed reloaded") { focus.rvFocus.visibility == View.VISIBLE && data(focus.rvFocus).isNotEmpty() }
        // Every focus piece must be by that author and marked followed.
        assertTrue(data(focus.rvFocus).all { it.author_id == author && it.author_follow_status == 1 })
        settle("its first card plays") { playing(data(focus.rvFocus)[0]) }

        tap(card(focus.rvFocus, 0), R.id.tvFocus)
        settle("unfollowed on focus") { text(card(focus.rvFocus, 0), R.id.tvFocus) == "关注" }
        assertTrue(data(focus.rvFocus).all { it.author_follow_status == 0 })
        // The unfollow must also reach the server's follow list.
        assertFalse(following(author))

        tap(main.window.decorView, R.id.layout_tab_2)
        // Back on the recommend page, its card must reflect the unfollow made on focus.
        settle("recommend card shows the unfollow") { text(card(rec, 0), R.id.tvFocus) == "关注" }
        assertTrue(data(rec).filter { it.author_id == author }.all { it.author_follow_status == 0 })
    }

    // ---- now-playing notification

    private fun title() = notice()?.let { text(it, R.id.widget_title) }

    /**
     * The resource id the play button's drawable was created from; compared with the pause and
     * play icons.
     */
    private fun playIcon() = shadowOf(notice()!!.findViewById<ImageView>(R.id.widget_play).drawable).createdFromResId

    /** Taps a notification button: the PlayService intent it sends is started as a service. */
    private fun press(button: Int) {
        // A click inside the inflated RemoteViews sends its pending intent, which Robolectric
        // records as a started service.
        notice()!!.findViewById<View>(button).performClick()
        val intent = shadowOf(app).nextStartedService
        assertEquals(PlayService::class.java.name, intent.component!!.className)
        // The recorded intent is run through a fresh PlayService, so the button's command takes
        // effect.
        Robolectric.buildService(PlayService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Starts PlayService with the NOTIFICATION extra set to n, as a notification button would;
     * playServiceActsOnTheCurrentPagesFeed shows that 1 moves the feed on to its next card.
     */
    private fun command(n: Int) = Robolectric.buildService(PlayService::class.java,
        Intent(app, PlayService::class.java).putExtra("NOTIFICATION", n)).create().startCommand(0, 1)

    /**
     * The resource id of the album picture's drawable; compared with the default avatar.
     */
    private fun album() = shadowOf(notice()!!.findViewById<ImageView>(R.id.widget_album).drawable).createdFromResId

    /** Publishes a piece as the logged-in user (a new user has no avatar). */
    private fun publish(title: String) {
        // Uploads 64 bytes under the given file name and type string and returns the path the
        // server stored it under.
        fun up(name: String, type: String) = RetrofitApi.HOME_API.upload(RequestBody.create(MediaType.parse("text/plain"), type),
            MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse("multipart/form-data"), ByteArray(64))))
            .blockingGet().content!!.filepath
        // The audio and cover paths come from the two uploads, so the piece points at files the
        // server holds.
        val piece = UploadAudioRequest().apply { audio_path = up("a.wav", "1"); cover = up("c.png", "2"); topic_id = 1 }
        // The title doubles as the content; the notification test finds the piece by this title.
        RetrofitApi.HOME_API.uploadAudio(piece.apply { this.title = title; content = title }).blockingGet()
    }

    /** The playing card shows in the notification (default picture without an avatar); next / play / previous act on the feed. */
    @Test
    fun notificationShowsThePieceAndItsButtonsDriveTheFeed() {
        login("13900046006")
        publish("feeds2 notice")
        main()
        val rv = RecommendFragment.sRecommendFragment.mDataBinding.rvRecommend
        // The freshly published piece leads the feed, so the notification title names it.
        settle("first card in the notification") { data(rv).isNotEmpty() && title() == "feeds2 notice" }
        val first = data(rv)[0]
        assertEquals(first.author_name, text(notice()!!, R.id.widget_artist))
        // The publishing user is new and has no avatar, so the notification falls back to the
        // default picture.
        assertEquals(R.mipmap.app_default_avatar, album())
        // The play button shows the pause icon while the piece plays.
        settle("first card plays, the notification offers pause") { playing(first) && playIcon() == R.mipmap.notice_pause }

        press(R.id.widget_next)
        val second = data(rv)[1]
        settle("second card plays") { playing(second) && title() == second.title }
        // The second card's author has an avatar, so the picture changes.
        assertNotEquals(R.mipmap.app_default_avatar, album())

        // The play button toggles playback, so the second press pauses.
        press(R.id.widget_play)
        settle("paused, the notification offers play") { MediaManager.isPause && playIcon() == R.mipmap.notice_play }

        press(R.id.widget_prev)
        settle("back on the first card") { playing(first) && title() == first.title }
        // The system restarts the sticky service with no intent: nothing changes.
        Robolectric.buildService(PlayService::class.java).create().get().onStartCommand(null, 0, 1)
        assertTrue(playing(first))
    }

    /** PlayStatusEvent goes to the feed of the page shown: focus on page 0, recommend on page 1. */
    @Test
    fun playServiceActsOnTheCurrentPagesFeed() {
        login("13900046003")
        follow(3)
        val main = main()
        val focus = FocusFragment.sFocusFragment.mDataBinding.rvFocus
        val rec = RecommendFragment.sRecommendFragment.mDataBinding.rvRecommend
        // Each feed needs at least two pieces so "next" has a card to move to.
        settle("both feeds") { data(focus).size > 1 && data(rec).size > 1 && playing(data(rec)[0]) }

        tap(main.window.decorView, R.id.layout_tab_1)
        settle("focus plays") { playing(data(focus)[0]) }
        // With the focus page shown, the command moves the focus feed and not the recommend feed.
        command(1)
        settle("focus moved on") { playing(data(focus)[1]) && title() == data(focus)[1].title }
        // A refresh starts the feed over at its top: the next card is then the second one again.
        val before = data(focus)[0]
        val refresh = FocusFragment.sFocusFragment.mDataBinding.refreshLayout
        // A pull-to-refresh reload; the wait below needs both a new first piece object and the
        // refresh layout back at rest.
        refresh.autoRefresh()
        settle("focus reloaded") { data(focus)[0] !== before && refresh.state == RefreshState.None }
        command(1)
        settle("focus moved on from the top") { playing(data(focus)[1]) }
        // The recommend feed, hidden while focus was shown, must not have moved.
        assertEquals(0, (rec.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        tap(main.window.decorView, R.id.layout_tab_2)
        settle("recommend plays again") { playing(data(rec)[0]) }
        command(1)
        settle("recommend moved on") { playing(data(rec)[1]) }
        // The focus feed keeps the position the earlier command left it at.
        assertEquals(1, (focus.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    // ---- channel page

    private fun feed(a: ChannelActivity, channel: Int): RecyclerView = a.supportFragmentManager.fragments
        .filterIsInstance<ChannelAudioFragment>().first { it.channelId == channel }.mDataBinding.rvChannel

    /**
     * The piece ids the server lists for that channel's category, in server order.
     */
    private fun served(channel: Int) = RetrofitApi.HOME_API.getTopicAudioList(AdioListRequest().apply { category_id = "$channel" })
        .blockingGet().content!!.map { it.id }

    /** The channel page lists channels; one opens its feed, which plays and acts; another page plays its own. */
    @Test
    fun channelPageOpensTheChannelFeeds() {
        val main = main()
        tap(main.window.decorView, R.id.layout_tab_4)
        val list = ChannelFragment.sChannelFragment.mDataBinding.rvChannel
        // Waits until the second channel cell is bound, since the channel list loads
        // asynchronously.
        settle("channels") { list.findViewHolderForAdapterPosition(1) != null }
        val cell = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("知识", text(cell, R.id.tv_channel_name))
        cell.performClick()

        // The cell's click records the ChannelActivity intent; it is opened here through open() so
        // tearDown cleans it up.
        val channels = open(ChannelActivity::class.java, shadowOf(main).nextStartedActivity)
        // The second cell opens the pager on page 1, whose channel id is 2.
        assertEquals(1, pagerOf(channels).currentItem)
        assertEquals(2, ChannelActivity.sChannelId)
        val knowledge = feed(channels, 2)
        settle("channel 2 plays its first piece") { data(knowledge).isNotEmpty() && playing(data(knowledge)[0]) }
        // The channel feed keeps exactly the server's order.
        assertEquals(served(2), data(knowledge).map { it.id })

        val piece = data(knowledge)[0]
        tap(card(knowledge, 0), R.id.layout_like)
        // No login in this test, so like leads to the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(channels).nextStartedActivity.component!!.className)
        tap(card(knowledge, 0), R.id.tv_user_name)
        assertEquals(DynamicInfoActivity::class.java.name, shadowOf(channels).nextStartedActivity.component!!.className)
        tap(card(knowledge, 0), R.id.linContent)
        // The content area opens the piece's detail with its id.
        assertEquals(piece.id.toInt(), shadowOf(channels).nextStartedActivity.getIntExtra("KEY_AUDIO_ID", 0))
        assertEquals(LoginActivity::class.java.name, cardDialogsAndTopic(channels, card(knowledge, 0), piece)!!.component!!.className)
        assertTrue(data(knowledge)[1].audio_share_url!! in shareCard(channels, knowledge, 1))

        // Setting the pager page updates sChannelId at once, with no looper run.
        pagerOf(channels).currentItem = 0
        assertEquals(1, ChannelActivity.sChannelId)
        val stories = feed(channels, 1)
        // The newly shown page plays its own first piece.
        settle("channel 1 plays its first piece") { playing(data(stories)[0]) }
        assertEquals(served(1), data(stories).map { it.id })
    }

    /** A follow or unfollow on a channel card changes every card of that author, on this page and the others. */
    @Test
    fun followStateCoversAllOfTheAuthorsCards() {
        login("13900046004")
        // The channel screen is opened directly with four channel ids, their names and a starting
        // position of 1.
        val intent = Intent(app, ChannelActivity::class.java).putExtra("CHANNEL_IDS", intArrayOf(1, 2, 3, 4))
            .putExtra("CHANNEL_NAMES", arrayOf("故事", "知识", "音乐", "英语")).putExtra("POSITION", 1)
        val channels = open(ChannelActivity::class.java, intent)
        val knowledge = feed(channels, 2)
        val stories = feed(channels, 1)
        // The stories feed is also waited for, since the author check below reads it.
        settle("channel 2 plays") { data(knowledge).isNotEmpty() && playing(data(knowledge)[0]) && data(stories).isNotEmpty() }
        val author = data(knowledge)[0].author_id
        // The author must also have pieces on the other page, or the cross-page check would prove
        // nothing.
        assertTrue(data(stories).any { it.author_id == author })

        // The first pass follows and the second unfollows; each status is paired with the text the
        // card must show.
        for ((status, shown) in listOf(1 to "已关注", 0 to "关注")) {
            pagerOf(channels).currentItem = 1
            settle("channel 2 card loaded") { playing(data(knowledge)[0]) }
            tap(card(knowledge, 0), R.id.tvFocus)
            settle("card shows $shown") { text(card(knowledge, 0), R.id.tvFocus) == shown }
            assertEquals(status == 1, following(author))
            val (his, others) = data(knowledge).partition { it.author_id == author }
            // The author must have several cards on this page, all with the new status, while
            // every other author stays unfollowed.
            assertTrue(his.size > 1 && his.all { it.author_follow_status == status } && others.all { it.author_follow_status == 0 })

            pagerOf(channels).currentItem = 0
            // Read at once after the page change, so the other page's items must already carry the
            // status.
            assertTrue(data(stories).filter { it.author_id == author }.all { it.author_follow_status == status })
        }
        // Re-created by the system (a rotation), each page keeps its channel.
        val again = started.last().recreate().get() as ChannelActivity
        settle("channel 2 after re-creation") { data(feed(again, 2)).isNotEmpty() }
        // The re-created pager must still give page 1 to channel 2, in server order.
        assertEquals(served(2), data(feed(again, 2)).map { it.id })
    }

    /** A follow on a channel card reaches the recommend cards and the focus feed on return; a recommend follow survives the visit. */
    @Test
    fun channelFollowsReachTheHomeFeeds() {
        login("13900046007")
        val main = main()
        val rec = RecommendFragment.sRecommendFragment.mDataBinding.rvRecommend
        settle("recommend plays") { data(rec).isNotEmpty() && playing(data(rec)[0]) }
        val first = data(rec)[0].author_id
        tap(card(rec, 0), R.id.tvFocus)
        settle("followed on recommend") { text(card(rec, 0), R.id.tvFocus) == "已关注" }

        tap(main.window.decorView, R.id.layout_tab_4)
        val list = ChannelFragment.sChannelFragment.mDataBinding.rvChannel
        settle("channels") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val channels = open(ChannelActivity::class.java, shadowOf(main).nextStartedActivity)
        val stories = feed(channels, 1)
        settle("channel plays") { data(stories).isNotEmpty() && playing(data(stories)[0]) }
        val second = data(stories)[0].author_id
        // The two authors differ, so the focus feed must hold both.
        assertNotEquals(first, second)
        tap(card(stories, 0), R.id.tvFocus)
        settle("followed on the channel") { text(card(stories, 0), R.id.tvFocus) == "已关注" }
        // Back closes the channel screen.
        tap(channels.window.decorView, R.id.ivBack)
        // Index 1 is the channel screen, since main was opened first; it is removed so tearDown
        // does not destroy it twice.
        started.removeAt(1).pause().stop().destroy()

        tap(main.window.decorView, R.id.layout_tab_1)
        val focus = FocusFragment.sFocusFragment.mDataBinding.rvFocus
        // The focus feed holds exactly the two followed authors after the return.
        settle("focus feed shows both authors") { data(focus).map { it.author_id }.toSet() == setOf(first, second) }
        tap(main.window.decorView, R.id.layout_tab_2)
        // Every recommend card of either author must still be marked followed.
        assertTrue(data(rec).filter { it.author_id == first || it.author_id == second }.all { it.author_follow_status == 1 })
    }

    // ---- topic page
    private val page get() = TopicFragment.sTopicFragment.mDataBinding

    private fun topicPage(): MainActivity = main().also {
        tap(it.window.decorView, R.id.layout_tab_3)
        // Waits until the topic list and the banner have loaded.
        settle("topics and banner") { page.rvTopic.adapter!!.itemCount >= 6 && page.banner.adapter != null && page.banner.realCount == 3 }
    }

    /** Taps the topic row of that name (isFastClick passes one tap each 500 ms of wall time); returns what it started. */
    private fun tapTopic(main: MainActivity, name: String): Intent? {
        // Waits past isFastClick's 500 ms window, so each tap counts even when taps follow one
        // another.
        Thread.sleep(510)
        // indexOfFirst gives -1 for an unknown name, which makes the view holder lookup below
        // return null and the !! throw.
        val at = (page.rvTopic.adapter as TopicAdapter).dataList.indexOfFirst { it.topic_name == name }
        page.rvTopic.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        return shadowOf(main).nextStartedActivity
    }

    /** Taps the banner image of real position [index]. */
    private fun tapBanner(main: MainActivity, index: Int): Intent? {
        Thread.sleep(510)
        // Auto-loop is turned off and stopped so the page stays put. Real position index sits at
        // adapter position index + 1, and the jump is made without animation.
        page.banner.isAutoLoop(false).stop().setCurrentItem(index + 1, false)
        // Lets the banner lay out the new page before it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        (page.banner.viewPager2.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(index + 1)!!.performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * An empty key skips the extra check; the intent is returned so callers can read more extras.
     */
    private fun Intent?.opens(cls: Class<*>, key: String = "", id: Int = 0): Intent {
        assertEquals(cls.name, this!!.component!!.className)
        if (key.isNotEmpty()) assertEquals(id, getIntExtra(key, -1))
        return this
    }

    /** The topic page shows the banner and the topics; a topic opens its screen. */
    @Test
    fun topicPageShowsBannerAndTopics() {
        val main = topicPage()
        assertEquals("#睡前故事", text(page.rvTopic.findViewHolderForAdapterPosition(0)!!.itemView, R.id.tv_topic_title))
        // The first topic row opens the topic screen with topic id 1.
        tapTopic(main, "睡前故事").opens(TopicActivity::class.java, "TOPIC_ID", 1)
    }

    /** jump_type 1 topic, 2 audio, 3 question banks, 4 a quiz only when logged in: on topic rows and banner. */
    @Test
    fun jumpTypesAndTheQuizLoginGate() {
        val main = topicPage()
        tapTopic(main, "本周精选").opens(VideoContentReadActivity::class.java, "KEY_AUDIO_ID", 5)
        tapTopic(main, "趣味测试").opens(QuestionListActivity::class.java)
        // Logged out, the quiz row leads to the login screen instead of the quiz.
        tapTopic(main, "你是哪种听众").opens(LoginActivity::class.java)
        tapBanner(main, 0).opens(TopicActivity::class.java, "TOPIC_ID", 1)
        tapBanner(main, 1).opens(VideoContentReadActivity::class.java, "KEY_AUDIO_ID", 5)
        tapBanner(main, 2).opens(LoginActivity::class.java)

        // Login happens on the same open screen; the next taps must now open the quiz.
        login("13900046005")
        val quiz = tapTopic(main, "你是哪种听众").opens(AnswerQuestionsActivity::class.java, "BANK_ID", 2)
        assertEquals("你是哪种听众", quiz.getStringExtra("TITLE"))
        val bannerQuiz = tapBanner(main, 2).opens(AnswerQuestionsActivity::class.java, "BANK_ID", 1)
        assertEquals("你的睡眠类型", bannerQuiz.getStringExtra("TITLE"))
    }
}
