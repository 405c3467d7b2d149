/*
 * Exercises the comment dialog opened from a piece's detail screen: paging, posting, liking,
 * copying, replying and deleting. Each step is checked on screen and against the server through
 * blocking MINE_API calls. openComments fills the shared a and d fields, so it, or the same steps
 * done by hand, must run before view, list, count, row, reply or options are used. Views are
 * looked up inside the dialog's window, not the activity. List contents are read from the
 * adapters' data lists rather than from rows, while row and reply reach rows nested two levels
 * deep by waiting until RecyclerView has bound the wanted position.
 */
package com.tool.audio.mine

import com.tool.audio.AppTestSupport.login
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tool.audio.App
import com.tool.audio.AppTestSupport
import com.tool.audio.R
import com.tool.audio.mine.adapter.Comments2Adapter
import com.tool.audio.mine.adapter.CommentsAdapter
import com.tool.audio.mine.api.bean.AddCommentsRequest
import com.tool.audio.mine.api.bean.GetAudioCommentsRequest
import com.tool.audio.mine.widget.CommentDialogFragment
import com.tool.audio.mine.widget.CommentOperationDialog
import com.tool.audio.mine.widget.CommentReplyDialog
import com.tool.audio.tools.retrofit.RetrofitApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CommentDialogTest {
    @Before
    fun setUp() = AppTestSupport.reset()

    /**
     * Set by openComments, or by hand in failedLoadMoreStopsItsSpinner. Reading either before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var a: FragmentActivity
    private lateinit var d: CommentDialogFragment

    /** Opens the piece's detail screen and its comments, as a user taps them. */
    private fun openComments(id: Int) {
        a = openDetail(id).get()
        AppTestSupport.waitFor("info") { a.text(R.id.tvTitle2).isNotEmpty() }
        a.findViewById<View>(R.id.layout_comment).performClick()
        d = a.dialog(CommentDialogFragment::class.java)
        // Either outcome ends the wait, because a piece with no comments shows the includeData
        // empty view instead of rows.
        AppTestSupport.waitFor("comments") { list().isNotEmpty() || view<View>(R.id.includeData).visibility == View.VISIBLE }
    }

    /**
     * d.dialog!! throws if the fragment has no dialog yet.
     */
    private fun <T : View> view(id: Int): T = d.dialog!!.findViewById(id)
    private fun list() = (view<RecyclerView>(R.id.rvComments).adapter as CommentsAdapter).dataList
    private fun count() = view<TextView>(R.id.tvComments).text.toString()
    /**
     * Server values for page p, used as the expected results; content!! throws when a response has
     * none.
     */
    private fun server(id: Int, p: Int = 1) = RetrofitApi.MINE_API.getAudioComments(GetAudioCommentsRequest().apply { audio_id = id; this.p = p }).blockingGet().content!!
    private fun send(text: String) {
        view<EditText>(R.id.etContent).setText(text)
        view<View>(R.id.tvSend).performClick()
    }

    private fun row(rv: RecyclerView, pos: Int): View {
        // A holder exists only after a layout pass has bound that position. A position of -1, from
        // an id missing in the list, never gets a holder, so the wait cannot succeed.
        AppTestSupport.waitFor("row $pos") { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The reply row [replyId] under the comment [commentId]. */
    private fun reply(commentId: Int, replyId: Int): View {
        // Each comment row holds its replies in its own nested rvReply, so the parent comment's
        // row is found first.
        val rv = row(view(R.id.rvComments), list().indexOfFirst { it.id == commentId }).findViewById<RecyclerView>(R.id.rvReply)
        return row(rv, (rv.adapter as Comments2Adapter).dataList.indexOfFirst { it.id == replyId })
    }

    private fun options(): List<TextView> {
        // The operation dialog lists its actions as TextViews in llOptions, so the labels are read
        // from its children in order.
        val ll = a.dialog(CommentOperationDialog::class.java).dialog!!.findViewById<LinearLayout>(R.id.llOptions)
        return (0 until ll.childCount).map { ll.getChildAt(it) as TextView }
    }

    @Test
    fun pageOneReplacesLaterPagesAppend() {
        login("13900005011")
        // Eleven comments give audio 19 at least two pages, since a page holds ten.
        repeat(11) { i -> RetrofitApi.MINE_API.addComment(AddCommentsRequest().apply { audio_id = 19; content = "c$i"; uid = 4 }).blockingGet() }
        openComments(19)
        assertEquals(server(19).list.map { it.id }, list().map { it.id })
        val both = server(19).list.map { it.id } + server(19, 2).list.map { it.id }
        val layout = view<SmartRefreshLayout>(R.id.refreshLayout)
        layout.autoLoadMore()
        // Each poll idles the main looper for 100 ms so the refresh layout's posted work runs.
        AppTestSupport.waitFor("page 2 appended") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); list().size > 10 }
        assertEquals(both, list().map { it.id })
        // Reloading goes back to page 1 and replaces the list. It shows 10 rows, the first ten of
        // what pages 1 and 2 showed together.
        d.updateComments()
        AppTestSupport.waitFor("page 1 again") { list().size == 10 }
        assertEquals(both.take(10), list().map { it.id })
    }

    @Test
    fun reloadShowsCommentsAfterAnEmptyList() {
        login("13900005016")
        openComments(24)
        // Audio 24 starts with no comments, so the empty view is shown.
        assertEquals(View.VISIBLE, view<View>(R.id.includeData).visibility)
        // The comment is added straight through the API, so only the reload can bring it onto the
        // screen.
        RetrofitApi.MINE_API.addComment(AddCommentsRequest().apply { audio_id = 24; content = "第一条"; uid = 4 }).blockingGet()
        d.updateComments()
        AppTestSupport.waitFor("reloaded") { list().isNotEmpty() }
        assertEquals(View.VISIBLE, view<View>(R.id.rvComments).visibility)
    }

    @Test
    fun failedLoadMoreStopsItsSpinner() {
        a = openDetail(999).get() // a piece that is gone
        a.findViewById<View>(R.id.layout_comment).performClick()
        d = a.dialog(CommentDialogFragment::class.java)
        val layout = view<SmartRefreshLayout>(R.id.refreshLayout)
        // autoLoadMore must start and move the state off None. The later return to None shows that
        // the failed request ended the load-more.
        assertTrue(layout.autoLoadMore() && layout.state != RefreshState.None)
        AppTestSupport.waitFor("spinner stopped") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); layout.state == RefreshState.None }
    }

    @Test
    fun postedCommentIsCountedAndCountHandedBack() {
        login("13900005012")
        openComments(20)
        val before = server(20).total_number
        send("好听！")
        // The new comment appears first in the list.
        AppTestSupport.waitFor("posted") { list().firstOrNull()?.content == "好听！" }
        assertEquals("${before + 1}", count())
        assertEquals(View.VISIBLE, view<View>(R.id.rvComments).visibility)
        assertEquals(before + 1, server(20).total_number)
        assertEquals("", view<EditText>(R.id.etContent).text.toString())
        view<View>(R.id.ivClose).performClick()
        // Closing the dialog hands the new count back to the detail screen's tv_comment.
        assertEquals("${before + 1}", a.text(R.id.tv_comment))
        // Lets the dismissal finish before the dialog is opened again; the reopened dialog must
        // show the new comment first.
        ShadowLooper.idleMainLooper()
        a.findViewById<View>(R.id.layout_comment).performClick()
        assertEquals("好听！", a.dialog(CommentDialogFragment::class.java).let { d = it; list()[0].content })
    }

    @Test
    fun postingNeedsLoginAndText() {
        openComments(20)
        val before = server(20).total_number
        send("没登录")
        // While logged out, sending opens LoginActivity instead of posting.
        assertEquals("com.tool.audio.mine.ui.LoginActivity", shadowOf(a).nextStartedActivity.component!!.className)
        login("13900005013")
        send("")
        // With empty text, a toast is shown and no screen is started. After idling, both the
        // server total and the shown count are unchanged.
        assertEquals("请输入您的评论", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        ShadowLooper.idleMainLooper()
        assertEquals(before, server(20).total_number)
        assertEquals("$before", count())
    }

    @Test
    fun commentLikeTogglesBack() {
        login("13900005014")
        openComments(3)
        // bean is the object the adapter holds, so the waits below see the like toggled on it in
        // place.
        val bean = list().first { it.id == 105 }
        val likes = bean.follow_number
        val like = row(view(R.id.rvComments), list().indexOf(bean))
        like.findViewById<View>(R.id.ivLike).performClick()
        AppTestSupport.waitFor("liked") { bean.is_follow() == 1 }
        // The server count moves by exactly one each way.
        assertEquals(likes + 1, server(3).list.first { it.id == 105 }.follow_number)
        // The row is fetched again on each poll, so a rebound view is still found.
        AppTestSupport.waitFor("count shown") { row(view(R.id.rvComments), list().indexOf(bean)).findViewById<TextView>(R.id.tvLikeNum).text == "${likes + 1}" }
        row(view(R.id.rvComments), list().indexOf(bean)).findViewById<View>(R.id.ivLike).performClick()
        AppTestSupport.waitFor("unliked") { bean.is_follow() == 0 }
        assertEquals(likes, server(3).list.first { it.id == 105 }.follow_number)
    }

    @Test
    fun replyLikeCopyAndReplyDialog() {
        login("13900005015")
        openComments(1)
        val bean = list().first { it.id == 101 }.reply_list.first { it.id == 102 }
        val likes = bean.follow_number
        reply(101, 102).findViewById<View>(R.id.ivLike).performClick()
        // A reply like changes both is_follow and follow_number on the reply bean held in the
        // nested list.
        AppTestSupport.waitFor("reply liked") { bean.is_follow == 1 && bean.follow_number == likes + 1 }
        AppTestSupport.waitFor("count shown") { reply(101, 102).findViewById<TextView>(R.id.tvLikeNum).text == "${likes + 1}" }
        reply(101, 102).findViewById<View>(R.id.ivLike).performClick()
        AppTestSupport.waitFor("reply unliked") { bean.is_follow == 0 && bean.follow_number == likes }
        assertEquals(likes, server(1).list.first { it.id == 101 }.reply_list.first { it.id == 102 }.follow_number)

        reply(101, 102).performLongClick()
        val opts = options()
        // For this user the long-press menu offers only copy.
        assertEquals(listOf("复制"), opts.map { it.text.toString() })
        opts[0].performClick()
        val clip = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the reply's text on the system clipboard.
        assertEquals("谢谢喜欢！", clip.primaryClip!!.getItemAt(0).text.toString())

        val before = server(1).total_number
        reply(101, 102).performClick()
        val r = a.dialog(CommentReplyDialog::class.java)
        // Sending an empty reply shows a toast.
        r.click(R.id.tvSend)
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast())
        r.dialog!!.findViewById<EditText>(R.id.etReply).setText("同意")
        r.click(R.id.tvSend)
        // The reply dialog removes itself once the reply is sent.
        AppTestSupport.waitFor("reply sent") { !r.isAdded }
        val sent = server(1).list.first { it.id == 101 }.reply_list.last()
        // The new reply is last in the server's list and is addressed to the author of reply 102.
        assertEquals(listOf("同意", bean.author_name), listOf(sent.content, sent.from_author_name))
        // The author line reads as sender ➤ addressee.
        assertEquals("user5015 ➤ ${bean.author_name}", reply(101, sent.id).findViewById<TextView>(R.id.tvAuthor).text)
        // Replies count toward the total, both on screen and on the server.
        assertEquals("${before + 1}", count())
        assertEquals(before + 1, server(1).total_number)
    }

    @Test
    fun deletingOwnReplyLowersTheCount() {
        // This account owns reply 106, so its long-press menu offers delete.
        login("13800000002")
        openComments(3)
        val before = server(3).total_number
        reply(105, 106).performLongClick()
        options().first { it.text == "删除" }.performClick()
        // The reply must vanish from comment 105's reply_list, and the total must drop by one on
        // screen and on the server.
        AppTestSupport.waitFor("deleted") { list().first { it.id == 105 }.reply_list.none { it.id == 106 } }
        assertEquals("${before - 1}", count())
        assertEquals(before - 1, server(3).total_number)
    }
}
