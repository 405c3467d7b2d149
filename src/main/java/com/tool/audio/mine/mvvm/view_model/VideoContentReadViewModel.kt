/*
 * Runs a content detail screen: it shows an item's HTML body in a WebView, plays its audio through
 * the shared MediaManager, and lets the user like the item, follow its author, comment, share,
 * report it or hide it. initView must run first. It starts a seconds counter, registers for
 * progress events and asks the model for the item info. The model reports back through success,
 * keyed by responseName, and that fills the fields the dialog and toggle methods read later.
 * Playback state is split between MediaManager's flags and the layoutPlay tag, which is 1 once the
 * audio can be controlled. onCleared stops the counter, unregisters and sends the usage
 * statistics.
 */
package com.tool.audio.mine.mvvm.view_model

import android.content.Intent
import android.util.Base64
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tool.audio.R
import com.tool.audio.audio.MediaManager
import com.tool.audio.common.widget.dialog.ConfirmDialog
import com.tool.audio.databinding.ActivityVideoContentReadBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.event.AudioProgressEvent
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.mine.api.bean.AudioInfoResponse
import com.tool.audio.mine.mvvm.model.VideoContentReadModel
import com.tool.audio.mine.ui.AudioReportActivity
import com.tool.audio.mine.ui.DynamicInfoActivity
import com.tool.audio.mine.ui.MyFragment
import com.tool.audio.mine.widget.CommentDialogFragment
import com.tool.audio.mine.widget.OperationDialogFragment
import com.tool.audio.mine.widget.ShareDialogFragment
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.eventBusRegister
import com.tool.audio.tools.eventBusUnRegister
import com.tool.audio.tools.tools
import com.tool.audio.tools.um.UmStatistical
import com.tool.audio.tools.um.XIANG_QING

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoContentReadViewModel : BaseViewModel<ActivityVideoContentReadBinding>() {

    /**
     * The model gets this view model so that its responses come back into success.
     */
    private var mModel: VideoContentReadModel = VideoContentReadModel(this)
    private var mAudioId = 0
    private var mAuthorId: Int = 0
    /**
     * 0 means not following; any other value counts as following.
     */
    private var mFocusStatus: Int = 0
    /**
     * Never changed here, so only the first comment page is ever requested.
     */
    private var mPage: Int = 1
    /**
     * Holds give_status from the server, 1 liked and 0 not; it stays 1 until the info arrives.
     */
    private var mCollectAudio: Int = 1
    private var mLikeNum = 0
    private var mOperationDialog: OperationDialogFragment? = null
    private var mShareDialog: ShareDialogFragment? = null
    private var mConfirmDialog: ConfirmDialog? = null
    private var mCommentsDialog: CommentDialogFragment? = null
    private var mAudioShareUrl: String = ""
    private var mSubtitle: String = ""
    private var mAuthorAvatar: String = ""
    private var mTopicName: String = ""
    /**
     * Audio length in milliseconds, 0 until known. A nonzero value when the info arrives makes
     * success skip loading and reuse this length for the seek bar.
     */
    var duration: Int = 0
    /**
     * Loop flag for the seconds counter; onCleared sets it false to end the loop.
     */
    private var isLive = true
    private var readTime = 0
    /**
     * Set only when this screen loaded the audio itself, so onCleared pauses only that playback.
     */
    private var isNeedPause = false
    /**
     * Statistics event name; while it is empty, onCleared sends no detailed playback report.
     */
    var mType = ""
    private var mAudioPath = ""

    fun initView(audioId: Int) {
        isLive = true
        // Count the seconds spent on this page until the view model is cleared
        CoroutineScope(Dispatchers.IO).launch {
            while (isLive) {
                delay(1000)
                readTime += 1
            }
        }
        eventBusRegister(this)
        mAudioId = audioId
        mModel.getAudioInfo(audioId)
        // Mirror the shared player on the button. When the player is paused, the tag is set to 1
        // so play() can resume at once without a reload.
        if (MediaManager.isPause) {
            mDataBinding.layoutPlay.tag = 1
            mDataBinding.btnPlay.setImageResource(R.drawable.audio_content_btn_play_start)
        } else {
            mDataBinding.btnPlay.setImageResource(R.drawable.audio_content_btn_play_stop)
        }
    }

    fun showOperationDialog() {
        // Built once and reused, so the dialog keeps whatever mSubtitle held at its first show.
        if (mOperationDialog == null) {
            mOperationDialog = OperationDialogFragment(mSubtitle)
            mOperationDialog?.iOperationDialogFragment = object :
                OperationDialogFragment.IOperationDialogFragment {
                override fun operation(type: Int) {
                    // Type 0 opens the report screen for this item, type 1 asks for confirmation
                    // before hiding it, and any other value does nothing.
                    when (type) {
                        0 -> {
                            mOperationDialog?.dismiss()
                            val intent = Intent(mContext, AudioReportActivity::class.java)
                            intent.putExtra("AUDIO_ID", mAudioId)
                            mContext.startActivity(intent)
                        }

                        1 -> {
                            showConfirmDialog()
                        }
                    }
                }
            }
        }
        mOperationDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    fun showShareDialog() {
        // Share data is captured only when the dialog is first built; later changes to these
        // fields do not reach it.
        if (mShareDialog == null) {
            mShareDialog = ShareDialogFragment()
            mShareDialog?.setData(
                mSubtitle,
                mAudioShareUrl, mAuthorAvatar)
        }
        mShareDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    private fun showConfirmDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = ConfirmDialog.newInstance()
            mConfirmDialog?.setTitleAndContent(
               "确定内容不再推荐？",  "确定")
            // Confirming also closes the operation dialog and sends the dislike request; the
            // "disLikeAudio" response then shows a toast.
            mConfirmDialog?.setOnDialogDismissListener(object : ConfirmDialog.OnDialogDismissListener {
                override fun onConfirm() {
                    mOperationDialog?.dismiss()
                    mModel.disLikeAudio(mAudioId)
                }

                override fun onCancel() {}
                override fun onDismiss() {}
            })
        }
        mConfirmDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    fun showCommentsDialog() {
        // Created once with the ids known at first show.
        if (mCommentsDialog == null) {
            mCommentsDialog = CommentDialogFragment(mAudioId, mAuthorId,"内容详情")
            mCommentsDialog?.setICommentDialogFragment(object :
                CommentDialogFragment.ICommentDialogFragment {
                // Keeps the on-screen count and RecommendFragment's shared count in step with the
                // dialog.
                override fun commentNum(num: Int) {
                    mDataBinding.tvComment?.text = "" + num
                    RecommendFragment.sCommentNum = num
                }
            })
        }
        mCommentsDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Sends the opposite of the current state: 0 asks to follow (1), anything else to unfollow
     * (0). mFocusStatus itself flips only when the "focusAuthor" response arrives.
     */
    fun focusAuthor() {
        if (mFocusStatus == 0) {
            mModel.focusAuthor(mAuthorId, 1)
        } else {
            mModel.focusAuthor(mAuthorId, 0)
        }
    }

    /**
     * The UI and the count change before the request returns, and MyFragment is flagged to
     * refresh. Example: liked with 10 likes gives mCollectAudio 0, a count of 9, collectAudio(id,
     * 0) and sLikeStatus 1; tapping again gives 1, 10 and sLikeStatus 2.
     */
    fun collectAudio() {
        MyFragment.likeUpdate = true
        mCollectAudio = if (mCollectAudio == 1){
            RecommendFragment.sLikeStatus = 1
            mDataBinding.ivLike.setImageResource(R.drawable.like_normal)
            mModel.collectAudio(mAudioId, 0)
            mLikeNum -= 1
            mDataBinding.tvLike.text = "" + mLikeNum
            0
        }else{
            RecommendFragment.sLikeStatus = 2
            mDataBinding.ivLike.setImageResource(R.drawable.like_check)
            mModel.collectAudio(mAudioId, 1)
            mLikeNum += 1
            mDataBinding.tvLike.text = "" + mLikeNum
            1
        }
    }

    /**
     * Delivered on the main thread because it writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioProgressEvent(audioProgressEvent: AudioProgressEvent) {
        val progress = audioProgressEvent.progress
        mDataBinding.sb.progress = progress
        mDataBinding.curPlayTime.text = tools.getTime(mDataBinding.sb.progress)
        // Rewinds once progress is within 1000 ms of the end. Example: with a duration of 60000, a
        // progress of 59200 passes the 59000 threshold.
        if (progress >= duration - 1000) {
            MediaManager.seekTo(0)
        }
    }

    /**
     * Dispatches on responseName; any other name gets only the base handling.
     */
    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "getAudioInfo" -> {
                val data = json as AudioInfoResponse
                val content = data.content
                // A null content skips all view updates, but comments are still requested below.
                content?.let {
                    val give_num = it.give_num
                    mCollectAudio = it.give_status
                    mAudioShareUrl = it.audio_share_url
                    mSubtitle = it.title
                    mTopicName = it.topic_name
                    mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = mSubtitle
                    mAuthorAvatar = it.author_avatar
                   // duration 0 means no audio is ready for this screen yet, so this screen loads
                   // it and takes charge of pausing it later. Otherwise the known length is reused
                   // and controls are enabled at once.
                   if (duration == 0){
                       isNeedPause = true
                       mAudioPath = it.audio_path
                       loadAudio(mAudioPath)
                   }else{
                       mDataBinding.layoutPlay.tag = 1
                       mDataBinding.maxPlayTime.text = tools.getTime(duration)
                       mDataBinding.sb.max = duration
                       mDataBinding.sb.isEnabled = true
                   }
                    // 0 shows the unliked icon; any other status shows the liked one.
                    if (mCollectAudio == 0) {
                        mDataBinding.ivLike.setImageResource(R.drawable.like_normal)
                    } else {
                        mDataBinding.ivLike.setImageResource(R.drawable.like_check)
                    }
                    mLikeNum = give_num
                    mDataBinding.tvLike.text = "" + mLikeNum
                    mDataBinding.tvShare.text = "" + it.share_num
                    mDataBinding.tvComment.text = "" + it.comment_num
                    val isFocus = it.author_follow_status
                    mAuthorId = it.author_id
                    mFocusStatus = it.author_follow_status
                    if (isFocus == 0) {
                        mDataBinding.tvFocus.text = "关注"
                        mDataBinding.tvFocus.setBackgroundResource(R.drawable.app_red_bg_radius_12dp)
                    } else {
                        mDataBinding.tvFocus.text = "已关注"
                        mDataBinding.tvFocus.setBackgroundResource(R.drawable.app_gray_frame_radius_12dp)
                    }
                    val info = it.info
                    // The HTML body is handed to the WebView base64-encoded
                    val content = Base64.encodeToString(
                        info.toByteArray(Charsets.UTF_8), Base64.NO_PADDING
                    )
                    mDataBinding.mWebView.loadData(content, "text/html", "base64")
                }
                // Sent after each info response, always for page mPage, which stays 1.
                mModel.getAudioComments(mAudioId, mPage)
            }

            "focusAuthor" -> {
                // Flags other screens to refresh and moves the author between RecommendFragment's
                // follow and unfollow sets. DynamicInfoActivity is updated only when it shows this
                // same author.
                MyFragment.focusUpdate = true
                FocusFragment.isFocusChange = true
                // mFocusStatus still holds the state from before the request, so this branch flips
                // it.
                if (mFocusStatus == 0) {
                    mFocusStatus = 1
                    mDataBinding.tvFocus.text = "已关注"
                    mDataBinding.tvFocus.setBackgroundResource(R.drawable.app_gray_frame_radius_12dp)
                    RecommendFragment.sCancelFocusList.remove(mAuthorId)
                    RecommendFragment.sFocusList.add(mAuthorId)
                    if (DynamicInfoActivity.sAuthorId == mAuthorId) {
                        DynamicInfoActivity.sFocusStatus = true
                    }
                } else {
                    mFocusStatus = 0
                    mDataBinding.tvFocus.text = "关注"
                    mDataBinding.tvFocus.setBackgroundResource(R.drawable.app_red_bg_radius_12dp)
                    RecommendFragment.sFocusList.remove(mAuthorId)
                    RecommendFragment.sCancelFocusList.add(mAuthorId)
                    if (DynamicInfoActivity.sAuthorId == mAuthorId) {
                        DynamicInfoActivity.sFocusStatus = false
                    }
                }
            }

            "disLikeAudio" -> {
                ToastUtils.showToast("操作成功")
            }
        }
    }

    /**
     * Does nothing unless the tag is 1, so taps during loading are ignored. A paused and finished
     * track is reset to 0 on both the seek bar and the player before resuming; otherwise play
     * toggles between resume and pause.
     */
    fun play() {
        if (mDataBinding.layoutPlay.tag == 1) {
            if (MediaManager.isPause) {
                if (MediaManager.isFinish) {
                    MediaManager.isFinish = false
                    mDataBinding.sb.progress = 0
                    MediaManager.seekTo(0)
                    MediaManager.resume()
                } else {
                    MediaManager.resume()
                }
                mDataBinding.btnPlay.setImageResource(R.drawable.audio_content_btn_play_stop)
            } else {
                mDataBinding.btnPlay.setImageResource(R.drawable.audio_content_btn_play_start)
                MediaManager.pause()
            }
        }
    }

    /**
     * Pauses without releasing, so the loaded sound stays in MediaManager.
     */
    fun releasePlay() {
        MediaManager.pause()
    }

    private fun loadAudio(audio_path: String) {
        // Tag 0 blocks play() until the second callback sets it back to 1.
        mDataBinding.layoutPlay.tag = 0
            // The first callback marks the player paused and finished and loads the same path
            // again. The second callback records the length, sets up the seek bar and calls
            // play(), which resumes or pauses according to MediaManager.isPause.
            MediaManager.loadSound(audio_path, { _ ->
                mDataBinding.btnPlay.setImageResource(R.drawable.audio_content_btn_play_start)
                MediaManager.isPause = true
                MediaManager.isFinish = true
                loadAudio(mAudioPath)
            }, { mp ->
                mDataBinding.layoutPlay.tag = 1
                mDataBinding.maxPlayTime.text = tools.getTime(mp.duration)
                mDataBinding.sb.max = mp.duration
                duration = mp.duration
                mDataBinding.sb.isEnabled = true
                play()
            }, true)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters first so progress events stop reaching the views, then ends the counter and
        // reports readTime in seconds.
        eventBusUnRegister(this)
        isLive = false
        UmStatistical.contentAgent(XIANG_QING, readTime.toString())
        // Needs both an event name and a known length; the length check keeps the progress
        // division off a zero divisor.
        if (mType.isNotEmpty() && duration != 0) {
            val map: MutableMap<String, String> = HashMap()
            map["播放时长"] = RecommendFragment.sReadTime.toString()
            map["话题"] = mTopicName
            // sReadTime counts seconds and duration milliseconds: 45 s of 60000 ms gives 0.75.
            map["播放进度"] = (RecommendFragment.sReadTime * 1000f / duration).toString()
            map["用户性别"] =
                SharedPreferencesTool.getSharedPreferencesInt("USER_GENDER", -1).toString()
            // "2" when no user token is stored, otherwise "1".
            map["登录类型"] =
                if (SharedPreferencesTool.getSharedPreferencesString("USER_TOKEN").isNullOrEmpty())
                    "2" else "1"
            map["播放方式"] = "1"
            UmStatistical.mapAgent(mType, map)
        }
        // Pauses only playback that this screen started, then clears the flag so it cannot pause
        // twice.
        if (isNeedPause){
            MediaManager.pause()
            isNeedPause = false
        }
    }
}
