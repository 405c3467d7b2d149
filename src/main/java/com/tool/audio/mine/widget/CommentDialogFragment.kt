/*
 * Shows a bottom-anchored comment sheet for one audio item: it loads comments from the server page
 * by page, lets the user post a comment and like or unlike one, and records how long the sheet
 * stayed open. onCreateDialog builds the dialog once per instance and calls initView, which wires
 * the adapter, the buttons and paging, then requests page 1. getAudioComments fills mList and
 * switches between the list and the empty view, while addComment and giveLike update the list
 * through addComments and changeData. The comment list view, the counter text and a reply list sit
 * in companion fields, so all instances share them. dismiss passes the counter back through
 * ICommentDialogFragment and stops the seconds loop.
 */
package com.tool.audio.mine.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tool.audio.R
import com.tool.audio.common.constant.TypeConstant
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.utils.FieldHelper
import com.tool.audio.mine.adapter.CommentsAdapter
import com.tool.audio.mine.api.bean.AddCommentsRequest
import com.tool.audio.mine.api.bean.AddCommentsResponse
import com.tool.audio.mine.api.bean.AudioCommentsResponse
import com.tool.audio.mine.api.bean.GetAudioCommentsRequest
import com.tool.audio.mine.api.bean.GiveLikeRequest
import com.tool.audio.mine.api.bean.ReplyResponse
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.hideKeyboard
import com.tool.audio.tools.retrofit.RetrofitApi
import com.tool.audio.tools.um.KAN_PING_LUN
import com.tool.audio.tools.um.PING_LUN
import com.tool.audio.tools.um.PING_LUN_QU_XIAO_ZAN
import com.tool.audio.tools.um.PING_LUN_ZAN
import com.tool.audio.tools.um.UmStatistical
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The no-argument constructor is what the system uses to recreate the fragment, and the
 * OnKeyListener lets the back key go through this class's dismiss.
 */
class CommentDialogFragment() : DialogFragment(), DialogInterface.OnKeyListener {

    // The ids and type live in the arguments, so a dialog the system recreates keeps them.
    constructor(audioId: Int, authorId: Int, type: String) : this() {
        arguments = Bundle().apply { putInt("audioId", audioId); putInt("authorId", authorId); putString("type", type) }
    }

    /**
     * Written once a second by the timer coroutine and reported as a string when the dialog is
     * dismissed.
     */
    private var readTime = 0 // 用户停留时间（秒）
    /**
     * Condition of the timer loop; dismiss sets it to false, and onCreateDialog sets it back to
     * true for the next showing.
     */
    private var isLive = true
    private var mTimer: Job? = null

    //读取跟新的参数
    private var mPage: Int = 1
    /**
     * The same list object is handed to the adapter after each change, so adapter and fragment see
     * one list.
     */
    private var mList: MutableList<AddCommentsResponse.AddCommentsDTO> = mutableListOf()
    private lateinit var mCommentsAdapter: CommentsAdapter
    /**
     * Read from the arguments on every access, so requireArguments throws if the fragment was made
     * with the no-argument constructor and never given a bundle.
     */
    private val mAudioId: Int get() = requireArguments().getInt("audioId")
    /**
     * Sent as uid with each new comment in addComment.
     */
    private val mAuthorId: Int get() = requireArguments().getInt("authorId")
    /**
     * Set from the server's total on page 1 and raised by one for each comment this dialog posts.
     */
    private var mTotalNumber: Int = 0

    private var mContext: Context? = null
    private lateinit var dialogView: View
    private var dialog: AlertDialog? = null
    private lateinit var includeData: ConstraintLayout
    private lateinit var ivClose: ImageView
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Cleared after the first build, so later onCreateDialog calls skip inflating and reuse the
     * cached dialog.
     */
    private var isFirstCreate = true

    /**
     * Receives the comment count when the dialog is dismissed.
     */
    private var iCommentDialogFragment: ICommentDialogFragment? = null

    fun getICommentDialogFragment(): ICommentDialogFragment? {
        return iCommentDialogFragment
    }

    fun setICommentDialogFragment(iCommentDialogFragment: ICommentDialogFragment?) {
        this.iCommentDialogFragment = iCommentDialogFragment
    }

    private val mType: String get() = requireArguments().getString("type", "")
    //单次摧毁二级评论
    companion object {
        // Companion fields are static, so they outlive this fragment, and a second instance
        // overwrites them in its initView.
        var sRvComments: RecyclerView? = null
        var sTvComments: TextView? = null
        var sSecondComments: MutableList<ReplyResponse.ReplyDTO> = mutableListOf()
    }

    /**
     * Puts a posted comment at the top and bumps the counter; for example, a total of 5 becomes 6
     * and the list scrolls back to position 0 so the new item is seen.
     */
    fun addComments(bean: AddCommentsResponse.AddCommentsDTO) {
        this.mList.add(0, bean)
        this.mCommentsAdapter.setData(this.mList)
        val i = ++mTotalNumber
        sTvComments?.text = "${i}"
        sRvComments?.scrollToPosition(0);

        UmStatistical.contentAgent(PING_LUN,mType)
    }

    //点赞  or 取消点赞 刷新数据
    fun changeData(position: Int) {
        // Runs only after the server has accepted the like or unlike, and flips the local copy to
        // match: is_follow 0 with follow_number 3 becomes 1 with 4, and the reverse goes from 1
        // with 4 to 0 with 3.
        val bean = mCommentsAdapter.dataList[position]
        if (bean.is_follow() == 0) {
            bean.set_follow(1)
            bean.follow_number = bean.follow_number + 1
        } else {
            bean.set_follow(0)
            bean.follow_number = bean.follow_number - 1
        }
        // Only the one row is redrawn, not the whole list.
        mCommentsAdapter.notifyItemChanged(position)
    }

    fun haveData() {
        sRvComments?.visibility = View.VISIBLE
        includeData.visibility = View.GONE
    }

    /**
     * Hides the list and fills the shared empty-state layout with its icon and text.
     */
    private fun noData() {
        sRvComments?.visibility = View.GONE
        includeData.visibility = View.VISIBLE
        (includeData.findViewById<View>(R.id.ivStatus) as ImageView).setImageResource(R.drawable.hint_no_data_withdraw)
        includeData.findViewById<TextView>(R.id.tvStatus).text = "暂无内容"
    }

    /**
     * Every call resets the timer, even when the cached dialog is returned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isLive = true
        readTime = 0
        // Counts whole seconds that the dialog has been open, from each show until dismiss() sets
        // isLive to false or onDestroy cancels it; for example, closing after 12.4 seconds reports 12.
        mTimer?.cancel()
        // The scope is not tied to the fragment, so the job is cancelled explicitly, here before a
        // new one starts and in onDestroy.
        mTimer = CoroutineScope(Dispatchers.IO).launch {
            while (isLive){
                delay(1000)
                readTime++
            }
        }
        // The dialog and its views are built only on the first call. Later calls for the same
        // instance return the cached dialog, so the typed text and the loaded list survive being
        // shown again.
        if (isFirstCreate) {
            mContext = activity
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.mine_dialog_comments, null)
            dialog = createDialog(mContext, dialogView)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setOnKeyListener(this)
            initView()
            isFirstCreate = false
            // The shared reply list is emptied only when a new instance builds its dialog.
            sSecondComments.clear()
        }
        // After the first call the cached dialog is returned as is.
        return dialog as AlertDialog
    }


    private fun initView() {
        sTvComments = dialogView.findViewById(R.id.tvComments)
        val etContent = dialogView.findViewById<EditText>(R.id.etContent)
        val tvSend = dialogView.findViewById<TextView>(R.id.tvSend)
        ivClose = dialogView.findViewById(R.id.ivClose)
        sRvComments = dialogView.findViewById(R.id.rvComments)
        includeData = dialogView.findViewById(R.id.includeData)
        refreshLayout = dialogView.findViewById(R.id.refreshLayout)
        // mContext was set from the activity just before initView, in onCreateDialog.
        mCommentsAdapter = CommentsAdapter(mContext!!)
        mCommentsAdapter.setICommentsAdapter(object : CommentsAdapter.ICommentsAdapter {
            override fun giveLike(isFollow: Int, commentsId: Int, position: Int) {
                // The request asks for the opposite of the current state: is_follow 0 sends 1 to
                // like, any other value sends 0 to unlike.
                val sType = if (isFollow == 0) 1 else 0
                giveLike(mAudioId, commentsId, sType, position)
            }
        })

        sRvComments?.layoutManager = LinearLayoutManager(mContext)
        sRvComments?.adapter = mCommentsAdapter
        //关闭
        ivClose.setOnClickListener {
            dismiss()
        }

        //发送
        tvSend.setOnClickListener {
            // When checkLogin returns true the click ends here and nothing is sent.
            if (checkLogin(mContext!!, "发送评论")) return@setOnClickListener
            val content = etContent.text
            if (content.isNullOrEmpty()) {
                ToastUtils.showToast("请输入您的评论")
                return@setOnClickListener
            }
            // The comment is added to the list only when the server replies, through addComments.
            addComment(mAudioId, content.toString(), mAuthorId)
            // The field is cleared as soon as the request is sent, without waiting for the reply.
            etContent.setText("")
        }

        // Page 1 is requested here, once per instance, because initView runs only on the first
        // build.
        getAudioComments(mAudioId, mPage)
        refreshLayout.setOnLoadMoreListener {
            // The page number moves forward before the request; a failed request moves it back.
            mPage++
            getAudioComments(mAudioId, mPage)
        }
    }

    /**
     * Resetting to page 1 makes a successful reply clear mList and reload the total, replacing
     * what was shown.
     */
    fun updateComments(){
        mPage = 1
        getAudioComments(mAudioId, mPage)
    }

    interface ICommentDialogFragment {
        fun commentNum(num:Int)
    }

    /**
     * Stops the timer coroutine, which would otherwise keep running in its own scope.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
    }

    /**
     * Called by the close button and by the back key through onKey.
     */
    override fun dismiss() {
        super.dismiss()
        // The counter text must hold a plain integer, as addComments and getAudioComments write
        // it, or toInt throws.
        iCommentDialogFragment?.commentNum(sTvComments?.text.toString().toInt())
        // The timer loop sees this flag after its current one-second delay and ends.
        isLive = false
        UmStatistical.contentAgent(KAN_PING_LUN,readTime.toString())
    }

    /**
     * Gives a dialog sitting at the bottom with its own animation and background; a null context,
     * such as when no activity is attached, throws.
     */
    private fun createDialog(context: Context?, dialogView: View): AlertDialog {
        if (context == null) {
            throw NullPointerException()
        }
        val builder = AlertDialog.Builder(context)
        builder.setView(dialogView)
        val baseDialog = builder.create()
        //针对window进行配置
        val window = baseDialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.BottomDialog_Animation)
            window.setBackgroundDrawableResource(R.drawable.dialog_norma_bg)
            //针对布局进行配置
            val dialogViewParent = window.decorView
            //去除decorView的内边距
            dialogViewParent.setPadding(0, 0, 0, 0)
        }
        return baseDialog
    }

    fun showDialogByDefaultTag(manager: FragmentManager) {
        // Shows the dialog under one fixed tag, so callers need not pass one.
        show(manager, "CommentDialogFragment")
    }

    /**
     * Runs only while this fragment is not added, visible or being removed; it removes any earlier
     * copy, then adds the fragment itself instead of calling super.show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        //限定此fragment未与fragment manager关联时才添加
        if (!isAdded && !isVisible && !isRemoving) {
            try {
                manager.beginTransaction().remove(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
                TypeConstant.printLog("移除出现问题：$e")
            }
            try {
                // Sets the private DialogFragment state flags by reflection, one superclass level
                // up from the runtime class, because this show() skips the super call that would
                // normally set them. If the field names are not found, the exception is logged and
                // the add below still runs.
                FieldHelper.setField(
                    javaClass.superclass,
                    this,
                    "mDismissed",
                    false
                ) //在调用show来显示对话框时，告诉系统目前对话框不是在dismiss状态
                FieldHelper.setField(
                    javaClass.superclass,
                    this,
                    "mShownByMe",
                    true
                ) //在调用show来显示对话框时，告诉系统目前对话框正常显示
            } catch (e: Exception) {
                e.printStackTrace()
                TypeConstant.printLog("反射出现问题：$e")
            }
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            // commitAllowingStateLoss does not throw if the activity has already saved its state.
            transaction.commitAllowingStateLoss()
        } else {
            // The fragment is still attached, so this call only logs.
            TypeConstant.printLog("对话框还没销毁")
        }
    }

    //针对宽、高、风格样式进行设置
    override fun onStart() {
        super.onStart()
        if (isNeedWidthFullScreen()) {
            val window = getDialog()!!.window
            if (window != null) {
                window.setWindowAnimations(R.style.BottomDialog_Animation)
                window.setBackgroundDrawableResource(R.drawable.dialog_norma_bg)
                val attributes = window.attributes
                attributes.gravity = Gravity.BOTTOM
                attributes.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                attributes.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                window.attributes = attributes
            }
        }
    }

    protected fun isNeedWidthFullScreen(): Boolean {
        return false
    }


    @SuppressLint("CheckResult")
    private fun getAudioComments(audio_id: Int, page: Int) {
        val request = GetAudioCommentsRequest()
        request.audio_id = audio_id
        request.p = page

        RetrofitApi.MINE_API.getAudioComments(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(t: BaseResponse) {
                    // Both the refresh and load-more spinners are stopped whatever the response
                    // code, and again in onError.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // Only code 10000 is treated as success, and then the body is cast to
                    // AudioCommentsResponse; other codes show the server message.
                    if (t.code == 10000) {
                        val response = t as AudioCommentsResponse
                        val content = response.content
                        if (content != null) {
                            if (mPage == 1) {
                                mTotalNumber = content.total_number
                                sTvComments?.text = mTotalNumber.toString()
                            }
                            val list = content.list
                            // An empty later page changes nothing, so the items already shown
                            // stay.
                            if (list.isNullOrEmpty()) {
                                if (mPage == 1) {
                                    this@CommentDialogFragment.mList.clear()
                                    noData()
                                }
                            } else {
                                if (mPage == 1) {
                                    //下拉刷新清空数据
                                    this@CommentDialogFragment.mList.clear()
                                }
                                this@CommentDialogFragment.mList.addAll(content.list)
                                mCommentsAdapter.setData(this@CommentDialogFragment.mList)
                                haveData()
                            }
                        }
                    } else {
                        ToastUtils.showToast(t.message)
                    }
                }

                // Network failures show no message; the spinners are still stopped so paging can
                // be tried again.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // A failed later page is asked for again by the next load-more.
                    if (page > 1) mPage = page - 1
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun addComment(audio_id: Int, content: String, uid: Int) {
        val request = AddCommentsRequest()
        request.audio_id = audio_id
        request.content = content
        request.uid = uid
        RetrofitApi.MINE_API.addComment(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(t: BaseResponse) {
                    if (t.code == 10000) {
                        val response = t as AddCommentsResponse
                        val content = response.content
                        if (content != null) {
                            // Shows the list in case the empty view was up, and hides the keyboard
                            // through any view in the same window.
                            addComments(content)
                            haveData()
                            ivClose.hideKeyboard()
                        }
                    } else {
                        ToastUtils.showToast(t.message)
                    }
                }

                // A failed send only logs, and the text already cleared from the field is not put
                // back.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    @SuppressLint("CheckResult")
    fun giveLike(audio_id: Int, comments_id: Int, s_type: Int, position: Int) {
        val request = GiveLikeRequest()
        request.audio_id = audio_id
        request.comments_id = comments_id
        request.s_type = s_type
        RetrofitApi.MINE_API.giveLike(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseResponse> {
                override fun onSuccess(t: BaseResponse) {
                    if (t.code == 10000) {
                        if (s_type==1){
                            UmStatistical.clickAgent(PING_LUN_ZAN)
                        }else{
                            UmStatistical.clickAgent(PING_LUN_QU_XIAO_ZAN)
                        }

                        changeData(position)
                    } else {
                        ToastUtils.showToast(t.message)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Back is consumed by returning true, so the dialog closes through this dismiss rather than
     * the default cancel; any other key is left to the dialog.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return true
        }
        return false
    }
}
