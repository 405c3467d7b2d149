/*
 * Lets a user pick one cover image, upload it, then submit an audio post with a title, content and
 * topic. pictureSelector opens the gallery, and the activity hands the result to selectResult,
 * which sends the compressed file through mModel.upload. The "upload" reply stores the server path
 * in mAudioCover and previews the image. Only after that can uploadAudio pass its checks and send
 * filePath, cover, content, title and topicId. The "uploadAudio" reply records statistics, posts
 * UploadAudioEvent and closes the activity.
 */
package com.tool.audio.home.mvvm.view_model

import android.app.Activity
import android.content.Intent
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tool.audio.databinding.HomeActivityUploadAudioBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.event.UploadAudioEvent
import com.tool.audio.home.mvvm.model.UploadAudioModel
import com.tool.audio.mine.api.bean.UploadResponse
import com.tool.audio.tools.GlideEngine
import com.tool.audio.tools.LogTool
import com.tool.audio.tools.ToastUtils
import com.tool.audio.tools.um.FA_BU_SUCCESS
import com.tool.audio.tools.um.UmStatistical
import java.io.File
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

class UploadAudioViewModel : BaseViewModel<HomeActivityUploadAudioBinding>() {
    private var mModel = UploadAudioModel(this)
    /**
     * Neither is set in this class: filePath is the audio sent by uploadAudio, and pathTime is
     * reported as the length in the statistics map.
     */
    var filePath = ""
    var pathTime = ""
    private val TAG: String = "UploadAudioViewModel"

    //选中的话题id
    var topicId = 0

    /**
     * Stays empty until an "upload" reply with content arrives, and then holds the server
     * filepath; file_url is used only for the preview.
     */
    private var mAudioCover: String = ""

    //友盟统计
    var topicName: String = ""

    fun initView() {

    }

    /**
     * The request code CHOOSE_REQUEST must match the one the activity checks before passing the result to
     * selectResult.
     */
    fun pictureSelector() {
        PictureSelector.create(mContext as Activity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .isCompress(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * The checks run in the order cover, title, content, topic, and the first that fails shows its
     * toast and returns, so only one message appears. Text is not trimmed, so a title of a single
     * space passes.
     */
    fun uploadAudio() {
        //封面未上传拦截
        if (mAudioCover.isNullOrEmpty()) {
            ToastUtils.showToast("请选择音频封面")
            return
        }
        val title = mDataBinding.editTitle.text.toString()
        val content = mDataBinding.editContent.text.toString()
        //标题空拦截
        if (title.isEmpty()) {
            ToastUtils.showToast("请输入标题")
            return
        }
        //内容空拦截
        if (content.isEmpty()) {
            ToastUtils.showToast("请输入内容")
            return
        }
        //话题空拦截
        if (topicId == 0) {
            ToastUtils.showToast("请选择话题")
            return
        }

        mModel.uploadAudio(filePath, mAudioCover, content, title, topicId)
    }

    override fun success(json: BaseResponse) {
        super.success(json)
        when (json.responseName) {
            "uploadAudio" -> {
                //友盟统计
                val map: HashMap<String, String> = HashMap()
                map["录制方式"] = "1"
                map["话题方式"] = topicName
                map["长度"] = pathTime
                UmStatistical.mapAgent(FA_BU_SUCCESS, map)
                // The event is posted before the activity finishes; mContext must be an Activity
                // or the cast throws ClassCastException.
                EventBus.getDefault().post(UploadAudioEvent())
                (mContext as Activity).finish()
            }
            "upload" -> {
                // The cast throws ClassCastException if a reply named "upload" is of another type.
                // When content is null, nothing changes and no toast is shown.
                val response = json as UploadResponse
                if (response.content != null) {
                    ToastUtils.showToast("上传成功")
                    mAudioCover = response.content!!.filepath
                    val imgUrl = response.content!!.file_url
                    Glide.with(mContext)
                        .load(imgUrl)
                        .into(mDataBinding.ivImg)
                }
            }
            else -> {}
        }
    }

    /**
     * With maxSelectNum(1) the list holds at most one item. Each item's compressed file is
     * uploaded, and each later reply overwrites mAudioCover.
     */
    fun selectResult(data: Intent?) {
        val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
        for (media in selectList) {
            LogTool.logI(TAG, "是否压缩:" + media.isCompressed)
            LogTool.logI(TAG, "压缩:" + media.compressPath)
            LogTool.logI(TAG, "原图:" + media.path)
            LogTool.logI(TAG, "绝对路径:" + media.realPath)
            LogTool.logI(TAG, "是否裁剪:" + media.isCut)
            LogTool.logI(TAG, "裁剪:" + media.cutPath)
            LogTool.logI(TAG, "是否开启原图:" + media.isOriginal)
            LogTool.logI(TAG, "原图路径:" + media.originalPath)
            LogTool.logI(TAG, "Android Q 特有Path:" + media.androidQToPath)
            LogTool.logI(TAG, "宽高: " + media.width + "x" + media.height)
            LogTool.logI(TAG, "Size: " + media.size)
            val file = File(media.compressPath)
            mModel.upload(file, "2")
        }
    }
}
