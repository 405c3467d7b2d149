/*
 * Lists the audio files found on external storage, uploads the one the user taps, and opens the
 * next screen with the uploaded file's path and duration. initView scans storage and fills the
 * list. A tap reads the file's duration, shows the loading spinner and sends the upload through
 * RecordModel. The reply comes back through success() under "upload", which reads the duration
 * kept in mDuration. The event-bus registration made in initView is undone in onCleared, and an
 * UploadAudioEvent closes the hosting activity.
 */
package com.tool.audio.home.mvvm.view_model

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Environment
import androidx.recyclerview.widget.LinearLayoutManager
import com.tool.audio.common.constant.TypeConstant
import com.tool.audio.databinding.HomeActivitySelectAudioBinding
import com.tool.audio.framework.mvvmbase.BaseRecyclerViewAdapter
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.framework.view.loading.Loading
import com.tool.audio.home.adapter.FileAdapter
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
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectAudioViewModel : BaseViewModel<HomeActivitySelectAudioBinding>() {
    /**
     * Created only inside the mounted-storage branch of initView, and used only there and by its
     * own click listener.
     */
    private lateinit var mFileAdapter: FileAdapter
    /**
     * Built with this view model, whose success() handles the reply named "upload".
     */
    private var mModel = RecordModel(this)
    /**
     * Formatted duration of the file tapped last; empty until the first tap reads one.
     */
    private var mDuration: String = "";

    fun initView() {
        // Lets onUploadAudioEvent receive posts until onCleared unregisters.
        eventBusRegister(this)
        val state = Environment.getExternalStorageState()
        //判断SD卡是否挂载
        if (state == Environment.MEDIA_MOUNTED) {
            // Cleared before the scan so that files from an earlier scan are not listed twice.
            tools.getAudioList().clear()
            // The !! makes a null result from getDirectory throw here.
            val rootPath = tools.getDirectory(
                "EXTERNAL_STORAGE",
                "/storage/emulated/0"
            )!!.absolutePath
            // Fills the shared list that setData reads back below.
            tools.getAudioFile(rootPath)
            mFileAdapter = FileAdapter(mContext)
            mFileAdapter.setOnItemClickListener(object :
                BaseRecyclerViewAdapter.OnItemClickListener<File> {
                override fun onItemClick(item: File, position: Int) {
                    // A file can disappear between the scan and the tap, so existence is checked
                    // again.
                    if (!item.exists()) {
                        TypeConstant.showHintDialog("录音文件不存在")
                        return;
                    }
                    // Duration is read before the upload starts and kept in mDuration, because the
                    // upload callback only carries the server path; a file the player cannot read
                    // is not uploaded.
                    mDuration = getDuration(item) ?: run {
                        TypeConstant.showHintDialog("音频文件无法读取")
                        return
                    }
                    // The spinner takes the taps until the reply, so mDuration stays this file's.
                    Loading.show(mContext)
                    mModel.upload(item);
                }

            });
            mFileAdapter.setData(tools.getAudioList())
            mDataBinding.rvFile.layoutManager = LinearLayoutManager(mContext)
            mDataBinding.rvFile.adapter = mFileAdapter
        }
    }

    private fun getDuration(file: File): String? {
        // "mm:ss" with the minutes going on past 59: 125000 ms gives "02:05", 3725000 ms "62:05";
        // null when the player cannot read the file.
        //实例化媒体播放器
        val mediaPlayer = MediaPlayer()
        try {
            //设置媒体源
            mediaPlayer.setDataSource(file.path)
            //准备
            mediaPlayer.prepare()
            //获取多媒体文件的时长(此处得到的时长单位是毫秒)
            return tools.getTime(mediaPlayer.duration)
        } catch (e: Exception) {
            // Any exception from setDataSource or prepare becomes null, which onItemClick treats
            // as unreadable.
            return null
        } finally {
            // Runs on both the return and the catch path, so no player is left open.
            mediaPlayer.release()
        }
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "upload" -> {
                // The cast relies on "upload" replies always being UploadResponse.
                val uploadResponse: UploadResponse = json as UploadResponse;
                val content: UploadResponse.UploadDTO? = uploadResponse.content;
                // With null content there is no toast, statistic or navigation.
                if (content != null) {
                    ToastUtils.showToast("上传成功");
                    val filePath = content.filepath;
                    // This is the duration of the file tapped last, the one being uploaded.
                    val duration = mDuration;
                    // With a null filepath the toast still shows, but no statistic is sent and no
                    // screen opens.
                    if (filePath != null) {
                        UmStatistical.contentAgent(
                            LU_ZHI_SUCCESS,
                            duration
                        )
                        val intent = Intent(mContext, UploadAudioActivity::class.java)
                        intent.putExtra("FILE_PATH", filePath);
                        intent.putExtra("PATH_TIME", duration);
                        mContext.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread. The cast requires mContext to be an Activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadAudioEvent(uploadAudioEvent: UploadAudioEvent) {
        (mContext as Activity).finish()
    }

    override fun onCleared() {
        super.onCleared()
        eventBusUnRegister(this);
    }
}
