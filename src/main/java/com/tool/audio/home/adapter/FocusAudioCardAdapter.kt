/*
 * Drives a vertically listed feed of audio cards where only one card at a time is the current one.
 * The current card is fed to a shared MediaManager player, and its controls also handle like,
 * follow, comment, share and report actions. onBindViewHolder fills every card, but playback and
 * click listeners are attached only when loadAudio (directly, or delayed through setTimer) makes a
 * card current. That call stores the item, position and view references in fields that every later
 * method reads, so those methods act on whichever card was loaded last. The host reports progress
 * through setProgress, performs network actions through IAudioCardAdapter, and then calls
 * setFocusStatus or setCollectAudioStatus to update local state.
 */
package com.tool.audio.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tool.audio.R
import com.tool.audio.audio.MediaManager
import com.tool.audio.common.constant.TypeConstant
import com.tool.audio.common.widget.dialog.ConfirmDialog
import com.tool.audio.data.AudioItemData
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.utils.string_processing.StringHelper
import com.tool.audio.framework.view.CircleImageView
import com.tool.audio.framework.view.roundedimageview.RoundedImageView
import com.tool.audio.home.event.PlayInfoEvent
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.home.ui.TopicActivity
import com.tool.audio.mine.ui.AudioReportActivity
import com.tool.audio.mine.ui.DynamicInfoActivity
import com.tool.audio.mine.ui.MyFragment
import com.tool.audio.mine.ui.VideoContentReadActivity
import com.tool.audio.mine.widget.CommentDialogFragment
import com.tool.audio.mine.widget.OperationDialogFragment
import com.tool.audio.mine.widget.ShareDialogFragment
import com.tool.audio.tools.DateUtils
import com.tool.audio.tools.LogTool
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.tools
import com.tool.audio.tools.um.BO_FANG_GUAN_ZHU
import com.tool.audio.tools.um.BO_FANG_SOU_SUO
import com.tool.audio.tools.um.HUA_TI
import com.tool.audio.tools.um.UmStatistical

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * One listener instance serves every clickable view of the current card, and onClick dispatches by
 * view id.
 */
class FocusAudioCardAdapter(context: Context) :
    BaseRecyclerViewAdapter<AudioItemData, FocusAudioCardAdapter.ViewHolder>(context),
    View.OnClickListener {
    /**
     * Dialogs are created lazily and reused across shows, so their callbacks must read the current
     * item from fields at call time.
     */
    private var mOperationDialog: OperationDialogFragment? = null
    private var mCommentsDialog: CommentDialogFragment? = null
    private var mShareDialog: ShareDialogFragment? = null
    private var mConfirmDialog: ConfirmDialog? = null
    /**
     * The current card's item, shared by every action method; methods using !! on it require
     * loadAudio to have run first.
     */
    private var mAudioItemData: AudioItemData? = null
    private var mItemView: View? = null
    private var mAudioPath: String = ""
    private var mAudioShareUrl: String = ""
    private var mSubtitle: String = ""
    private var mAuthorAvatar: String = ""
    /**
     * Index in dataList of the current card, used by setBtnPlay and the comment callbacks to write
     * counts back into the list.
     */
    private var mPosition = 0
    /**
     * Duration of the loaded track in milliseconds; 0 means nothing is loaded, or that next() was
     * already requested for this track.
     */
    private var mDuration = 0
    /**
     * Last saved playback position, which seekAudio uses to restore playback; 0 makes seekAudio
     * reload from the start.
     */
    private var mCurrentPosition = 0
    var iAudioCardAdapter: IAudioCardAdapter? = null
    /**
     * Loop mode, read from the LOOP_PLAY preference when holders are created and toggled by the
     * mode button.
     */
    private var isCycle = false
    /**
     * While true, the first bound card may auto-load, and a failed first load retries; cleared
     * once a track reports its duration.
     */
    var isFirst: Boolean = false
    private var maxPlayTime: TextView? = null
    var seekBar: SeekBar? = null
    var tvCurrent: TextView? = null
    private var tvComment: TextView? = null
    private var btnPlay: ImageView? = null
    private var tvLike:TextView?=null
    var tvFocus: TextView? = null
    var ivLike:ImageView?=null
    var mBtnModeSelect: TextView? = null

    /**
     * Replaced on every setTimer call, because a cancelled Timer cannot schedule new tasks.
     */
    var mTimer = Timer()


    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Re-reading the preference here picks up a mode change persisted by onClick or elsewhere.
        isCycle = SharedPreferencesTool.getSharedPreferencesBoolean("LOOP_PLAY", false)
        val view = LayoutInflater.from(mContext).inflate(R.layout.fragment_main_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Implemented by the host screen, which performs the requests; the adapter updates local state
     * only when the host calls back into setFocusStatus or setCollectAudioStatus.
     */
    interface IAudioCardAdapter {
        fun collectAudio(audioId: Int, status: Int)

        fun disLikeAudio(audioId: Int)

        fun next()

        fun focusAuthor(authorId: Int, status: Int)
    }
    /**
     * Called by the host with the player position in milliseconds. For example, with mDuration
     * 180000, a position of 179200 passes the 179000 threshold.
     */
    fun setProgress(currentPosition: Int) {
        // Within the last second: loop the track or move on to the next one
        if (mDuration != 0) {
            if (currentPosition >= mDuration - 1000) {
                if (isCycle) {
                    MediaManager.seekTo(0)
                } else {
                    iAudioCardAdapter?.next()
                    // Zeroing the duration stops later ticks of the same track from calling next()
                    // again before the next track's duration is set.
                    mDuration = 0
                }
            }
        }
        // The position is saved only for play type 0, which loadAudio and seekAudio set, so
        // seekAudio restores only a position reached in that mode.
        if (MediaManager.sPlayType == 0) {
            mCurrentPosition = currentPosition
        }
        seekBar?.progress = currentPosition
        tvCurrent?.text = seekBar?.progress?.let { tools.getTime(it) }
    }


    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view)


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        /**
         * Binding fills display data only; listeners and playback belong to loadAudio, so a merely
         * bound card does not respond to its buttons.
         */
        val audioItemData: AudioItemData = dataList[position]
        Glide.with(mContext).load(audioItemData.author_avatar).into(holder.itemView.findViewById<CircleImageView>(R.id.iv_avatar))
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text =
            StringHelper.notNull(audioItemData.author_name)
        holder.itemView.findViewById<TextView>(R.id.tv_time).text =
            DateUtils.getThisAppTimeFormatStr(audioItemData.create_time)
        holder.itemView.findViewById<TextView>(R.id.lb_title).text =
            StringHelper.notNull(audioItemData.title)
        Glide.with(mContext).load(audioItemData.cover).into(holder.itemView.findViewById<RoundedImageView>(R.id.iv_audio_img))
        holder.itemView.findViewById<TextView>(R.id.tv_audio_content).text =
            StringHelper.notNull(audioItemData.introduction)
        holder.itemView.findViewById<TextView>(R.id.tv_share).text =
            TypeConstant.defaultNumShowText(audioItemData.share_num)
        holder.itemView.findViewById<TextView>(R.id.tv_like).text =
            TypeConstant.defaultNumShowText(audioItemData.give_num)
        holder.itemView.findViewById<TextView>(R.id.tv_comment).text =
            TypeConstant.defaultNumShowText(audioItemData.comment_num)
        holder.itemView.findViewById<TextView>(R.id.tvTopicTitle).text = audioItemData.topic_name
        holder.itemView.findViewById<TextView>(R.id.tvHeat).text = audioItemData.topic_heat.toString()
        /**
         * A like status of 0 means not liked; any other value shows the checked icon.
         */
        if (audioItemData.give_status == 0){
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.like_normal)
        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.like_check)
        }
        if (audioItemData.author_follow_status == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvFocus).text =
                "关注"
            holder.itemView.findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.app_red_bg_radius_12dp)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvFocus).text =
                "已关注"
            holder.itemView.findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.app_gray_frame_radius_12dp)
        }
        /**
         * On the first bind, card 0 becomes current; it starts loading only when the focus
         * fragment flagged a change, and the success callback clears both flags so this happens
         * once.
         */
        if (isFirst && position == 0) {
            mAudioItemData = dataList[0]
            mItemView = holder.itemView
            if (FocusFragment.isFocusChange) {
                loadAudio()
            }
        }
    }

    /**
     * Toggles play and pause for the current track. The event flag is taken from isPause before
     * the toggle: 0 goes with resuming and 1 goes with pausing.
     */
    fun play() {
        if(MediaManager.isPause){
            EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar, mAudioItemData!!.author_name, 0))
        }else{
            EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar, mAudioItemData!!.author_name, 1))
        }
        // A tag of 1 is set only after the track has loaded, so taps during loading (tag 0) do
        // nothing to the player.
        if (btnPlay?.tag == 1) {
            if (MediaManager.isPause) {
                // A finished track is rewound to 0 before resuming, so a replay restarts rather
                // than resuming at the end.
                if (MediaManager.isFinish()) {
                    MediaManager.setFinish(false)
                    seekBar?.progress = 0
                    MediaManager.seekTo(0)
                    MediaManager.resume()

                } else {
                    MediaManager.resume()
                }
                btnPlay?.setImageResource(R.drawable.fg_main_item_stop)
            } else {
                btnPlay?.setImageResource(R.drawable.fg_main_item_play)
                MediaManager.pause()
            }
        }
    }

    /**
     * Reloads the current path and resumes at the saved position. When no position was saved, it
     * falls back to a full loadAudio, which also reports statistics and rebinds listeners.
     */
    fun seekAudio() {
        MediaManager.sPlayType = 0
        if (mCurrentPosition == 0) {
            loadAudio()
        } else {
            MediaManager.loadSound(mAudioPath,
                { mp ->
                    btnPlay?.setImageResource(R.drawable.fg_main_item_play)
                    MediaManager.isPause = true
                    MediaManager.setFinish(true)
                    EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar, mAudioItemData!!.author_name, 1))
                }, { mp ->
                    MediaManager.seekTo(mCurrentPosition)
                    seekBar?.progress = mCurrentPosition
                    tvCurrent?.text = seekBar?.progress?.let { tools.getTime(it) }
                    MediaManager.resume()
                    btnPlay?.setImageResource(R.drawable.fg_main_item_stop)
                    EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar, mAudioItemData!!.author_name, 0))
                }, true
            )
        }
    }

    /**
     * Pauses without touching the play/pause tag, so a later play() tap can resume.
     */
    fun stopMediaManager() {
        btnPlay?.setImageResource(R.drawable.fg_main_item_play)
        MediaManager.pause()
    }
    @SuppressLint("SetTextI18n")
    fun setFocusStatus() {
        if (mAudioItemData != null) {
            if (mAudioItemData!!.author_follow_status == 0) {
                for (audioItemData in dataList) {
                    if (audioItemData.author_id == mAudioItemData!!.author_id) {
                        audioItemData.author_follow_status = 1
                        // The fragment's list of unfollowed author ids has this author removed
                        // when followed and added when unfollowed.
                        FocusFragment.sCancelFocusList.remove(audioItemData.author_id.toInt())
                    }
                }
                // A full rebind is needed because several rows may have changed.
                notifyDataSetChanged()
            } else {
                for (audioItemData in dataList) {
                    if (audioItemData.author_id == mAudioItemData!!.author_id) {
                        audioItemData.author_follow_status = 0
                        FocusFragment.sCancelFocusList.add(audioItemData.author_id.toInt())
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun focusAuthor() {
        // Flags the profile screen to refresh its follow data.
        MyFragment.focusUpdate = true
        val authorId = mAudioItemData?.author_id
        if (mAudioItemData?.author_follow_status == 0) {
            if (authorId != null) {
                iAudioCardAdapter?.focusAuthor(authorId.toInt(), 1)
            }
        } else {
            if (authorId != null) {
                iAudioCardAdapter?.focusAuthor(authorId.toInt(), 0)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun collectAudio() {
        MyFragment.likeUpdate = true
        val audioId = mAudioItemData?.id
        if (mAudioItemData?.give_status == 1) {
            if (audioId != null) {
                iAudioCardAdapter?.collectAudio(audioId.toInt(), 0)
            }
        } else {
            ivLike?.setImageResource(R.drawable.like_check)
            if (audioId != null) {
                iAudioCardAdapter?.collectAudio(audioId.toInt(), 1)
            }
        }
    }
    @SuppressLint("SetTextI18n")
    fun setCollectAudioStatus() {
        if (mAudioItemData?.give_status == 0) {
            mAudioItemData!!.give_status = 1
            mAudioItemData!!.give_num = mAudioItemData!!.give_num + 1
            tvLike?.text = mAudioItemData!!.give_num.toString()
            ivLike?.setImageResource(R.drawable.like_check)
        } else {
            ivLike?.setImageResource(R.drawable.like_normal)
            mAudioItemData!!.give_num = mAudioItemData!!.give_num - 1
            tvLike?.text = mAudioItemData!!.give_num.toString()
            mAudioItemData!!.give_status = 0
        }
    }

    /**
     * Reloads the stored current item, view and position; it does nothing until onBindViewHolder
     * or loadAudio has stored both.
     */
    fun loadAudio(){
        if (mAudioItemData != null) {
            if (mItemView != null) {
                mAudioItemData?.let { mItemView?.let { itemView -> loadAudio(it, itemView, mPosition) } }
            }
        }
    }
    @SuppressLint("SetTextI18n")
    fun setBtnPlay(){
        if (MediaManager.isPause) {
            // A paused player is marked loaded so the next tap on play resumes it.
            btnPlay?.tag=1
            btnPlay?.setImageResource(R.drawable.fg_main_item_play)
        } else {
            btnPlay?.setImageResource(R.drawable.fg_main_item_stop)
        }
        if (dataList?.isNotEmpty() == true) {
            val audioItemData = dataList[mPosition]
            // Apply like/comment changes made on the detail screen
            when (RecommendFragment.sLikeStatus) {
                1 -> {
                    if (audioItemData.give_status == 1) {
                        audioItemData.give_num = audioItemData.give_num - 1
                        audioItemData.give_status = 0
                    }
                    RecommendFragment.sLikeStatus=0
                }
                2 -> {
                    if (audioItemData.give_status == 0) {
                        audioItemData.give_num = audioItemData.give_num + 1
                        audioItemData.give_status = 1
                    }
                    RecommendFragment.sLikeStatus=0
                }
            }
            val itemCommentNum = audioItemData.comment_num
            val commentNum = RecommendFragment.sCommentNum
            // -1 means the comment count did not change elsewhere.
            if (commentNum != -1) {
                val newCommentNum = commentNum.toLong()
                if (itemCommentNum != newCommentNum) {
                    dataList[mPosition].comment_num = newCommentNum
                    // The comment dialog is rebuilt for the current item so it shows the updated
                    // comments when opened next.
                    mCommentsDialog =CommentDialogFragment(mAudioItemData?.id!!.toInt(),mAudioItemData!!.author_id.toInt(),"关注")
                    mCommentsDialog?.setICommentDialogFragment(object : CommentDialogFragment.ICommentDialogFragment {
                        @SuppressLint("SetTextI18n")
                        override fun commentNum(commentNum: Int) {
                            tvComment?.text = commentNum.toString()
                            dataList[mPosition].comment_num = commentNum.toLong()
                        }
                    })
                }
                RecommendFragment.sCommentNum = -1
            }
            // Rebinding pushes the new like and comment counts into the visible rows.
            notifyDataSetChanged()
        }
    }
    /**
     * Debounces loading: each call cancels the previously scheduled load, so only the last call
     * within one second loads.
     */
    fun setTimer(
        audioItemData: AudioItemData,
        itemView: View,
        position: Int){
        mTimer.cancel()
        // Playback is paused during the delay, so the old track does not keep playing under the
        // new card.
        MediaManager.pause()
        mTimer=Timer()
        // Load the audio after one second on the main thread
        mTimer.schedule(object : TimerTask() {
            override fun run() {
                LogTool.logD("loadAudio","TimerTask")
                CoroutineScope(Dispatchers.Main).launch {
                    loadAudio(audioItemData, itemView, position)
                }
            }
        }, 1000)
    }
    @SuppressLint("SetTextI18n")
    fun loadAudio(
        audioItemData: AudioItemData,
        itemView: View,
        position: Int
    ) {
        mPosition = position
        mAudioPath = audioItemData.audio_path
        MediaManager.sPlayType = 0
        // Clearing the dialog makes the next comment tap build one for the new item instead of the
        // previous one.
        mCommentsDialog = null
        mAudioItemData = audioItemData
        mItemView=itemView
        btnPlay = itemView.findViewById(R.id.btn_play)
        maxPlayTime = itemView.findViewById(R.id.max_play_time)
        seekBar = itemView.findViewById(R.id.sb)
        tvCurrent = itemView.findViewById(R.id.cur_play_time)
        tvComment = itemView.findViewById(R.id.tv_comment)
        mBtnModeSelect = itemView.findViewById(R.id.btn_mode_select)
        ivLike = itemView.findViewById(R.id.iv_like)
        tvLike = itemView.findViewById(R.id.tv_like)
        val layoutShare: ConstraintLayout? = itemView.findViewById(R.id.layout_share)
        val layoutComment: ConstraintLayout? = itemView.findViewById(R.id.layout_comment)
        val ivMore: ImageView? = itemView.findViewById(R.id.iv_more)
        val layoutLike: ConstraintLayout? = itemView.findViewById(R.id.layout_like)
        val ivAudioCover: RoundedImageView? = itemView.findViewById(R.id.iv_audio_img)
        val linContent: LinearLayout? = itemView.findViewById(R.id.linContent)
        val clTopic: ConstraintLayout? = itemView.findViewById(R.id.clTopic)
        val ivAvatar: CircleImageView? = itemView.findViewById(R.id.iv_avatar)
        val tvUserName: TextView? = itemView.findViewById(R.id.tv_user_name)
        val tvTime: TextView? = itemView.findViewById(R.id.tv_time)
        // These views are required; the other views are optional and null-checked.
        ivAvatar!!.setOnClickListener(this)
        tvUserName!!.setOnClickListener(this)
        tvTime!!.setOnClickListener(this)
        clTopic!!.setOnClickListener(this)
        tvFocus = itemView.findViewById(R.id.tvFocus)
        btnPlay?.setOnClickListener(this)
        ivMore?.setOnClickListener(this)
        mBtnModeSelect?.setOnClickListener(this)
        layoutShare?.setOnClickListener(this)
        layoutComment?.setOnClickListener(this)
        tvFocus?.setOnClickListener(this)
        layoutLike?.setOnClickListener(this)
        ivAudioCover?.setOnClickListener(this)
        linContent?.setOnClickListener(this)
        mAudioShareUrl = audioItemData.audio_share_url ?: ""
        mSubtitle = audioItemData.title ?: ""
        mAuthorAvatar = audioItemData.author_avatar ?: ""
        // The mode button shows the loop icon or the sequential icon according to isCycle.
        if (isCycle) {
            mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_loop, 0, 0)
        } else {
            mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_followthebad, 0, 0)
        }
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // A seek is committed only when the drag ends, which also saves the position for
            // seekAudio.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mCurrentPosition = seekBar.progress
                MediaManager.seekTo(seekBar.progress)
            }
        })
        // A tag of 0 blocks play() until the second callback marks the track loaded.
        btnPlay?.tag = 0
        MediaManager.loadSound(audioItemData.audio_path,
            { mp ->
                btnPlay?.setImageResource(R.drawable.fg_main_item_play)
                MediaManager.isPause = true
                MediaManager.setFinish(true)
                if (isFirst) {
                    loadAudio(audioItemData, itemView, mPosition)
                }
            }, { mp ->
                if (!isFirst) {
                    // mDuration still holds the previous track's duration at this point, so the
                    // statistics describe the track being left; the first load and a zero duration
                    // skip reporting.
                    if (mDuration != 0) {
                        val mapParams: MutableMap<String, String> = HashMap()
                        mapParams["播放时长"] = FocusFragment.sReadTime.toString()
                        mapParams["话题"] = audioItemData.topic_name ?: "无"
                        // The read time (seconds) over the previous track's duration
                        // (milliseconds), in one unit, for example 90 s of 180000 ms gives 0.5.
                        mapParams["播放进度"] = (FocusFragment.sReadTime * 1000f / mDuration).toString()
                        mapParams["用户性别"] = SharedPreferencesTool.getSharedPreferencesInt("USER_GENDER", -1).toString()
                        // A stored user token counts as login type 1, otherwise type 2.
                        val loginType = if (!TextUtils.isEmpty(SharedPreferencesTool.getSharedPreferencesString("USER_TOKEN"))) "1"
                        else "2"
                        mapParams["登录类型"] = loginType
                        mapParams["播放方式"] = if (isCycle) "1"
                        else "2"
                        UmStatistical.mapAgent(BO_FANG_GUAN_ZHU, mapParams)
                    }
                }
                // Read time restarts for the new track after the previous one has been reported.
                FocusFragment.sReadTime = 0
                EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar, audioItemData.author_name, 0))
                isFirst = false
                FocusFragment.isFocusChange = false
                // The new duration sets both the end-of-track threshold used in setProgress and
                // the seek bar range.
                mDuration = mp.duration
                btnPlay?.tag = 1
                maxPlayTime?.text = tools.getTime(mp.duration)
                seekBar?.max = mp.duration
                seekBar?.isEnabled = true
                // With tag now 1, play() toggles the player according to isPause and updates the
                // button and event.
                play()
            }, true
        )
    }

    /**
     * Built once. Option 0 opens the report screen for the current item, and option 1 asks for
     * confirmation before marking the item as not recommended.
     */
    private fun showOperationDialog() {
        if (mOperationDialog == null) {
            mOperationDialog = OperationDialogFragment(mSubtitle)
            mOperationDialog?.iOperationDialogFragment = object :
                OperationDialogFragment.IOperationDialogFragment {
                override fun operation(operationType: Int) {
                    when (operationType) {
                        0 -> {
                            mOperationDialog?.dismiss()
                            val audioId = mAudioItemData?.id
                            if (audioId != null) {
                                val intent = Intent(mContext, AudioReportActivity::class.java)
                                intent.putExtra("AUDIO_ID", audioId.toInt())
                                mContext.startActivity(intent)
                            }
                        }
                        1 -> {
                            showConfirmDialog()
                        }
                    }
                }
            }
        }
        // The title passed to the constructor is from the first build, so it is refreshed before
        // each show.
        mOperationDialog?.mSubtitle = mSubtitle
        // The context must be an AppCompatActivity, or the cast fails.
        mOperationDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    private fun showShareDialog() {
        // The share dialog is built once; its data is set for the current item on each call.
        if (mShareDialog == null) {
            mShareDialog = ShareDialogFragment()
        }
        mShareDialog?.setData(mSubtitle, mAudioShareUrl, mAuthorAvatar)
        mShareDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Built once; the confirm handler reads the current item when it runs, so it always acts on
     * the card loaded last.
     */
    private fun showConfirmDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = ConfirmDialog.newInstance()
            mConfirmDialog?.setTitleAndContent("确定内容不再推荐？", "确定")
            mConfirmDialog?.setOnDialogDismissListener(object : ConfirmDialog.OnDialogDismissListener {
                override fun onConfirm() {
                    mOperationDialog?.dismiss()
                    val audioId = mAudioItemData?.id
                    if (audioId != null) {
                        iAudioCardAdapter?.disLikeAudio(audioId.toInt())
                    }
                }

                override fun onCancel() {

                }

                override fun onDismiss() {

                }
            })
        }
        mConfirmDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Reused while the same item stays current; the callback writes the new count to the label and
     * into dataList at mPosition.
     */
    private fun showCommentsDialog() {
        if (mCommentsDialog == null) {
            if (mAudioItemData != null) {
                mCommentsDialog =
                    CommentDialogFragment(mAudioItemData?.id!!.toInt(),mAudioItemData!!.author_id.toInt(),"关注")
                mCommentsDialog?.setICommentDialogFragment(object : CommentDialogFragment.ICommentDialogFragment {
                    @SuppressLint("SetTextI18n")
                    override fun commentNum(commentNum: Int) {
                        tvComment?.text = commentNum.toString()
                        dataList[mPosition].comment_num = commentNum.toLong()
                    }
                })
            }
        }
        mCommentsDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Opens the detail screen with the item id, the loaded duration in milliseconds (0 if none)
     * and the search-play statistics type.
     */
    private fun goVideoContentReadActivity() {
        val videoContentId = mAudioItemData?.id
        if (videoContentId != null) {
            val intent = Intent(mContext, VideoContentReadActivity::class.java)
            intent.putExtra("KEY_AUDIO_ID", videoContentId.toInt())
            intent.putExtra("DURATION", mDuration)
            intent.putExtra("TYPE", BO_FANG_SOU_SUO)
            mContext.startActivity(intent)
        }
    }

    /**
     * Opens the author's page for the current item.
     */
    private fun goDynamicInfoActivity() {
        val authorId = mAudioItemData?.author_id
        if (authorId != null) {
            val intent = Intent(mContext, DynamicInfoActivity::class.java)
            intent.putExtra("AUTHOR_ID", authorId.toInt())
            mContext.startActivity(intent)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_mode_select -> {
                // The new mode is persisted, so holders created later read it in
                // onCreateViewHolder.
                isCycle = !isCycle
                if (isCycle) {
                    mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_loop, 0, 0)
                    SharedPreferencesTool.putSharedPreferences("LOOP_PLAY", true)
                    ToastUtils.showToast("循环播放")
                } else {
                    mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_followthebad, 0, 0)
                    SharedPreferencesTool.putSharedPreferences("LOOP_PLAY", false)
                    ToastUtils.showToast("顺序播放")
                }
            }
            R.id.btn_play -> play()
            R.id.layout_like->collectAudio()
            R.id.iv_more -> showOperationDialog()
            R.id.layout_share -> showShareDialog()
            R.id.layout_comment -> showCommentsDialog()
            R.id.tvFocus -> focusAuthor()
            R.id.iv_audio_img, R.id.linContent -> {
                goVideoContentReadActivity()
            }
            R.id.iv_avatar, R.id.tv_user_name,R.id.tv_time->goDynamicInfoActivity()
            // Opens the topic screen and records a topic-click statistic labelled with this card
            // type.
            R.id.clTopic->{
                val topicId = mAudioItemData?.topic_id
                if (topicId != null) {
                    val intent = Intent(mContext, TopicActivity::class.java)
                    intent.putExtra("TOPIC_ID", topicId.toInt())
                    mContext.startActivity(intent)
                    UmStatistical.contentAgent(HUA_TI, "关注音乐卡片")
                }
            }
        }
    }
}
