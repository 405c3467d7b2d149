/*
 * Binds audio cards for one channel and drives playback for a single current card through
 * MediaManager. onBindViewHolder fills every card from its AudioItemData; while isFirst is set,
 * binding position 0 records that item and view, and when channelId matches
 * ChannelActivity.sChannelId it calls loadAudio. loadAudio caches the card's controls in adapter
 * fields, routes their clicks to onClick and loads the sound, whose prepared callback reports play
 * statistics, stores the duration and calls play(). Callers feed positions to setProgress, which
 * either rewinds (loop mode) or asks the host for the next item through IAudioCardAdapter. Like
 * and follow clicks only send requests to the host, and local state changes when the host calls
 * setCollectAudioStatus or setFocusStatus, which act on whichever item loadAudio last received.
 */
package com.tool.audio.home.adapter

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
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
import com.tool.audio.home.ui.ChannelActivity
import com.tool.audio.home.ui.ChannelAudioFragment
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
import com.tool.audio.tools.SharedPreferencesTool
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.tools
import com.tool.audio.tools.um.BO_FANG_PIN_DAO
import com.tool.audio.tools.um.HUA_TI
import com.tool.audio.tools.um.UmStatistical

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds one set of playback view references however many holders exist; they point at the card
 * passed to the latest loadAudio call, and every wired view reports to onClick by its id.
 */
class ChannelAudioCardAdapter(context: Context, var channelId: Int) : BaseRecyclerViewAdapter<AudioItemData, ChannelAudioCardAdapter.ViewHolder>(context), View.OnClickListener {

    /**
     * Loop mode flag, reread from the "LOOP_PLAY" preference whenever a holder is created and
     * flipped by the mode button, which writes the new value back.
     */
    private var isCycle=false
    /**
     * Keeps no view references, so each bind finds its views again through itemView.findViewById.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    private var tvComment: TextView? = null
    var tvFocus: TextView? = null
    private var tvLike: TextView? = null
    /**
     * Its tag is set to 0 while a sound loads and to 1 once it is prepared; play() does nothing
     * unless the tag is 1.
     */
    private var btnPlay: ImageView? = null //播放
    var ivLike: ImageView? = null //喜欢

    var tvCurrent: TextView? = null //当前播放进度
    var seekBar: SeekBar? = null  //进度条
    var mBtnModeSelect: TextView? = null  //播放模式

    private var maxPlayTime: TextView? = null //总时长
    /**
     * Duration in milliseconds of the prepared sound; 0 means nothing is prepared yet or the end
     * was already handled, so setProgress does not ask for the next item twice.
     */
    private var mDuration = 0 //当前时长

    /**
     * Replaced on every setTimer call, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    var mTimer: Timer = Timer()


    /**
     * 分享弹窗
     */
    private var mShareDialog: ShareDialogFragment? = null

    /**
     * 更多弹窗
     */
    private var mOperationDialog: OperationDialogFragment? = null

    /**
     * 确认弹窗
     */
    private var mConfirmDialog: ConfirmDialog? = null

    /**
     * 评论弹窗
     */
    private var mCommentsDialog: CommentDialogFragment? = null

    /**
     * Copied from the current item in loadAudio, with null turned into "", so the share and
     * operation dialogs always get non-null strings.
     */
    private var mAudioShareUrl= ""

    private var mSubtitle= ""

    private var mAuthorAvatar= ""


    /**
     * Current item; all click handlers act on it rather than on the position of the clicked
     * holder.
     */
    private var mAudioItemData: AudioItemData? = null

    /**
     * 当前条目视图
     */
    private var mItemView: View? = null

    /**
     * 第一个数据
     */
    var isFirst = false

    /**
     * Requests sent to the host. The adapter changes no state here; like and follow counts and
     * icons are updated later through setCollectAudioStatus and setFocusStatus.
     */
    interface IAudioCardAdapter {

        fun disLikeAudio(audioId: Int)

        fun focusAuthor(authorId: Int, status: Int)

        fun collectAudio(audioId: Int, status: Int)

        /**
         * Called from setProgress when playback in sequential mode reaches the end.
         */
        fun next()
    }

    var iAudioCardAdapter: IAudioCardAdapter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The loop preference is refreshed each time a holder is inflated, so a change made
        // elsewhere is picked up as new cards are created.
        isCycle=SharedPreferencesTool.getSharedPreferencesBoolean("LOOP_PLAY",false)
        val view = LayoutInflater.from(mContext).inflate(R.layout.fragment_main_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * The end counts as reached one second early: with mDuration 180000, any position of 179000 or
     * more triggers. Loop mode seeks to 0, but the bar still shows the position passed in on this
     * call; sequential mode clears mDuration so later positions before the next prepare do not
     * trigger again.
     */
    fun setProgress(currentPosition: Int) { //切换到下一条
        if (mDuration != 0 && currentPosition >= mDuration - 1000) {
            if(isCycle){
                //循环播放
                MediaManager.seekTo(0)
            } else {
                iAudioCardAdapter?.next()
                mDuration = 0
            }
        }
        seekBar?.progress = currentPosition
        // The text comes from the bar's progress rather than from currentPosition, so it shows the
        // value after SeekBar clamps it to its max.
        tvCurrent?.text = seekBar?.progress?.let { tools.getTime(it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every field is filled again on each bind, because holders are recycled between items.
        super.onBindViewHolder(holder, position)
        val audioItemData = dataList[position]

        //头像
        Glide.with(mContext)
                .load(audioItemData.author_avatar)
                .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_avatar))
        //频道名称
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text = StringHelper.notNull(audioItemData.author_name)
        //时间
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = DateUtils.getThisAppTimeFormatStr(audioItemData.create_time)
        //标题
        holder.itemView.findViewById<TextView>(R.id.lb_title).text = StringHelper.notNull(audioItemData.title)
        //封面
        Glide.with(mContext)
                .load(audioItemData.cover)
                .into(holder.itemView.findViewById<RoundedImageView>(R.id.iv_audio_img))
        //简介
        holder.itemView.findViewById<TextView>(R.id.tv_audio_content).text = StringHelper.notNull(audioItemData.introduction)
        //分享数
        holder.itemView.findViewById<TextView>(R.id.tv_share).text = TypeConstant.defaultNumShowText(audioItemData.share_num)
        //点赞数
        holder.itemView.findViewById<TextView>(R.id.tv_like).text = TypeConstant.defaultNumShowText(audioItemData.give_num)
        //评论数
        holder.itemView.findViewById<TextView>(R.id.tv_comment).text = TypeConstant.defaultNumShowText(audioItemData.comment_num)

        holder.itemView.findViewById<TextView>(R.id.tvTopicTitle).text = audioItemData.topic_name
        holder.itemView.findViewById<TextView>(R.id.tvHeat).text = audioItemData.topic_heat.toString()
        // give_status 0 means not liked; any other value shows the checked icon.
        if (audioItemData.give_status == 0) {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.like_normal)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.like_check)
        }

        // Follow status 0 shows the red follow label; any other value shows the gray followed
        // label.
        if (audioItemData.author_follow_status == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvFocus).text = "关注"
            holder.itemView.findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.app_red_bg_radius_12dp)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvFocus).text = "已关注"
            holder.itemView.findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.app_gray_frame_radius_12dp)
        }


        // Only position 0 is taken while isFirst holds. The prepared callback clears isFirst, so
        // rebinding position 0 later (for example after notifyDataSetChanged) does not restart
        // playback.
        if (isFirst) {
            if (position == 0) {
                mAudioItemData = dataList[0]
                mItemView = holder.itemView
                // Only the adapter whose channel is the one selected in ChannelActivity starts
                // loading; the others just record the item for a later loadAudio() call.
                if (channelId == ChannelActivity.sChannelId) {
                    loadAudio()
                }
            }
        }
    }

    /**
     * 播放音频
     */
    fun play() {
        // A tag other than 1 means the sound is not prepared yet, so taps during loading are
        // ignored. When the sound finished earlier, the bar and player are rewound to 0 before
        // resuming; otherwise the call toggles between resume and pause.
        if (btnPlay?.tag == 1) {
            if (MediaManager.isPause) {
                if (MediaManager.isFinish) {
                    MediaManager.isFinish = false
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
     * Pauses without touching the play tag, so a later play() can still resume.
     */
    fun stopMediaManager() {
        btnPlay?.setImageResource(R.drawable.fg_main_item_play)
        MediaManager.pause()
    }

    /**
     * Flips the follow state of every item in dataList by the same author as the current item,
     * with the direction taken from the current item's status before the change. ChannelActivity's
     * static focus and unfocus lists are kept in step, and notifyDataSetChanged rebinds every card
     * so all of that author's labels change together.
     */
    fun setFocusStatus() {
        if (mAudioItemData != null) {
            if (mAudioItemData!!.author_follow_status == 0) {
                dataList.forEach {
                    if (it.author_id == mAudioItemData!!.author_id) {
                        it.author_follow_status = 1

                        ChannelActivity.sChannelUnFocusList.remove(it.author_id.toInt())
                        ChannelActivity.sChannelFocusList.add(it.author_id.toInt())
                    }
                }
                notifyDataSetChanged()
            } else {
                dataList.forEach {
                    if (it.author_id == mAudioItemData!!.author_id) {
                        it.author_follow_status = 0

                        ChannelActivity.sChannelFocusList.remove(it.author_id.toInt())
                        ChannelActivity.sChannelUnFocusList.add(it.author_id.toInt())
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 关注作者
     */
    fun focusAuthor() {
        // Flags MyFragment to refresh its follow data and asks the host for the opposite of the
        // current status: 0 requests 1, anything else requests 0.
        MyFragment.focusUpdate = true
        val id = mAudioItemData?.author_id
        if (mAudioItemData?.author_follow_status == 0) {
            id?.let { iAudioCardAdapter?.focusAuthor(it.toInt(), 1) }
        } else {
            id?.let { iAudioCardAdapter?.focusAuthor(it.toInt(), 0) }
        }
    }

    /**
     * A status of 1 requests 0; any other status checks the icon at once and requests 1. Counts
     * and the stored status are left for setCollectAudioStatus.
     */
    private fun collectAudio() {
        MyFragment.likeUpdate = true
        val id = mAudioItemData?.id
        if (mAudioItemData?.give_status == 1) {
            id?.let { iAudioCardAdapter?.collectAudio(it.toInt(), 0) }
        } else {
            ivLike?.setImageResource(R.drawable.like_check)
            id?.let { iAudioCardAdapter?.collectAudio(it.toInt(), 1) }
        }
    }

    /**
     * Toggles the current item locally: status 0 becomes 1 and the count rises, for example 12 to
     * 13; any other status falls back to 0 and the count drops by one. It expects loadAudio to
     * have set the current item, since it dereferences it with !!.
     */
    fun setCollectAudioStatus() {
        if (mAudioItemData?.give_status == 0) {
            mAudioItemData?.give_status = 1
            mAudioItemData!!.give_num = mAudioItemData!!.give_num + 1
            tvLike?.text = mAudioItemData!!.give_num.toString()
            ivLike?.setImageResource(R.drawable.like_check)
        } else {
            ivLike?.setImageResource(R.drawable.like_normal)
            mAudioItemData!!.give_num = mAudioItemData!!.give_num - 1
            tvLike?.text = mAudioItemData!!.give_num.toString()
            mAudioItemData?.give_status = 0
        }
    }

    /**
     * 初始化音频数据
     */
    fun loadAudio() {
        // Reloads the item and view recorded by onBindViewHolder; does nothing until both have
        // been set.
        if (mAudioItemData != null && mItemView != null) {
            loadAudio(mAudioItemData!!, mItemView!!)
        }
    }

    /**
     * Syncs the icon with MediaManager; when paused it also sets the tag to 1 so the next play()
     * resumes instead of being ignored.
     */
    fun setBtnPlay() {
        if (MediaManager.isPause) {
            btnPlay?.tag = 1
            btnPlay?.setImageResource(R.drawable.fg_main_item_play)
        } else {
            btnPlay?.setImageResource(R.drawable.fg_main_item_stop)
        }
    }

    /**
     * 延迟执行
     */
    fun setTimer(audioItemData: AudioItemData, itemView: View) {
        // Cancels any pending delayed load and pauses the current sound at once, so quick
        // successive calls within a second load only the last item.
        mTimer.cancel()
        //停止
        MediaManager.pause()
        val timerTask = object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's own thread, so loading is moved to the main
                // dispatcher because loadAudio touches views.
                CoroutineScope(Dispatchers.Main).launch {
                    loadAudio(audioItemData, itemView)
                }
            }
        }
        mTimer = Timer()
        mTimer.schedule(timerTask, 1000)
    }

    /**
     * 播放音频
     */
    fun loadAudio(audioItemData: AudioItemData, itemView: View) {
        // Dropped so the comments dialog is rebuilt for the new audio id when next opened.
        mCommentsDialog=null

        mAudioItemData = audioItemData
        mItemView = itemView

        btnPlay = itemView.findViewById(R.id.btn_play)
        maxPlayTime = itemView.findViewById(R.id.max_play_time)

        seekBar = itemView.findViewById(R.id.sb)
        tvCurrent = itemView.findViewById(R.id.cur_play_time)
        tvComment = itemView.findViewById(R.id.tv_comment)

        mBtnModeSelect = itemView.findViewById(R.id.btn_mode_select)

        ivLike = itemView.findViewById(R.id.iv_like)
        tvLike = itemView.findViewById(R.id.tv_like)

        val layoutShare = itemView.findViewById<ConstraintLayout>(R.id.layout_share)
        val layoutComment = itemView.findViewById<ConstraintLayout>(R.id.layout_comment)
        val ivMore = itemView.findViewById<ImageView>(R.id.iv_more)
        val layoutLike = itemView.findViewById<ConstraintLayout>(R.id.layout_like)
        val ivAudioImg = itemView.findViewById<RoundedImageView>(R.id.iv_audio_img)

        val linContent = itemView.findViewById<LinearLayout>(R.id.linContent)

        val clTopic = itemView.findViewById<ConstraintLayout>(R.id.clTopic)

        val ivAvatar = itemView.findViewById<CircleImageView>(R.id.iv_avatar)
        val tvUserName = itemView.findViewById<TextView>(R.id.tv_user_name)
        val tvTime = itemView.findViewById<TextView>(R.id.tv_time)

        // All listeners are this adapter; onClick tells the views apart by id.
        ivAvatar.setOnClickListener(this)
        tvUserName.setOnClickListener(this)
        tvTime.setOnClickListener(this)
        clTopic.setOnClickListener(this)

        tvFocus = itemView.findViewById(R.id.tvFocus)

        btnPlay?.setOnClickListener(this)
        ivMore?.setOnClickListener(this)
        mBtnModeSelect?.setOnClickListener(this)
        layoutShare?.setOnClickListener(this)
        layoutComment?.setOnClickListener(this)
        tvFocus?.setOnClickListener(this)
        layoutLike?.setOnClickListener(this)
        ivAudioImg?.setOnClickListener(this)
        linContent?.setOnClickListener(this)

        mAudioShareUrl = audioItemData.audio_share_url ?: ""
        mSubtitle = audioItemData.title ?: ""
        mAuthorAvatar = audioItemData.author_avatar ?: ""

        // The mode icon is set from isCycle so the newly wired card matches the saved loop
        // setting.
        if(isCycle){
            mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_loop, 0, 0)
        } else {
            mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_followthebad, 0, 0)
        }
        //拖动
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Seeks only when the finger is lifted, not on each progress change, so dragging does
            // not seek repeatedly.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let { MediaManager.seekTo(it.progress) }
            }
        })
        // Blocks play() until the prepared callback sets the tag back to 1.
        btnPlay?.tag = 0
        MediaManager.loadSound(audioItemData.audio_path,
                MediaPlayer.OnCompletionListener {
                    // After completion the player counts as paused and finished, so the next
                    // play() rewinds to the start before resuming.
                    btnPlay?.setImageResource(R.drawable.fg_main_item_play)
                    MediaManager.isPause = true
                    MediaManager.isFinish = true
                    //开启播放第一个
                    if (isFirst) {
                        loadAudio(audioItemData, itemView)
                    }
                },
                MediaPlayer.OnPreparedListener {
                    // No report is sent for the first prepare or while mDuration is 0; at this
                    // point mDuration still holds the previous sound's duration, since it is
                    // replaced only further down.
                    if (!isFirst && mDuration != 0) {
                        val data: MutableMap<String, String> = HashMap()
                        data["播放时长"] = ChannelAudioFragment.sReadTime.toString()
                        data["话题"] = audioItemData.topic_name ?: "无"
                        // The read time counts seconds and mDuration milliseconds, so the progress
                        // is their ratio in one unit: 90 s of 180000 ms gives 0.5. mDuration is
                        // non-zero here, so this never divides by zero.
                        data["播放进度"] = (ChannelAudioFragment.sReadTime * 1000f / mDuration).toString()
                        // Gender falls back to -1 when unset; the login type is "1" when a token
                        // is stored and "2" otherwise.
                        data["用户性别"] = SharedPreferencesTool.getSharedPreferencesInt("USER_GENDER", -1).toString()
                        data["登录类型"] = if (SharedPreferencesTool.getSharedPreferencesString("USER_TOKEN").isNullOrEmpty()) "2" else "1"
                        // "1" means loop mode and "2" sequential mode.
                        data["播放方式"] = if(isCycle) "1" else "2"
                        UmStatistical.mapAgent(BO_FANG_PIN_DAO, data)
                    }
                    // The read time for this fragment is reset on every prepare, after the report.
                    ChannelAudioFragment.sReadTime = 0
                    // Cleared so later binds of position 0 do not reload the sound.
                    isFirst = false
                    mDuration = it.duration
                    btnPlay?.tag = 1
                    maxPlayTime?.text = tools.getTime(it.duration)
                    // The bar's max is the duration in milliseconds, the same unit setProgress
                    // receives.
                    seekBar?.max = it.duration
                    seekBar?.isEnabled = true
                    // play() toggles, so whether the sound now resumes or pauses depends on
                    // MediaManager.isPause at this moment.
                    play()
                },
                true)
    }

    /**
     * 更多弹窗
     */
    private fun showOperationDialog() {
        // The dialog is built once and reused; its title is set for the current item on each call.
        if (mOperationDialog == null) {
            // The callback below reads mAudioItemData when an option is picked, so a reused dialog
            // still acts on the current item.
            mOperationDialog = OperationDialogFragment(mSubtitle)
            mOperationDialog!!.iOperationDialogFragment = object : OperationDialogFragment.IOperationDialogFragment {
                override fun operation(type: Int) {
                    when (type) {
                        //举报
                        0 -> {

                            // Option 0 closes the menu and opens the report screen with the
                            // current audio id; nothing opens when the id is null.
                            mOperationDialog?.dismiss()
                            val id = mAudioItemData?.id
                            if (id != null) {
                                //举报
                                val intent = Intent(mContext, AudioReportActivity::class.java)
                                intent.putExtra("AUDIO_ID", id.toInt())
                                mContext.startActivity(intent)
                            }

                        }
                        //不感兴趣
                        1 -> {
                            // Option 1 asks for confirmation first; the menu is closed only once
                            // the user confirms.
                            showConfirmDialog()
                        }
                    }
                }
            }
        }
        mOperationDialog!!.mSubtitle = mSubtitle
        // The adapter's context must be an AppCompatActivity, as the cast here and in the other
        // dialog methods requires.
        mOperationDialog?.showDialogByDefaultTag((mContext
                as AppCompatActivity).supportFragmentManager)


    }

    /**
     * 分享
     */
    private fun showShareDialog() {
        // Built once; the share data is set for the current item on each call.
        if (mShareDialog == null) {
            mShareDialog = ShareDialogFragment()
        }
        mShareDialog?.setData(mSubtitle, mAudioShareUrl, mAuthorAvatar)
        mShareDialog?.showDialogByDefaultTag((mContext as AppCompatActivity)
                .supportFragmentManager)

    }

    /**
     * 提示框
     */
    private fun showConfirmDialog() {
        // Built once; the confirm callback reads the current item when pressed, so it follows
        // later loadAudio calls.
        if (mConfirmDialog == null) {
            mConfirmDialog = ConfirmDialog.newInstance()
            mConfirmDialog!!.setTitleAndContent("确定内容不再推荐？", "确定")
            mConfirmDialog?.setOnDialogDismissListener(object : ConfirmDialog.OnDialogDismissListener {
                override fun onConfirm() {
                    // Confirming also closes the operation menu behind it before asking the host
                    // to mark the audio as not of interest.
                    mOperationDialog?.dismiss()
                    val id = mAudioItemData?.id
                    if (id != null) {
                        iAudioCardAdapter?.disLikeAudio(id.toInt())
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
     * 评论
     */
    private fun showCommentsDialog() {
        // Built at most once per loaded audio, because loadAudio clears it; nothing is created
        // while the current item has no id.
        if (mCommentsDialog == null && mAudioItemData?.id != null) {
            mCommentsDialog = CommentDialogFragment(mAudioItemData!!.id!!.toInt(),
                    mAudioItemData!!.author_id.toInt(), "频道")
            mCommentsDialog!!.setICommentDialogFragment(object : CommentDialogFragment.ICommentDialogFragment {
                override fun commentNum(num: Int) {
                    // Updates the comment count on the card that was current when the dialog was
                    // built.
                    tvComment?.text = num.toString()

                }
            })

        }
        mCommentsDialog?.showDialogByDefaultTag((mContext as AppCompatActivity)
                .supportFragmentManager)
    }

    /**
     * 文章
     */
    private fun goVideoContentReadActivity() {
        val id = mAudioItemData?.id
        if (id != null) {
            val intent = Intent(mContext, VideoContentReadActivity::class.java)
            intent.putExtra("KEY_AUDIO_ID", id.toInt())
            // Passes mDuration, which is 0 before the sound is prepared or after the end was
            // handled in sequential mode.
            intent.putExtra("DURATION", mDuration)
            mContext.startActivity(intent)
        }
    }

    /**
     * 个人主页
     */
    private fun goDynamicInfoActivity() {
        val id = mAudioItemData?.author_id
        if (id != null) {
            val intent = Intent(mContext, DynamicInfoActivity::class.java)
            // Opens the author's page; nothing happens while no current item is set.
            intent.putExtra("AUTHOR_ID", id.toInt())
            mContext.startActivity(intent)
        }
    }

    override fun onClick(v: View) {
        // Every branch acts on the current item held by the adapter, not on the position of the
        // tapped card.
        when (v.id) {
            //文章
            R.id.iv_audio_img, R.id.linContent -> {
                goVideoContentReadActivity()
            }

            //更多
            R.id.iv_more -> {
                showOperationDialog()
            }

            //播放
            R.id.btn_play -> {
                play()
            }

            R.id.iv_avatar, R.id.tv_user_name, R.id.tv_time -> {
                //个人主页
                goDynamicInfoActivity()
            }

            //播放模式
            R.id.btn_mode_select -> {
                // The new mode applies to the next setProgress call and is saved so new holders
                // and the next report see it.
                isCycle=!isCycle
                if(isCycle) {
                    mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_loop, 0, 0)
                    SharedPreferencesTool.putSharedPreferences("LOOP_PLAY",true)
                    ToastUtils.showToast("循环播放")
                }else{
                    mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_followthebad, 0, 0)
                    SharedPreferencesTool.putSharedPreferences("LOOP_PLAY",false)
                    ToastUtils.showToast("顺序播放")
                }
            }

            R.id.clTopic -> {
                // Opens the topic page and logs the tap with the "频道音乐卡片" source; nothing happens
                // when the topic id is null.
                val id = mAudioItemData?.topic_id
                if (id != null) {
                    val intent = Intent(mContext, TopicActivity::class.java)
                    intent.putExtra("TOPIC_ID", id.toInt())
                    mContext.startActivity(intent)
                    UmStatistical.contentAgent(HUA_TI, "频道音乐卡片")
                }
            }

            //分享
            R.id.layout_share -> {
                showShareDialog()
            }

            //评论
            R.id.layout_comment -> {
                showCommentsDialog()
            }

            //关注
            R.id.tvFocus -> {
                // When checkLogin returns true the click ends here and no follow request is sent.
                if (checkLogin(mContext, "频道关注")) {
                    return
                }
                focusAuthor()
            }

            //喜欢
            R.id.layout_like -> {
                // When checkLogin returns true the click ends here and no like request is sent.
                if (checkLogin(mContext, "频道喜欢")) {
                    return
                }
                collectAudio()
            }
        }
    }
}
