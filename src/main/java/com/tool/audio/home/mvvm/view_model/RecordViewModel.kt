/*
 * Drives a voice-recording screen through a small status machine, where updateView hides every
 * status group and then shows only the views for the new STATUS. The recorder button reports the
 * finished file path through the listener set in initView, and later steps read that path:
 * loadPath plays it back through MediaManager for a preview, and goUploadAudioActivity hands it to
 * RecordModel for upload. RecordModel reports back through success, which opens
 * UploadAudioActivity with the returned path and the shown duration. EventBus events update the
 * preview progress and close the screen, so initView must run first to register, and onCleared
 * unregisters.
 */
package com.tool.audio.home.mvvm.view_model

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnPreparedListener
import android.view.View
import com.tool.audio.R
import com.tool.audio.audio.AudioRecorderButton.AudioFinishRecorderListener
import com.tool.audio.audio.MediaManager
import com.tool.audio.common.constant.TypeConstant
import com.tool.audio.data.DgMessageData
import com.tool.audio.databinding.HomeActivityRecordBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.event.AudioProgressEvent
import com.tool.audio.home.event.UploadAudioEvent
import com.tool.audio.home.mvvm.model.RecordModel
import com.tool.audio.home.ui.UploadAudioActivity
import com.tool.audio.mine.api.bean.UploadResponse
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.eventBusRegister
import com.tool.audio.tools.eventBusUnRegister
import com.tool.audio.tools.tools
import com.tool.audio.tools.um.LU_ZHI_SUCCESS
import com.tool.audio.tools.um.UmStatistical
import com.tool.audio.ui.Recor.STATUS
import com.tool.audio.ui.Recor.STATUS.*
import com.tool.audio.ui.dialog.DgNormal
import java.io.File
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordViewModel : BaseViewModel<HomeActivityRecordBinding>() {
    private var mDgNormal: DgNormal? = null
    /**
     * The model is given this view model so that its upload result comes back through success.
     */
    private var mModel: RecordModel = RecordModel(this)
    var mCurStatus: STATUS = STATUS_READY
    /**
     * Stays empty until the recorder listener fires; goUploadAudioActivity refuses to upload while
     * it is empty, and loadPath passes it to MediaManager.loadSound as it is.
     */
    private var mFilePath = ""
    /**
     * Holds the last non-zero duration text shown on the finish view, and keeps it across repeated
     * STATUS_FINISH transitions.
     */
    private var mDuration = ""

    fun initView() {
        eventBusRegister(this)
        // A null path from the recorder is stored as an empty string, so the later isEmpty check
        // catches it.
        mDataBinding.btnRecorder.setAudioFinishRecorderListener(object : AudioFinishRecorderListener {
            override fun onFinish(seconds: Float, filePath: String?) {
                mFilePath = filePath ?: ""
            }
        }, this)

        updateView(STATUS_READY)
    }

    fun updateView(status: STATUS) {
        this.mCurStatus = status
        // Resets every status view to a baseline first, so each branch below only turns on what
        // its status shows; a status without a branch is left at that baseline.
        hideAllStatusView()
        when (mCurStatus) {
            STATUS_READY -> {
                mDataBinding.btnCancel.visibility = View.GONE
                mDataBinding.btnFinish.visibility = View.GONE
                mDataBinding.recorStart.visibility = View.VISIBLE
                mDataBinding.btnUpAudioFile.visibility = View.VISIBLE
            }
            STATUS_RECORING -> {
                mDataBinding.recorStart.visibility = View.VISIBLE
            }
            STATUS_STOP -> {
                mDataBinding.btnCancel.visibility = View.VISIBLE
                mDataBinding.btnFinish.visibility = View.VISIBLE
                mDataBinding.recorStart.visibility = View.VISIBLE

            }
            STATUS_FINISH -> {
                val recordTime: String = mDataBinding.labRecorTime.text.toString()
                //防止重复操作获取的录音时长没变化
                if (mDuration.isEmpty() || mDuration != recordTime) {
                    // Example: with mDuration "00:01:05" and the label reading "00:00:00", the old
                    // "00:01:05" stays and is shown in labTryTime; a label reading "00:01:20"
                    // replaces it.
                    if (recordTime != "00:00:00")
                        mDuration = recordTime
                }
                mDataBinding.labMaxRecorTime.visibility = View.GONE
                mDataBinding.labRecorTime.visibility = View.GONE
                mDataBinding.recorOver.visibility = View.VISIBLE
                mDataBinding.labTryTime.text = mDuration

            }
            STATUS_TRY -> {
                mDataBinding.labMaxRecorTime.visibility = View.GONE
                mDataBinding.labRecorTime.visibility = View.GONE
                mDataBinding.recorTry.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    private fun hideAllStatusView() {
        mDataBinding.recorStart.visibility = View.GONE
        mDataBinding.recorOver.visibility = View.GONE
        mDataBinding.recorTry.visibility = View.GONE
        mDataBinding.btnUpAudioFile.visibility = View.GONE
        // The two time labels are shown by default here, so STATUS_FINISH and STATUS_TRY must hide
        // them again after this call.
        mDataBinding.labMaxRecorTime.visibility = View.VISIBLE
        mDataBinding.labRecorTime.visibility = View.VISIBLE
        mDataBinding.btnPlauTryRecor.setBackgroundResource(R.drawable.recor_re_play)
    }

    fun getLabRecorTime(): TextView {
        return mDataBinding.labRecorTime
    }

    fun showDgNormal() {
        // The dialog is built on the first call and reused on later calls.
        if (mDgNormal == null) {
            mDgNormal = DgNormal(DgMessageData("重录会丢失已录制的内容，请谨慎操作", "依然重录", "我再想想", {
                // Sends message 280 to the recorder button's handler, then returns the screen to
                // the ready state.
                mDataBinding.btnRecorder.mHandler.sendEmptyMessage(280)
                updateView(STATUS_READY)
            }, null), mContext)
        }
        mDgNormal?.show()
    }

    fun finishRecord() {
        updateView(STATUS_FINISH)
        // The view switches to STATUS_FINISH before message 279 is sent, so the duration is read
        // from the label as it stands at that moment.
        mDataBinding.btnRecorder.mHandler.sendEmptyMessage(279)
    }

    /**
     * Pauses preview playback and returns to the finish view without reloading the file.
     */
    fun closeAudition() {
        MediaManager.pause()
        updateView(STATUS_FINISH)
    }

    /**
     * 上传录音文件，成功后跳转到上传页面
     */
    fun goUploadAudioActivity() {
        if (mFilePath.isEmpty()) {
            TypeConstant.showHintDialog("录音文件路径为空")
        } else {
            // Three separate hints tell apart an empty path, a file object that could not be built
            // and a missing file; only a file that exists reaches the upload.
            var file: File? = null
            try {
                file = File(mFilePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (file == null) {
                TypeConstant.showHintDialog("录音文件为空")
            } else if (!file.exists()) {
                TypeConstant.showHintDialog("录音文件不存在")
            } else {
                mModel.upload(file)
            }
        }
    }

    /**
     * Only responses named "upload" are handled here; all others only pass through the base class.
     */
    override fun success(json: BaseResponse) {
        super.success(json)

        when (json.responseName) {
            ("upload") -> {
                var uploadResponse = json as UploadResponse
                if (uploadResponse.content != null) {
                    ToastUtils.showToast("上传成功")
                    val filePath = uploadResponse.content!!.filepath
                    // The duration sent to statistics and to the next screen is the text on the
                    // finish view, that is mDuration, not a value from the server.
                    val duration = mDataBinding.labTryTime.text.toString()
                    // If filepath is null, the success toast has already been shown but no screen
                    // opens.
                    if (filePath != null) {
                        UmStatistical.contentAgent(LU_ZHI_SUCCESS, duration)
                        val intent = Intent(mContext, UploadAudioActivity::class.java)
                        intent.putExtra("FILE_PATH", filePath)
                        intent.putExtra("PATH_TIME", duration)
                        mContext.startActivity(intent)
                    }
                }
            }
            else -> {

            }
        }
    }

    fun loadPath() {
        updateView(STATUS_TRY)
        // Tag 0 marks the player as not yet prepared, and the disabled seek bar blocks seeking
        // until then; play ignores taps while the tag is not 1.
        mDataBinding.btnPlauTryRecor.setTag(0)
        mDataBinding.trySb.isEnabled = false
        // The completion listener flags playback as both paused and finished, so the next play
        // call restarts from the beginning.
        MediaManager.loadSound(mFilePath, OnCompletionListener { mp ->
            mDataBinding.btnPlauTryRecor.setBackgroundResource(R.drawable.recor_re_play)
            MediaManager.isPause = true
            MediaManager.isFinish = true
            mDataBinding.btnPlauTryRecor?.setImageResource(R.drawable.recor_re_play)
        }, OnPreparedListener { mp ->
            mDataBinding.tryMaxTime.text = tools.getTime(mp.getDuration())
            mDataBinding.trySb.max = mp.getDuration()
            mDataBinding.btnPlauTryRecor.setTag(1)
            mDataBinding.trySb.isEnabled = true
            play()
        }, false)
    }

    /**
     * Toggles preview playback: when paused it resumes, rewinding to zero first if the last run
     * completed, and shows the stop icon; otherwise it pauses and shows the play icon.
     */
    fun play() {
        if (mDataBinding.btnPlauTryRecor?.getTag() == 1) {
            if (MediaManager.isPause) {
                if (MediaManager.isFinish) {
                    MediaManager.isFinish = false
                    mDataBinding.trySb?.progress = 0
                    MediaManager.seekTo(0)
                    MediaManager.resume()
                } else {
                    MediaManager.resume()
                }
                mDataBinding.btnPlauTryRecor?.setImageResource(R.drawable.recor_try_stop)
            } else {
                mDataBinding.btnPlauTryRecor?.setImageResource(R.drawable.recor_re_play)
                MediaManager.pause()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioProgressEvent(audioProgressEvent: AudioProgressEvent) {
        val progress = audioProgressEvent.progress
        mDataBinding.trySb.setProgress(progress)
        // The time text is read back from the seek bar after setting it, so a progress outside
        // 0..max is shown clamped to the seek bar's range.
        mDataBinding.tryCurTime.text = tools.getTime(mDataBinding.trySb.progress)
    }

    /**
     * Any UploadAudioEvent closes the hosting screen; mContext must be an Activity or the cast
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadAudioEvent(uploadAudioEvent: UploadAudioEvent) {
        (mContext as Activity).finish()
    }

    /**
     * Removes the EventBus subscription made in initView.
     */
    override fun onCleared() {
        super.onCleared()
        eventBusUnRegister(this)
    }
}
