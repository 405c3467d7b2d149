/*
 * Runs the publish screen. onCreate copies the file path and time extras into
 * UploadAudioViewModel, then calls initView, then routes the clicks of four views through onClick.
 * Picking an image and publishing are handed to the view model. The topic chooser is started for a
 * result, and onActivityResult either passes a picture result to selectResult or stores the chosen
 * topic's id and name and shows the name.
 */
package com.tool.audio.home.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.luck.picture.lib.config.PictureConfig
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivityUploadAudioBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.UploadAudioViewModel

/**
 * description：发布页
 */
class UploadAudioActivity : BaseActivity<HomeActivityUploadAudioBinding, UploadAudioViewModel>(),
    View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(UploadAudioViewModel::class.java, R.layout.home_activity_upload_audio)
        // Both extras are set before initView runs below, and a missing extra is stored as an
        // empty string rather than null.
        mViewModel.filePath = intent.getStringExtra("FILE_PATH") ?: ""
        mViewModel.pathTime = intent.getStringExtra("PATH_TIME") ?: ""
        mViewModel.initView()
        mDataBinding.ivImg.setOnClickListener(this)
        mDataBinding.btnPublish.setOnClickListener(this)
        mDataBinding.viewTitleBack.setOnClickListener(this)
        mDataBinding.layoutChooseTopicName.setOnClickListener(this)
    }

    /**
     * One listener serves all four views, picked by view id, and any other id does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_title_back -> {
                finish()
            }
            R.id.iv_img -> {
                mViewModel.pictureSelector()
            }
            R.id.btn_publish -> {
                mViewModel.uploadAudio()
            }
            R.id.layout_choose_topic_name -> {
                // The reply to this request is matched in onActivityResult by its result code, not
                // by this request code.
                startActivityForResult(
                    Intent(this, ChooseTopicActivity::class.java),
                    ChooseTopicActivity.KEY_REQUEST_RESULT_CODE
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With RESULT_OK only the picture request code is handled, and any other request code is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 图片选择结果
                PictureConfig.CHOOSE_REQUEST -> {
                    mViewModel.selectResult(data)
                }
            }
        } else {
            //处理选择话题的结果
            if (resultCode == ChooseTopicActivity.KEY_REQUEST_RESULT_CODE) {
                // Nothing changes when data is null. A missing TOPIC_ID becomes 0 and a missing
                // TOPIC_NAME becomes an empty string, which then clears the label.
                data?.let {
                    mViewModel.topicId = it.getIntExtra("TOPIC_ID", 0)
                    mViewModel.topicName = it.getStringExtra("TOPIC_NAME") ?: ""
                    mDataBinding.tvTopicName.text = mViewModel.topicName
                }
            }
        }
    }

}
