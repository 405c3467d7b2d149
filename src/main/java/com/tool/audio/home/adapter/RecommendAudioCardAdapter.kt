/*
 * Turns a list of AudioItemData into feed cards and runs playback for one "current" card through
 * MediaManager. onBindViewHolder only fills each card's text, images and like/follow look.
 * loadAudio makes a card current: it runs directly for row 0 while isFirst is set, or after
 * setTimer's one-second delay. It caches that card's views and item in adapter fields, wires its
 * clicks to this adapter and loads its audio, so setProgress, play, seekAudio, setBtnPlay and
 * every click act only on the card loaded last. Server actions go out through IAudioCardAdapter,
 * and play state goes out as PlayInfoEvent on EventBus; static flags on RecommendFragment,
 * MyFragment and FocusFragment carry changes between screens.
 */
package com.tool.audio.home.adapter

import android.content.Context
import android.content.Intent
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
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.tools
import com.tool.audio.tools.um.BO_FANG_TUI_JIAN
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
 * One adapter instance is the click listener for every view on the current card, and onClick
 * dispatches on the view id, so a tap always acts on the item cached by the latest loadAudio.
 */
class RecommendAudioCardAdapter (context: Context) : BaseRecyclerViewAdapter<AudioItemData, RecommendAudioCardAdapter.ViewHolder>(context),
    View.OnClickListener {

    /**
     * As called from focusAuthor and collectAudio, operCode is 1 to follow or like and 0 to undo
     * it; next() is called from setProgress when a track nears its end in sequential mode.
     */
    interface IAudioCardAdapter{
        fun focusAuthor(id:Int,operCode:Int)
        fun collectAudio(id:Int,operCode:Int)
        fun disLikeAudio(id:Int)
        fun next()
    }
    /**
     * Views of the current card, assigned in loadAudio and null before the first load, so the ?.
     * calls on them do nothing until then; the same-named locals in onBindViewHolder leave these
     * fields unchanged.
     */
    private var tvLike: TextView?=null
    private var tvComment: TextView?=null
    private var ivLike: ImageView?=null
    var iAudioCardAdapter:IAudioCardAdapter?=null

    /**
     * While true, binding position 0 loads it at once; loadAudio's ready callback clears it.
     */
    var isFirst: Boolean=false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(mContext).inflate(R.layout.fragment_main_item,parent,false)
        // Restores the mode saved by btn_mode_select into the adapter-wide isCycle; with nothing
        // saved it defaults to false, the sequential mode.
        isCycle = SharedPreferencesTool.getSharedPreferencesBoolean("LOOP_PLAY", false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemData = dataList[position]
        // Only display content is set per row; click listeners and the playback views are attached
        // in loadAudio.
        Glide.with(mContext).load(itemData.author_avatar).into(holder.itemView.findViewById<CircleImageView>(R.id.iv_avatar))
        val tvUserName:TextView = holder.itemView.findViewById(R.id.tv_user_name)
        tvUserName.text= StringHelper.notNull(itemData.author_name)
        val tvTime:TextView = holder.itemView.findViewById(R.id.tv_time)
        tvTime.text=DateUtils.getThisAppTimeFormatStr(itemData.create_time)
        val lbTitle:TextView = holder.itemView.findViewById(R.id.lb_title)
        lbTitle.text= StringHelper.notNull(itemData.title)
        Glide.with(mContext).load(itemData.cover).into(holder.itemView.findViewById<RoundedImageView>(R.id.iv_audio_img))
        val tvAudioContent:TextView = holder.itemView.findViewById(R.id.tv_audio_content)
        tvAudioContent.text= StringHelper.notNull(itemData.introduction)
        val tvShare:TextView = holder.itemView.findViewById(R.id.tv_share)
        tvShare.text = TypeConstant.defaultNumShowText(itemData.share_num)
        val tvLike:TextView = holder.itemView.findViewById(R.id.tv_like)
        tvLike.text = TypeConstant.defaultNumShowText(itemData.give_num)
        val tvComment:TextView = holder.itemView.findViewById(R.id.tv_comment)
        tvComment.text = TypeConstant.defaultNumShowText(itemData.comment_num)
        val tvTopicTitle:TextView = holder.itemView.findViewById(R.id.tvTopicTitle)
        tvTopicTitle.text = itemData.topic_name
        val tvHeat:TextView = holder.itemView.findViewById(R.id.tvHeat)
        tvHeat.text = itemData.topic_heat.toString()

        // Status 0 shows the unliked icon; any other value shows the liked one.
        if (itemData.give_status == 0) {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.like_normal)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.like_check)
        }

        // Follow status 0 shows the red follow label; any other value shows the gray followed
        // label.
        if (itemData.author_follow_status == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvFocus).text = "关注"
            holder.itemView.findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.app_red_bg_radius_12dp)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvFocus).text = "已关注"
            holder.itemView.findViewById<TextView>(R.id.tvFocus).setBackgroundResource(R.drawable.app_gray_frame_radius_12dp)
        }
        // isFirst stays true until the audio is ready, so binding row 0 again before then calls
        // loadAudio a second time.
        if(isFirst&&position==0){
            mItemView=holder.itemView
            mAudioItemData= dataList[0]
            loadAudio(dataList[0],holder.itemView,position)
        }

    }

    /**
     * Last playback position in ms, updated by setProgress and by seek-bar drags; seekAudio
     * resumes from it.
     */
    private var mCurrentPosition:Int=0
    private var mItemView: View? =null
    private var mAudioItemData: AudioItemData? =null
    /**
     * Expects the player position in ms, the same unit as mDuration. With mDuration 60000, p =
     * 59200 passes the check (≥ 59000): loop mode seeks to 0, otherwise next() is called and
     * mDuration is zeroed so the check cannot fire again until the next track's ready callback
     * sets a new duration.
     */
    fun setProgress(p:Int){
        if(mDuration!=0&&p>=(mDuration-1000)){
            if(isCycle){
                MediaManager.seekTo(0)
            }else{
                iAudioCardAdapter?.next()
                mDuration=0
            }
        }
        // Only records the resume point when sPlayType is 1, which loadAudio and seekAudio set.
        if(MediaManager.sPlayType==1){
            mCurrentPosition=p
        }
        seekBar?.progress = p
        tvCurrent?.text = seekBar?.progress?.let { tools.getTime(it) }
    }

    /**
     * Toggles the current card between playing and paused. The event's last argument reflects
     * isPause before the toggle: 0 when paused on entry, 1 when playing. mAudioItemData must be
     * set by loadAudio first, or the !! throws.
     */
    fun play() {
        if (MediaManager.isPause) {
            EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar,mAudioItemData!!.author_name,0))
        } else {
            EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar,mAudioItemData!!.author_name,1))
        }
        // The tag is 0 between the start of loadAudio and its ready callback, so a tap during
        // loading only posts the event and leaves the player alone.
        if (btnPlay?.tag == 1) {
            if (MediaManager.isPause) {
                // isFinish is set by loadSound's end callback; resuming a finished track first
                // rewinds both the player and the seek bar to 0.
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
     * Pauses and shows the play icon; unlike play(), it posts no event and ignores the tag.
     */
    fun stopMediaManager(){
        btnPlay?.setImageResource(R.drawable.fg_main_item_play)
        MediaManager.pause()
    }

    /**
     * Flips the follow status of every row by the current card's author, then redraws them all.
     * With three rows by the same author at status 0, all three become 1. The request itself is
     * sent by focusAuthor through the interface.
     */
    fun setFocusStatus(){
        FocusFragment.isFocusChange=true
        mAudioItemData?.apply {
            if(this.author_follow_status==0){
                dataList.forEach {
                    if(it.author_id==mAudioItemData!!.author_id){
                        it.author_follow_status=1
                    }
                }
                notifyDataSetChanged()
            }else{
                dataList.forEach {
                    if(it.author_id==mAudioItemData!!.author_id){
                        it.author_follow_status=0
                    }
                }
                notifyDataSetChanged()
            }
        }
    }
    /**
     * Sends the opposite of the current follow status (0 becomes operCode 1, anything else 0); the
     * local status is changed only by setFocusStatus.
     */
    fun focusAuthor(){
        MyFragment.focusUpdate=true

        val id=mAudioItemData?.author_id
        //作者当前是取关状态
        if(mAudioItemData?.author_follow_status == 0){
            id?.apply {
                iAudioCardAdapter?.focusAuthor(this.toInt(),1)
            }
        }else{
            //作者当前是关注状态
           id?.apply {
               iAudioCardAdapter?.focusAuthor(this.toInt(),0)
           }
        }
    }
    /**
     * A liked item (status 1) sends operCode 0. Any other status shows the liked icon at once and
     * sends 1; counts and status are changed only by setCollectAudioStatus.
     */
    private fun collectAudio(){
        MyFragment.likeUpdate=true

        val id=mAudioItemData?.id
        //音频喜欢状态
        if(mAudioItemData?.give_status==1){
            id?.apply {
                iAudioCardAdapter?.collectAudio(id.toInt(),0)
            }
        }else{
            ivLike?.setImageResource(R.drawable.like_check)
            //音频未喜欢
           id?.apply {
               iAudioCardAdapter?.collectAudio(this.toInt(),1)
           }
        }
    }
    /**
     * Flips the current item's like status and moves its count by one, then updates the cached
     * views: give_num 5 with status 0 becomes 6 with status 1. Any status other than 0 is treated
     * as liked and decremented.
     */
    fun setCollectAudioStatus(){
       if(mAudioItemData?.give_status==0){
            mAudioItemData?.give_status=1
            mAudioItemData!!.give_num+=1
            tvLike?.text=mAudioItemData!!.give_num.toString()
            ivLike?.setImageResource(R.drawable.like_check)

        }else{
            ivLike?.setImageResource(R.drawable.like_normal)
            mAudioItemData!!.give_num-=1
            tvLike?.text=mAudioItemData!!.give_num.toString()
            mAudioItemData?.give_status=0
        }
    }
    /**
     * Reloads the current card's audio and resumes it at mCurrentPosition. The event is posted
     * with flag 0 straight away, before loading finishes.
     */
    fun seekAudio(){
        // With no card loaded yet (an empty feed) there is nothing to resume.
        if(mAudioItemData==null) return
        MediaManager.sPlayType=1
        // The end callback matches loadAudio's without the reload. The ready callback seeks before
        // resuming so playback continues from the saved point; mDuration is left as it was.
        MediaManager.loadSound(mAudioPath,{
                btnPlay?.setImageResource(R.drawable.fg_main_item_play)
                MediaManager.isPause = true
                MediaManager.isFinish = true
            },{
                MediaManager.seekTo(mCurrentPosition)
                seekBar?.progress = mCurrentPosition
                tvCurrent?.text = seekBar?.progress?.let { tools.getTime(it) }
                MediaManager.resume()
                btnPlay?.setImageResource(R.drawable.fg_main_item_stop)
            },true)

        EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar,mAudioItemData!!.author_name,0))
    }
    /**
     * Syncs the play icon with MediaManager, then applies edits waiting in RecommendFragment
     * statics to row mPosition and redraws.
     */
    fun setBtnPlay(){
        if (MediaManager.isPause) {
            // Tag 1 is set only in the paused case, so the next play() can resume; while playing
            // the tag is left as it is.
            btnPlay?.tag=1
            btnPlay?.setImageResource(R.drawable.fg_main_item_play)
        } else {
            btnPlay?.setImageResource(R.drawable.fg_main_item_stop)
        }
        // An empty list returns before the statics are reset, so waiting values stay for a later
        // call.
        if(dataList.isNullOrEmpty()){
            return
        }
        val item=dataList[mPosition]
        // 1 means unliked and 2 means liked, each applied only if the row differs, then reset to 0
        // so it applies once. give_num 10 with status 1 and sLikeStatus 1 becomes 9 with status 0.
        when(RecommendFragment.sLikeStatus){
            1->{
                if(item.give_status==1){
                    item.give_num-=1
                    item.give_status=0
                }
                RecommendFragment.sLikeStatus=0
            }
            2->{
                if(item.give_status==0){
                    item.give_num+=1
                    item.give_status=1
                }
                RecommendFragment.sLikeStatus=0
            }
        }
        // -1 means no pending comment count; a pending one is applied once. The dialog is rebuilt
        // so its callback writes to the current position.
        if(item.comment_num!=RecommendFragment.sCommentNum.toLong()&&RecommendFragment.sCommentNum!=-1){
            dataList[mPosition].comment_num=RecommendFragment.sCommentNum.toLong()
            mCommentsDialog= CommentDialogFragment(mAudioItemData?.id!!.toInt(),mAudioItemData!!.author_id.toInt(),"推荐")
            mCommentsDialog!!.setICommentDialogFragment(object : CommentDialogFragment.ICommentDialogFragment{
                override fun commentNum(num: Int) {
                    tvComment?.text=num.toString()
                    dataList[mPosition].comment_num=num.toLong()
                }

            })
        }
        RecommendFragment.sCommentNum=-1
        // A full refresh redraws every card from dataList, including the counts changed above.
        this.notifyDataSetChanged()
    }
    /**
     * Holds at most one pending delayed load.
     */
    var mTimer = Timer()

    //延迟一秒后在主线程加载音频
    fun setTimer(audioItemData: AudioItemData, itemView: View, position: Int){
        // Cancelling drops a load still waiting from an earlier call, so only the last card passed
        // in within a second gets loaded; pausing silences the old audio during the wait.
        mTimer.cancel()
        MediaManager.pause()
        // A cancelled Timer cannot schedule again, so each call needs a fresh one.
        mTimer=Timer()
        mTimer.schedule(object : TimerTask() {
            override fun run() {
                LogTool.logD("loadAudio","TimerTask")
                // TimerTask runs on the Timer's own thread; loadAudio touches views, so it is
                // dispatched to the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    loadAudio(audioItemData,itemView,position)
                }
            }
        },1000)
    }
    /**
     * Track length in ms, set by the ready callback and 0 before the first track is ready or after
     * setProgress calls next().
     */
    private var mDuration=0
    /**
     * Fields are cached before loadSound because its callbacks and every later method read them.
     * Clearing mCommentsDialog makes the next comment tap build a dialog for this item's id.
     */
    fun loadAudio(audioItemData: AudioItemData, itemView: View,position: Int){
        mPosition=position
        MediaManager.sPlayType=1
        mAudioPath=audioItemData.audio_path
        mCommentsDialog=null
        mAudioItemData = audioItemData
        mItemView = itemView
        btnPlay = itemView.findViewById(R.id.btn_play)
        maxPlayTime = itemView.findViewById(R.id.max_play_time)
        seekBar = itemView.findViewById(R.id.sb)
        tvCurrent = itemView.findViewById(R.id.cur_play_time)
        tvComment = itemView.findViewById(R.id.tv_comment)
        tvLike = itemView.findViewById(R.id.tv_like)
        mBtnModeSelect = itemView.findViewById(R.id.btn_mode_select)
        ivLike = itemView.findViewById(R.id.iv_like)
        val layoutShare: ConstraintLayout? = itemView.findViewById(R.id.layout_share)
        val layoutComment: ConstraintLayout? = itemView.findViewById(R.id.layout_comment)
        val ivMore: ImageView? = itemView.findViewById(R.id.iv_more)
        val layoutLike: ConstraintLayout? = itemView.findViewById(R.id.layout_like)
        val ivAudioImg: RoundedImageView? = itemView.findViewById(R.id.iv_audio_img)
        val linContent: LinearLayout? = itemView.findViewById(R.id.linContent)
        val clTopic: ConstraintLayout = itemView.findViewById(R.id.clTopic)

        val ivAvatar: CircleImageView = itemView.findViewById(R.id.iv_avatar)
        val tvUserName:TextView = itemView.findViewById(R.id.tv_user_name)
        val tvTime:TextView = itemView.findViewById(R.id.tv_time)
        val tvFocus:TextView = itemView.findViewById(R.id.tvFocus)
        ivAvatar.setOnClickListener(this)
        tvFocus.setOnClickListener(this)
        tvUserName.setOnClickListener(this)
        tvTime.setOnClickListener(this)
        clTopic.setOnClickListener(this)

        btnPlay?.setOnClickListener(this)
        ivMore?.setOnClickListener(this)
        mBtnModeSelect?.setOnClickListener(this)
        layoutShare?.setOnClickListener(this)
        layoutComment?.setOnClickListener(this)
        layoutLike?.setOnClickListener(this)
        ivAudioImg?.setOnClickListener(this)
        linContent?.setOnClickListener(this)
        // Missing title, share URL or avatar become empty strings, so events and dialogs get
        // non-null text.
        mAudioShareUrl = if (audioItemData.audio_share_url != null) audioItemData.audio_share_url else ""
        mSubtitle = if (audioItemData.title != null) audioItemData.title else ""
        mAuthorAvatar = if (audioItemData.author_avatar != null) audioItemData.author_avatar else ""
        if (isCycle) {
            mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_loop, 0, 0)
        } else {
            mBtnModeSelect?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fg_main_item_followthebad, 0, 0)
        }
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            // Only releasing a drag seeks; the value is saved so seekAudio can resume there.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mCurrentPosition=seekBar.progress
                MediaManager.seekTo(seekBar.progress)
            }

        })
        // Tag 0 keeps play() from toggling until the ready callback sets it to 1.
        btnPlay?.tag=0
        // End callback: marks the player paused and finished. If it runs while isFirst is still
        // set, meaning the ready callback has not run, the same card is loaded again.
        MediaManager.loadSound(mAudioPath,{
                btnPlay?.setImageResource(R.drawable.fg_main_item_play)
                MediaManager.isPause = true
                MediaManager.isFinish = true
                if(isFirst){
                    loadAudio(audioItemData,itemView,position)
                }
            },{
                // The statistics report covers the track that just ended. It is skipped on the
                // first load and when mDuration is 0. mDuration still holds that track's length
                // here because the new length is assigned only further down.
                if(!isFirst){
                    if(mDuration!=0){
                        val map: MutableMap<String, String> = HashMap()
                        map.put("播放时长",RecommendFragment.sReadTime.toString())

                        map.put("话题",audioItemData.topic_name ?: "无")
                        // sReadTime counts seconds and mDuration milliseconds: 30 s of 60000 ms
                        // gives 0.5.
                        map.put("播放进度",(RecommendFragment.sReadTime*1000f/mDuration).toString())
                        // -1 is reported when no gender is stored.
                        map.put("用户性别", SharedPreferencesTool.getSharedPreferencesInt("USER_GENDER", -1).toString())
                        val token = SharedPreferencesTool.getSharedPreferencesString("USER_TOKEN")
                        map.put("登录类型" ,if (token.isNullOrEmpty()) "2" else "1" )//登录类型（分为已登录和未登录）
                        map.put("播放方式" ,if (isCycle) "1" else "2" )//播放方式（分为单一循环和顺序循环）

                        UmStatistical.mapAgent(BO_FANG_TUI_JIAN, map)
                    }
                }
                // sReadTime is zeroed after the report, so the next track counts from 0.
                RecommendFragment.sReadTime=0

                EventBus.getDefault().post(PlayInfoEvent(mSubtitle, mAuthorAvatar,audioItemData.author_name,0))

                // The tag becomes 1 before play() so play() takes its toggle branch.
                isFirst=false
                mDuration=it.duration
                btnPlay?.tag=1
                maxPlayTime?.text = tools.getTime(it.duration)
                seekBar?.max = it.duration
                seekBar?.isEnabled=true
                play()
                mOldTime=System.currentTimeMillis()
            },true)
    }

    /**
     * Current card's audio path and views, reassigned by each loadAudio.
     */
    private var mAudioPath = ""
    private var btnPlay: ImageView? = null
    private var mBtnModeSelect: TextView? = null
    private var maxPlayTime: TextView? = null
    private var seekBar: SeekBar? = null
    private var tvCurrent: TextView? = null
    /**
     * Dialogs are created on first use and reused for later cards.
     */
    private var mConfirmDialog: ConfirmDialog? = null
    private var mOperationDialog: OperationDialogFragment? = null
    private var mCommentsDialog: CommentDialogFragment? = null

    private var mSubtitle: String = ""
    private var mShareDialog: ShareDialogFragment? = null
    /**
     * True loops the current track by seeking to 0 near its end; false asks the host for next().
     */
    private var isCycle = false

    private var mOldTime=0L



    private var mAudioShareUrl: String = ""
    /**
     * Position of the current card, used for writes to dataList in setBtnPlay and the comment
     * callbacks.
     */
    private var mPosition=0
    /**
     * 展示更多操作弹窗
     */
    private fun showOperationDialog() {
        // The dialog and its listener are built once and reused; the title is set for the current
        // card on each call.
        if(mOperationDialog==null){
            mOperationDialog= OperationDialogFragment(mSubtitle!!)
            mOperationDialog!!.iOperationDialogFragment = object :OperationDialogFragment.IOperationDialogFragment{
                override fun operation(type: Int) {
                   // Type 0 opens the report page with the current audio id; type 1 asks for
                   // confirmation before a dislike. The item is read at tap time, so both act on
                   // whichever card is current.
                   when(type){
                        0->{
                            mOperationDialog?.dismiss()
                            val id=mAudioItemData?.id
                            id?.apply {
                                val intent=Intent(mContext,AudioReportActivity::class.java)
                                intent.putExtra("AUDIO_ID",id.toInt())
                                mContext.startActivity(intent)
                            }
                        }
                        1->{
                            showConfirmDialog()
                        }
                    }
                }
            }
        }
        mOperationDialog!!.mSubtitle=mSubtitle
        // mContext must be an AppCompatActivity, as all four dialog methods cast it this way; any
        // other context makes the cast throw.
        mOperationDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }
    /**
     * 展示分享弹窗
     */
    private fun showShareDialog() {
        // Built once; the share data is set for the current card on each call.
        if(mShareDialog==null){
            mShareDialog=ShareDialogFragment()
        }
        mShareDialog?.setData(mSubtitle!!,mAudioShareUrl,mAuthorAvatar)
        mShareDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }
    /**
     * Set in loadAudio; empty when the item had no avatar.
     */
    private var mAuthorAvatar: String = ""

    /**
     * 展示二次确认弹窗
     */
    private fun showConfirmDialog() {
        // onConfirm reads the current item when the user confirms, closes the operation dialog and
        // sends the dislike through the interface; the adapter itself removes no row.
        if(mConfirmDialog==null){
            mConfirmDialog=ConfirmDialog.newInstance()
            mConfirmDialog?.setTitleAndContent("确定内容不再推荐？","确定")
            mConfirmDialog?.setOnDialogDismissListener(object : ConfirmDialog.OnDialogDismissListener{
                override fun onConfirm() {
                    mOperationDialog?.dismiss()
                    mAudioItemData?.apply {
                        iAudioCardAdapter?.disLikeAudio(this.id.toInt())
                    }
                }

                override fun onDismiss() {

                }

                override fun onCancel() {

                }
            })
        }
        mConfirmDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }
    /**
     * 展示评论弹窗
     */
    private fun showCommentsDialog() {
        // loadAudio resets this field, so a dialog is built once per current card. With a null id
        // nothing is built and nothing is shown. Its callback writes the new count to the cached
        // view and to row mPosition.
        if(mCommentsDialog==null){
            mAudioItemData?.id?.apply {
                mCommentsDialog=CommentDialogFragment(mAudioItemData?.id!!.toInt(),mAudioItemData!!.author_id.toInt(),"推荐")
                mCommentsDialog!!.setICommentDialogFragment(object : CommentDialogFragment.ICommentDialogFragment{
                    override fun commentNum(num: Int) {
                        tvComment?.text=num.toString()
                        dataList[mPosition].comment_num=num.toLong()
                    }

                })
            }
        }
        mCommentsDialog?.showDialogByDefaultTag((mContext as AppCompatActivity).supportFragmentManager)
    }
    /**
     * 跳转视频内容阅读页面
     */
    private fun goVideoContentReadActivity() {
        // DURATION carries mDuration in ms, which is 0 if the track is not ready.
        mAudioItemData?.apply {
            var id = this.id
            id?.apply {
                val intent = Intent(mContext, VideoContentReadActivity::class.java)
                intent.putExtra("KEY_AUDIO_ID", id.toInt())
                intent.putExtra("DURATION", mDuration)
                mContext.startActivity(intent)
            }
        }
    }
    /**
     * 跳转动态信息页面
     */
    private fun goDynamicInfoActivity() {
        // Opens the author's page by author id; nothing happens when no card is loaded.
        var id=mAudioItemData?.author_id
        id?.apply {
            val intent = Intent(mContext, DynamicInfoActivity::class.java)
            intent.putExtra("AUTHOR_ID", id.toInt())
            mContext.startActivity(intent)
        }
    }

    /**
     * Follow and like run only when checkLogin returns false; each call passes its own source
     * label.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.tvFocus->{
                if(!checkLogin(mContext,"推荐卡片关注")){
                    focusAuthor()
                }
            }
            R.id.layout_share->{
                showShareDialog()
            }
            R.id.layout_comment->{
                showCommentsDialog()
            }
            R.id.iv_more->{
                showOperationDialog()
            }
            R.id.btn_play->{
                play()
            }
            R.id.layout_like->{
             if(!checkLogin(mContext,"推荐卡片喜欢")){
                 collectAudio()
             }
            }
            R.id.btn_mode_select->{
                // The mode is saved so onCreateViewHolder restores it. It takes effect at the next
                // end-of-track check in setProgress.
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
            R.id.iv_audio_img,R.id.linContent->{
                goVideoContentReadActivity()
            }
            R.id.clTopic->{
                // The page opens and the topic event is logged only when the item has a topic id.
                var id=mAudioItemData?.topic_id
                id?.apply {
                    val intent = Intent(mContext,TopicActivity::class.java)
                    intent.putExtra("TOPIC_ID",id.toInt())
                    mContext.startActivity(intent)
                    UmStatistical.contentAgent(HUA_TI,"关注音乐卡片")
                }
            }
            R.id.iv_avatar,R.id.tv_user_name,R.id.tv_time->{
                goDynamicInfoActivity()
            }

        }

    }

    /**
     * Holds no cached views; every bind and load looks them up again with findViewById.
     */
    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){

    }
}
