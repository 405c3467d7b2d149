package com.tool.audio.audio

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tool.audio.home.mvvm.view_model.RecordViewModel
import com.tool.audio.ui.Recor.STATUS
import java.io.File

/**
 * Hold to record. A press in the ready state starts a new take (AAC in MPEG-4), a press in the
 * stopped state goes on with it; letting go pauses it (stopped state). The time recorded is shown
 * in the screen's time label. Message 279 ends the take and hands its length and file to the
 * listener; 280 throws the take away.
 */
class AudioRecorderButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    interface AudioFinishRecorderListener {
        fun onFinish(seconds: Float, filePath: String?)
    }

    private var mListener: AudioFinishRecorderListener? = null
    private lateinit var mViewModel: RecordViewModel
    private var mRecorder: MediaRecorder? = null
    private var mFile: File? = null
    // Time of the take's finished stretches, and the start of the running one (elapsedRealtime).
    private var mRecordedMs = 0L
    private var mStartedAt = 0L

    /**
     * Public so the screen can post 279 and 280. It runs on the main looper, so messages and touch
     * callbacks never overlap.
     */
    val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                279 -> {
                    stopRecorder()
                    // Sends seconds as a float, e.g. 2500 ms gives 2.5f. mRecordedMs counts only
                    // the stretches that have already ended.
                    mListener?.onFinish(mRecordedMs / 1000f, mFile?.absolutePath)
                }
                280 -> {
                    // Throws the take away: the recorder is released, the file deleted, and the
                    // total and label go back to zero.
                    stopRecorder()
                    mFile?.delete()
                    mFile = null
                    mRecordedMs = 0
                    showTime(0)
                }
            }
        }
    }

    /**
     * Redraws the label once a second as finished time plus the running stretch, e.g. 65000 ms
     * shows 00:01:05. It reposts itself until removeCallbacks.
     */
    private val mTick = object : Runnable {
        override fun run() {
            showTime(mRecordedMs + SystemClock.elapsedRealtime() - mStartedAt)
            mHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Must be called before the first touch; onTouchEvent reads the lateinit mViewModel on any
     * press.
     */
    fun setAudioFinishRecorderListener(l: AudioFinishRecorderListener, vm: RecordViewModel) {
        mListener = l
        mViewModel = vm
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A press in any other state does nothing.
            MotionEvent.ACTION_DOWN -> when (mViewModel.mCurStatus) {
                STATUS.STATUS_READY -> startRecord()
                STATUS.STATUS_STOP -> {
                    // MediaRecorder.pause() and resume() need API 24.
                    mRecorder?.resume()
                    beginStretch()
                }
                else -> {
                }
            }
            // Only acts while recording. The release after a permission request leaves the state
            // at ready, so there is nothing to pause.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (mViewModel.mCurStatus == STATUS.STATUS_RECORING) {
                mRecorder?.pause()
                // The stretch is added to the total before the state changes, so the next resume
                // starts a new stretch from zero.
                mRecordedMs += SystemClock.elapsedRealtime() - mStartedAt
                mHandler.removeCallbacks(mTick)
                showTime(mRecordedMs)
                mViewModel.updateView(STATUS.STATUS_STOP)
            }
        }
        // A button is clickable, so super returns true and the view keeps getting the gesture,
        // including ACTION_UP.
        return super.onTouchEvent(event)
    }

    private fun startRecord() {
        // The view model's context must be an Activity, otherwise this cast throws.
        val activity = mViewModel.mContext as Activity
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // This press records nothing; the state stays ready, and the user presses again after
            // granting.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
            return
        }
        // getExternalFilesDir returns null when external storage is unavailable. The timestamp
        // keeps each take in its own file.
        val file = File(context.getExternalFilesDir(null) ?: context.cacheDir, "record_${System.currentTimeMillis()}.m4a")
        mRecorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            // MediaRecorder needs this order: source, format, encoder, file, then prepare before
            // start.
            prepare()
            start()
        }
        // mFile is set only after start() returned.
        mFile = file
        mRecordedMs = 0
        beginStretch()
    }

    private fun beginStretch() {
        // elapsedRealtime is not moved by changes to the wall clock.
        mStartedAt = SystemClock.elapsedRealtime()
        // post runs the tick at once, so the label updates on the press itself.
        mHandler.post(mTick)
        mViewModel.updateView(STATUS.STATUS_RECORING)
    }

    private fun stopRecorder() {
        // Removed first so the label stops counting.
        mHandler.removeCallbacks(mTick)
        mRecorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                // stop() throws when no audio was captured; the file is then unusable.
                mFile?.delete()
            }
            // Runs whether stop() succeeded or threw.
            it.release()
        }
        // Nulled so a second call, e.g. detach after 279, does nothing.
        mRecorder = null
    }

    private fun showTime(ms: Long) {
        val s = ms / 1000
        // Hours are not wrapped, e.g. 3725000 ms gives s = 3725, shown as 01:02:05.
        mViewModel.getLabRecorTime().text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The screen is gone: free the microphone.
        stopRecorder()
    }
}
