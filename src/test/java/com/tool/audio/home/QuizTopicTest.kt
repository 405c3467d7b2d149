/*
 * Drives the topic screen, the question-bank list, the quiz screen and the result screen under
 * Robolectric, against the test server that AppTestSupport resets before each test. Values that
 * can change are not hard-coded: topic details and page contents are fetched from the same API
 * with blocking calls. They are compared with what the screens show once AppTestSupport.waitFor
 * sees the data arrive. List rows are tapped through tapRow, which lays the RecyclerView out by
 * hand, and started screens are read from the activity shadow's queue of started intents. The quiz
 * tests trace fixed answer scores through bank 1 to the result number carried in the result
 * intent.
 */
package com.tool.audio.home

import com.tool.audio.AppTestSupport.login
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tool.audio.AppTestSupport
import com.tool.audio.R
import com.tool.audio.data.AudioItemData
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.home.api.bean.AdioListRequest
import com.tool.audio.home.api.bean.TopicInfoRequest
import com.tool.audio.home.api.bean.UploadAudioRequest
import com.tool.audio.home.ui.AnswerQuestionsActivity
import com.tool.audio.home.ui.QuestionListActivity
import com.tool.audio.home.ui.TestResultActivity
import com.tool.audio.home.ui.TopicActivity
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
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Topic screen, question banks, answering a quiz and its result. */
@RunWith(RobolectricTestRunner::class)
class QuizTopicTest {
    @Before
    fun setUp() {
        AppTestSupport.reset()
    }

    /** Lays the list out (no frames run under the paused looper) and taps row [row]. */
    private fun tapRow(rv: RecyclerView, row: Int) {
        // Without a measure and layout pass the RecyclerView has no child views, so getChildAt
        // would return null. After a fresh layout the child index equals the adapter position only
        // for rows that fit in the 1920-pixel height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        rv.getChildAt(row).performClick()
    }

    /**
     * Reads the adapter's backing list rather than the views, so it sees rows that are loaded but
     * not yet laid out. An adapter that is not a BaseRecyclerViewAdapter throws
     * ClassCastException.
     */
    private fun rows(a: Activity, id: Int) = (a.findViewById<RecyclerView>(id).adapter as BaseRecyclerViewAdapter<*, *>).dataList

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * One page of a topic's pieces as integer ids, fetched straight from the API with a blocking
     * call. content!! throws if the response has none. Used as the expected order of rows on
     * screen.
     */
    private fun topicPage(topic: Int, page: Int): List<Int> = RetrofitApi.HOME_API.getTopicAudioList(
        AdioListRequest().apply { p = page; topic_id = topic.toString() }).blockingGet().content!!.map { it.id.toInt() }

    @Test
    fun topicShowsInfoAndPiecesAndOpensOne() {
        // setup() runs create, start and resume, so the topic requests are already under way when
        // waitFor starts polling.
        val a = Robolectric.buildActivity(TopicActivity::class.java, Intent().putExtra("TOPIC_ID", 1)).setup().get()
        AppTestSupport.waitFor("topic info") { text(a, R.id.tv_topic_name).isNotEmpty() }
        val info = RetrofitApi.HOME_API.getTopicInfo(TopicInfoRequest().apply { topic_id = 1 }).blockingGet().content!!
        // Only the name is hard-coded; the count and heat are compared with the server's own info
        // for topic 1.
        assertEquals("睡前故事", text(a, R.id.tv_topic_name))
        assertEquals(info.topic_num.toString(), text(a, R.id.tv_topic_num))
        assertEquals(info.topic_heat.toString(), text(a, R.id.tv_topic_hot_degree))
        AppTestSupport.waitFor("pieces") { rows(a, R.id.rv_user_search_result).isNotEmpty() }
        val pieces = rows(a, R.id.rv_user_search_result).map { it as AudioItemData }
        // Rows must match page 1 in order, not just as a set of ids.
        assertEquals(topicPage(1, 1), pieces.map { it.id.toInt() })

        // Child 1 is the second piece, so the intent must carry pieces[1].id. The default of 0
        // makes a missing extra fail the assertion.
        tapRow(a.findViewById(R.id.rv_user_search_result), 1)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(VideoContentReadActivity::class.java.name, next.component!!.className)
        assertEquals(pieces[1].id.toInt(), next.getIntExtra("KEY_AUDIO_ID", 0))
    }

    @Test
    fun topicPiecesPageOnLoadMoreAndRestartOnRefresh() {
        login("13800000004")
        val count = RetrofitApi.HOME_API.getTopicInfo(TopicInfoRequest().apply { topic_id = 2 }).blockingGet().content!!.topic_num
        // Tops topic 2 up to 12 pieces so that it spans two pages. With 3 pieces already there, i
        // runs from 3 to 11, giving 9 uploads; at 12 or more the loop is skipped. This relies on
        // topic_num counting the topic's pieces.
        for (i in count until 12) RetrofitApi.HOME_API.uploadAudio(UploadAudioRequest().apply {
            audio_path = "files/audio1.wav"; cover = "files/cover1.png"; title = "quiz paging $i"; content = "paging"; topic_id = 2
        }).blockingGet()
        val page1 = topicPage(2, 1)
        val page2 = topicPage(2, 2)
        // Ten rows per page, so page 2 holds the remaining two or more.
        assertEquals(10, page1.size)

        val a = Robolectric.buildActivity(TopicActivity::class.java, Intent().putExtra("TOPIC_ID", 2)).setup().get()
        val ids = { rows(a, R.id.rv_user_search_result).map { (it as AudioItemData).id.toInt() } }
        AppTestSupport.waitFor("page 1") { ids().isNotEmpty() }
        assertEquals(page1, ids())
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refresh.autoLoadMore()
        // Each poll idles the main looper for 100 ms so the refresh layout's posted work runs.
        // Waiting for state None as well as more than ten rows makes sure the load-more has
        // finished before the refresh gesture.
        AppTestSupport.waitFor("page 2") { shadowOf(a.mainLooper).idleFor(Duration.ofMillis(100)); ids().size > 10 && refresh.state == RefreshState.None }
        assertEquals(page1 + page2, ids())
        // A refresh must restart at page 1 and replace the list, so the row count falls back to
        // exactly ten.
        refresh.autoRefresh()
        AppTestSupport.waitFor("page 1 again") { shadowOf(a.mainLooper).idleFor(Duration.ofMillis(100)); ids().size == 10 }
        assertEquals(page1, ids())
    }

    @Test
    fun questionBanksNeedLoginThenOpenTheQuiz() {
        // Opened while logged out, so the first tap on a bank must lead to LoginActivity.
        val a = Robolectric.buildActivity(QuestionListActivity::class.java).setup().get()
        AppTestSupport.waitFor("banks") { rows(a, R.id.rv_question).isNotEmpty() }
        val rv = a.findViewById<RecyclerView>(R.id.rv_question)
        tapRow(rv, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // Login happens after the list has loaded, yet the next tap must open the quiz, so the
        // login state is read when a row is tapped.
        login("13800000005")
        tapRow(rv, 1)
        val quiz = shadowOf(a).nextStartedActivity
        assertEquals(AnswerQuestionsActivity::class.java.name, quiz.component!!.className)
        // Row 1 is bank 2, and the TITLE extra must equal the title shown in that row.
        assertEquals(2, quiz.getIntExtra("BANK_ID", 0))
        assertEquals("你是哪种听众", quiz.getStringExtra("TITLE"))
        assertEquals("你是哪种听众", (rv.getChildAt(1).findViewById<TextView>(R.id.tv_question_bank_title)).text.toString())
    }

    private fun openQuiz(): Activity {
        val a = Robolectric.buildActivity(AnswerQuestionsActivity::class.java,
            Intent().putExtra("BANK_ID", 1).putExtra("TITLE", "你的睡眠类型")).setup().get()
        // Bank 1 must have exactly three questions. The "1 / 3" counter means they have arrived
        // and the first is shown.
        AppTestSupport.waitFor("questions") { text(a, R.id.tv_question_num) == "1 / 3" }
        return a
    }

    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Waits for the result screen's intent, checks it and opens it. */
    private fun resultShown(a: Activity, result: Int) {
        // peekNextStartedActivity leaves the intent in the queue so that nextStartedActivity can
        // take it afterwards.
        AppTestSupport.waitFor("result") { shadowOf(a).peekNextStartedActivity() != null }
        val intent = shadowOf(a).nextStartedActivity
        val base = AppTestSupport.server.baseUrl()
        assertEquals(TestResultActivity::class.java.name, intent.component!!.className)
        // Both the cover and the page address are built from the test server's base URL and the
        // result number.
        assertEquals("${base}files/result$result.png", intent.getStringExtra("COVER"))
        assertEquals("${base}result/$result", intent.getStringExtra("URL"))
        // The quiz closes itself once it hands over to the result screen.
        assertTrue(a.isFinishing)
        val r = Robolectric.buildActivity(TestResultActivity::class.java, intent).setup().get()
        // The result screen is built only from the received intent, yet it must show the title the
        // quiz was opened with.
        assertEquals("你的睡眠类型", text(r, R.id.tvTitle2))
        assertEquals("${base}result/$result", shadowOf(r.findViewById<android.webkit.WebView>(R.id.web_result)).lastLoadedUrl)
    }

    @Test
    fun answeringEveryQuestionSendsTheScoreSum() {
        val a = openQuiz()
        assertEquals("你的睡眠类型", text(a, R.id.tv_title))
        assertEquals("你通常几点睡？", text(a, R.id.tv_question_title))
        assertEquals("凌晨以后", text(a, R.id.tv_options_4))
        tap(a, R.id.tv_options_4)   // 4
        assertEquals("2 / 3", text(a, R.id.tv_question_num))
        assertEquals("睡前你会做什么？", text(a, R.id.tv_question_title))
        tap(a, R.id.tv_options_3)   // 3
        assertEquals("早上醒来感觉如何？", text(a, R.id.tv_question_title))
        tap(a, R.id.tv_options_4)   // 4: sum 11 is result 3 (9..11)
        resultShown(a, 3)
    }

    @Test
    fun previousDropsTheLastScoreAndTheFourthOptionComesBack() {
        val a = openQuiz()
        val fourth = a.findViewById<View>(R.id.tv_options_4)
        val previous = a.findViewById<View>(R.id.tv_operation)
        assertEquals(View.VISIBLE, fourth.visibility)
        // The second question has only three options, so the fourth option view is hidden there
        // and shown again on questions with four.
        tap(a, R.id.tv_options_1)   // 1, to the three-option question
        assertEquals(View.VISIBLE, previous.visibility)
        assertTrue(fourth.visibility != View.VISIBLE)
        // Going back returns to question 1, where the previous button is hidden again.
        tap(a, R.id.tv_operation)
        assertEquals("1 / 3", text(a, R.id.tv_question_num))
        assertEquals(View.VISIBLE, fourth.visibility)
        assertTrue(previous.visibility != View.VISIBLE)
        tap(a, R.id.tv_options_1)   // 1
        tap(a, R.id.tv_options_3)   // 3, dropped below
        assertEquals("3 / 3", text(a, R.id.tv_question_num))
        assertEquals(View.VISIBLE, fourth.visibility)
        // Previous drops the 3 given on question 2. Had it stayed, the sum would be 1 + 3 + 1 + 1
        // = 6, outside result 1's range of 3..5.
        tap(a, R.id.tv_operation)
        assertEquals("2 / 3", text(a, R.id.tv_question_num))
        tap(a, R.id.tv_options_1)   // 1
        tap(a, R.id.tv_options_1)   // 1: sum 3 is result 1 (3..5)
        resultShown(a, 1)
    }

    @Test
    fun anAnswerTappedBeforeTheQuestionsArriveShowsNoPrevious() {
        // Only created: the main looper has not run, so the questions are still on their way.
        val a = Robolectric.buildActivity(AnswerQuestionsActivity::class.java, Intent().putExtra("BANK_ID", 1)).create().get()
        // Tapped before any question has loaded, so there is no earlier answer to go back to.
        tap(a, R.id.tv_options_1)
        assertTrue(a.findViewById<View>(R.id.tv_operation).visibility != View.VISIBLE)
        // The counter still reads "1 / 3" once the questions arrive, so the early tap did not
        // count as an answer to question 1.
        AppTestSupport.waitFor("questions") { text(a, R.id.tv_question_num) == "1 / 3" }
    }

    @Test
    fun aSecondTapOnTheLastAnswerCountsItOnce() {
        val a = openQuiz()
        tap(a, R.id.tv_options_1)   // 1
        tap(a, R.id.tv_options_1)   // 1
        tap(a, R.id.tv_options_3)   // 3: sum 5 is result 1 (3..5)
        tap(a, R.id.tv_options_3)   // again before the result comes: 5 again, not 8
        // Each tap on the last answer starts a result screen, so two intents are queued and both
        // must carry result 1.
        resultShown(a, 1)
        resultShown(a, 1)
    }
}
