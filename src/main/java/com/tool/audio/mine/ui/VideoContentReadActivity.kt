/*
 * Sets up the detail screen and hands the rest to VideoContentReadViewModel. The DURATION and TYPE
 * extras go into view-model fields. The title, play, like, comment, share, more and follow views
 * all report to onClick, and the seek bar moves the shared MediaManager. initView with the piece's
 * id comes last, after the fields and listeners are in place.
 */
package com.tool.audio.mine.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import com.tool.audio.R
import com.tool.audio.audio.MediaManager
import com.tool.audio.databinding.ActivityVideoContentReadBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.mine.mvvm.view_model.VideoContentReadViewModel
import com.tool.audio.tools.checkLogin

/**
 * 内容详情 (KEY_AUDIO_ID, DURATION of a piece already playing, TYPE for the play report). The
 * reports on close are sent by the view model when it is cleared.
 */
class VideoContentReadActivity :
    BaseActivity<ActivityVideoContentReadBinding, VideoContentReadViewModel>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(VideoContentReadViewModel::class.java, R.layout.activity_video_content_read)
        // A missing DURATION gives 0 and a missing TYPE gives an empty string.
        mViewModel.duration = intent.getIntExtra("DURATION", 0)
        mViewModel.mType = intent.getStringExtra("TYPE") ?: ""

        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        mDataBinding.layoutPlay.setOnClickListener(this)
        mDataBinding.layoutLike.setOnClickListener(this)
        mDataBinding.layoutComment.setOnClickListener(this)
        mDataBinding.layoutShare.setOnClickListener(this)
        mDataBinding.tvMore.setOnClickListener(this)
        mDataBinding.tvFocus.setOnClickListener(this)
        mDataBinding.sb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The seek happens only when the finger lifts, so a drag does not seek on every
            // progress step. The bar's progress goes to MediaManager unchanged.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                MediaManager.seekTo(seekBar.progress)
            }
        })

        // A missing KEY_AUDIO_ID passes 0.
        mViewModel.initView(intent.getIntExtra("KEY_AUDIO_ID", 0))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.layout_play -> mViewModel.play()
            R.id.layout_comment -> mViewModel.showCommentsDialog()
            R.id.layout_share -> mViewModel.showShareDialog()
            R.id.tv_more -> mViewModel.showOperationDialog()
            // Liking and following need a login; checkLogin true means the login screen opened.
            R.id.layout_like -> {
                if (checkLogin(this, "详情点赞")) return
                mViewModel.collectAudio()
            }
            R.id.tv_focus -> {
                if (checkLogin(this, "详情关注")) return
                mViewModel.focusAuthor()
            }
        }
    }
}
