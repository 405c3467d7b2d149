/*
 * Sets up the topic-picking screen: it binds ChooseTopicViewModel to its layout, sets the back
 * arrow and title, then calls initView, which loads the topics and later ends the screen with the
 * result.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivityChooseTopicBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.ChooseTopicViewModel

/**
 * 选择话题: the chosen topic comes back as TOPIC_ID / TOPIC_NAME with result code
 * KEY_REQUEST_RESULT_CODE (also the request code UploadAudioActivity uses).
 */
class ChooseTopicActivity : BaseActivity<HomeActivityChooseTopicBinding, ChooseTopicViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(ChooseTopicViewModel::class.java, R.layout.home_activity_choose_topic)
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = "选择话题"
        mViewModel.initView()
    }

    companion object {
        /**
         * Passed to setResult as the result code, so a caller has to match on this value, not on
         * RESULT_OK.
         */
        const val KEY_REQUEST_RESULT_CODE = 1001
    }
}
