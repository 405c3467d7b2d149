/*
 * Recording screen. The view model owns recording and playback, while this activity binds it,
 * sends eight button taps to it through onClick, and passes seek-bar drags to MediaManager.
 * initView runs before any listener is set, so the view model is ready before the first tap.
 * Picking a stored file opens SelectAudioActivity directly, outside the view model.
 */
package com.tool.audio.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.tool.audio.R
import com.tool.audio.audio.MediaManager
import com.tool.audio.databinding.HomeActivityRecordBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.RecordViewModel

/**
 * 录制: the recorder button records while held; cancel / finish after a stop, then try-out,
 * re-record or upload; the upload-file button picks a stored audio file instead.
 */
class RecordActivity : BaseActivity<HomeActivityRecordBinding, RecordViewModel>(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(RecordViewModel::class.java, R.layout.home_activity_record)
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = "录制"
        mViewModel.initView()
        mDataBinding.btnCancel.setOnClickListener(this)
        mDataBinding.btnFinish.setOnClickListener(this)
        mDataBinding.btnUpAudioFile.setOnClickListener(this)
        mDataBinding.btnReRecor.setOnClickListener(this)
        mDataBinding.btnTryRecor.setOnClickListener(this)
        mDataBinding.btnUpload.setOnClickListener(this)
        mDataBinding.btnPlauTryRecor.setOnClickListener(this)
        mDataBinding.btnCloseTry.setOnClickListener(this)
        mDataBinding.trySb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Seeks only when a drag ends, so playback jumps once per drag. The bar's progress
            // goes to MediaManager.seekTo unchanged, so both must use the same unit.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                MediaManager.seekTo(seekBar.progress)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Cancel and re-record open the same dialog.
            R.id.btn_cancel, R.id.btn_re_recor -> mViewModel.showDgNormal()
            R.id.btn_finish -> mViewModel.finishRecord()
            // Started with no extras and no result expected.
            R.id.btn_up_audio_file -> startActivity(Intent(this, SelectAudioActivity::class.java))
            R.id.btn_try_recor -> mViewModel.loadPath()
            R.id.btn_upload -> mViewModel.goUploadAudioActivity()
            R.id.btn_plau_try_recor -> mViewModel.play()
            R.id.btn_close_try -> mViewModel.closeAudition()
        }
    }
}
