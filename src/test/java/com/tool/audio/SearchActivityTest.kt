/*
 * Exercises SearchActivity under Robolectric against the BackendServer started by AppTestSupport:
 * the default page of hot topics and recommendations, keyword results on the pieces, topic and
 * user tabs, load-more paging, opening a result, and following a user. Results are read straight
 * from each RecyclerView adapter's dataList, and every wait ends when that list is a different
 * object than before the action, so a helper records the list, acts, and polls through
 * AppTestSupport.waitFor. Rows are laid out by hand before their views are read or clicked. Follow
 * state is checked on the server through the app's own Retrofit API, which uses the session that
 * AppTestSupport.login stores.
 */
package com.tool.audio

import com.tool.audio.AppTestSupport.login
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tool.audio.data.AudioItemData
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.home.api.bean.SearchUserResponse
import com.tool.audio.home.api.bean.TopicResponse
import com.tool.audio.home.ui.SearchActivity
import com.tool.audio.home.ui.TopicActivity
import com.tool.audio.mine.api.bean.GetFocusRequest
import com.tool.audio.mine.ui.DynamicInfoActivity
import com.tool.audio.mine.ui.LoginActivity
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.tools.retrofit.RetrofitApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @Before
    fun setUp() = AppTestSupport.reset()

    /**
     * Returns right after setup; nothing from the network has arrived yet, so callers wait for the
     * lists they need.
     */
    private fun open(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    @Suppress("UNCHECKED_CAST")
    private fun <T> data(a: SearchActivity, id: Int): List<T> =
        (a.findViewById<RecyclerView>(id).adapter as BaseRecyclerViewAdapter<T, *>).dataList

    /** Lays the list out and gives the view of row [i]. */
    private fun row(a: SearchActivity, id: Int, i: Int): View {
        val rv = a.findViewById<RecyclerView>(id)
        // The 20000 px height lets many rows be laid out and bound at once;
        // findViewHolderForAdapterPosition has no holder for an unlaid row, and the !! then fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Types [kw], taps 搜索 and waits for the pieces tab's first page. */
    private fun search(a: SearchActivity, kw: String): List<AudioItemData> {
        // Taken before the text changes, so the wait ends only when the search has replaced the
        // list.
        val before = data<AudioItemData>(a, R.id.rv_result)
        a.findViewById<EditText>(R.id.edit_search).setText(kw)
        a.findViewById<View>(R.id.tv_search).performClick()
        AppTestSupport.waitFor("pieces for $kw") { data<AudioItemData>(a, R.id.rv_result) !== before }
        return data(a, R.id.rv_result)
    }

    private fun tab(a: SearchActivity, tabId: Int): List<Any> {
        // The wait ends when the adapter holds a list object other than the one read right after
        // the click.
        a.findViewById<View>(tabId).performClick()
        val before = data<Any>(a, R.id.rv_result)
        AppTestSupport.waitFor("tab results") { data<Any>(a, R.id.rv_result) !== before }
        return data(a, R.id.rv_result)
    }

    private fun followed(): List<Int> =
        RetrofitApi.MINE_API.getFocus(GetFocusRequest().apply { p = 1 }).blockingGet().content!!.map { it.id }

    /** Scrolls the result list to its end and drags the finger up, as a user asks for more. */
    private fun pullUpAtBottom(a: SearchActivity) {
        val shadow = shadowOf(Looper.getMainLooper())
        shadow.idleFor(Duration.ofMillis(100))
        val rv = a.findViewById<RecyclerView>(R.id.rv_result)
        // Scrolled to the last row first, because the layout only turns an upward drag into a load
        // when the list cannot scroll any further.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        shadow.idleFor(Duration.ofMillis(100))
        val srl = a.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val t = SystemClock.uptimeMillis()
        val x = srl.width / 2f
        // The drag starts at 80% of the layout height and moves up ten steps of 5% each, 10 ms
        // apart: on a 1000 px layout it goes from 800 to 300.
        var y = srl.height * 0.8f
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        repeat(10) {
            y -= srl.height * 0.05f
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * (it + 1), MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // The finger lifts at 120 ms, and a second of clock lets the load trigger and run.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0))
        shadow.idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun homeSearchButtonOpensSearchWithHotTopicsAndRecommendedPieces() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This home button opens SearchActivity, as the next line checks.
        main.findViewById<View>(R.id.layout_to_message_page).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val a = open()
        AppTestSupport.waitFor("hot topics and recommended pieces") {
            data<Any>(a, R.id.rv_hot_topic).isNotEmpty() && data<Any>(a, R.id.rv_recommend).isNotEmpty()
        }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_default).visibility)
        val hot = data<TopicResponse.TopicDTO>(a, R.id.rv_hot_topic)
        // The hot topics must arrive ordered by topic_heat from highest to lowest.
        assertEquals(hot.sortedByDescending { it.topic_heat }, hot)
        // The row shows the topic name with a leading "#".
        assertEquals("#" + hot[0].topic_name, row(a, R.id.rv_hot_topic, 0).findViewById<TextView>(R.id.tv_topic_title).text)
        val top = data<AudioItemData>(a, R.id.rv_recommend)[0]
        assertEquals(top.title, row(a, R.id.rv_recommend, 0).findViewById<TextView>(R.id.tv_audio_title).text)
    }

    @Test
    fun keywordSearchesPiecesTopicsAndUsers() {
        val a = open()
        // The keyword search first fills the pieces tab.
        val pieces = search(a, "诗")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_result).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_default).visibility)
        assertTrue(pieces.map { it.title }.containsAll(listOf("月光下的诗", "诗里的节气", "诗人的一天")))
        // Every piece matched the keyword in its title or its introduction.
        assertTrue(pieces.all { "诗" in it.title + it.introduction })
        assertEquals(pieces[0].title, row(a, R.id.rv_result, 0).findViewById<TextView>(R.id.tv_audio_title).text)

        // no topic has 诗 in its name: the no-data view shows
        assertTrue(tab(a, R.id.tv_tab_topic).isEmpty())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.include_data).visibility)

        val users = tab(a, R.id.tv_tab_user).map { it as SearchUserResponse.UserDTO }
        assertTrue(users.any { it.nickname == "小雨读诗" } && users.all { "诗" in it.nickname!! })
        // With users found, the no-data view is hidden again.
        assertEquals(View.GONE, a.findViewById<View>(R.id.include_data).visibility)
        assertEquals(users[0].nickname, row(a, R.id.rv_result, 0).findViewById<TextView>(R.id.tv_user_nickname).text)

        // Switched to the topic tab before the new search, so the search reloads the topic tab and
        // the wait is against this list.
        val topics = tab(a, R.id.tv_tab_topic).also { assertTrue(it.isEmpty()) }
        a.findViewById<EditText>(R.id.edit_search).setText("故事")
        a.findViewById<View>(R.id.tv_search).performClick()
        AppTestSupport.waitFor("topics for 故事") { data<Any>(a, R.id.rv_result) !== topics }
        val found = data<TopicResponse.TopicDTO>(a, R.id.rv_result)
        assertTrue(found.any { it.topic_name == "睡前故事" } && found.all { "故事" in it.topic_name!! })
    }

    @Test
    fun resultsOpenDetailTopicAndAuthor() {
        val a = open()
        val piece = search(a, "故宫").first()
        row(a, R.id.rv_result, 0).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(VideoContentReadActivity::class.java.name, detail.component!!.className)
        // The piece's audio is registered with ShadowMediaPlayer before the detail screen is
        // built, so its player can prepare the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(piece.audio_path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val d = Robolectric.buildActivity(VideoContentReadActivity::class.java, detail).setup()
        AppTestSupport.waitFor("detail of ${piece.title}") { d.get().findViewById<TextView>(R.id.tvTitle2).text == piece.title }
        // Destroying the detail screen stops its playback, so it does not carry into the rest of
        // the test.
        d.pause().stop().destroy() // its playback stops with it

        val topic = tab(a, R.id.tv_tab_topic) // 故宫 names no topic: search one that does
        a.findViewById<EditText>(R.id.edit_search).setText("历史")
        a.findViewById<View>(R.id.tv_search).performClick()
        AppTestSupport.waitFor("topic 历史") { data<Any>(a, R.id.rv_result) !== topic }
        // The first topic found for the keyword opens TopicActivity, which must show the same
        // name.
        val t = data<TopicResponse.TopicDTO>(a, R.id.rv_result).first()
        row(a, R.id.rv_result, 0).performClick()
        val topicIntent = shadowOf(a).nextStartedActivity
        assertEquals(TopicActivity::class.java.name, topicIntent.component!!.className)
        val ta = Robolectric.buildActivity(TopicActivity::class.java, topicIntent).setup().get()
        AppTestSupport.waitFor("topic ${t.topic_name}") { ta.findViewById<TextView>(R.id.tv_topic_name).text == t.topic_name }

        val users = tab(a, R.id.tv_tab_user)
        a.findViewById<EditText>(R.id.edit_search).setText("老周")
        a.findViewById<View>(R.id.tv_search).performClick()
        AppTestSupport.waitFor("user 老周") { data<Any>(a, R.id.rv_result) !== users }
        // The first user found opens DynamicInfoActivity, which must load that user's nickname.
        val u = data<SearchUserResponse.UserDTO>(a, R.id.rv_result).first()
        row(a, R.id.rv_result, 0).performClick()
        val author = shadowOf(a).nextStartedActivity
        assertEquals(DynamicInfoActivity::class.java.name, author.component!!.className)
        val aa = Robolectric.buildActivity(DynamicInfoActivity::class.java, author).setup().get()
        AppTestSupport.waitFor("author ${u.nickname}") { aa.findViewById<TextView>(R.id.tv_user_name).text == u.nickname }
    }

    @Test
    fun loadMoreAppendsTheNextPage() {
        val a = open()
        val first = search(a, "的")
        // A keyword this common fills the whole first page of ten.
        assertEquals(10, first.size)
        pullUpAtBottom(a)
        AppTestSupport.waitFor("page 2") { data<AudioItemData>(a, R.id.rv_result).size > 10 }
        val all = data<AudioItemData>(a, R.id.rv_result)
        // Page two is appended: the first ten ids stay in place and in order.
        assertEquals(first.map { it.id }, all.take(10).map { it.id })
        // No piece of page two repeats one of page one.
        assertTrue(all.drop(10).none { p -> first.any { it.id == p.id } })
    }

    @Test
    fun followNeedsLoginAndTogglesBack() {
        val a = open()
        search(a, "阿杰")
        val users = tab(a, R.id.tv_tab_user).map { it as SearchUserResponse.UserDTO }
        val focus = row(a, R.id.rv_result, 0).findViewById<TextView>(R.id.tv_user_focus)
        assertEquals("关注", focus.text)

        // logged out: the login screen opens and nothing is sent
        focus.performClick()
        // Logged out, the follow tap opens the login screen and the label stays unchanged.
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("关注", focus.text)

        // Stores a session the way the login screen does, so later follow taps go through with the
        // token.
        login("13900009091")
        val id = users[0].id
        // The user is not followed yet, so the tap below is a follow rather than an unfollow.
        assertTrue(id !in followed())
        focus.performClick()
        // The row is looked up again on every poll, because a rebind after the answer can give it
        // a different view than the one held in focus.
        AppTestSupport.waitFor("followed") { row(a, R.id.rv_result, 0).findViewById<TextView>(R.id.tv_user_focus).text == "已关注" }
        assertTrue(id in followed())

        // A second tap on the same row unfollows, and the server list drops the id again.
        row(a, R.id.rv_result, 0).findViewById<TextView>(R.id.tv_user_focus).performClick()
        AppTestSupport.waitFor("unfollowed") { row(a, R.id.rv_result, 0).findViewById<TextView>(R.id.tv_user_focus).text == "关注" }
        assertTrue(id !in followed())
    }
}
