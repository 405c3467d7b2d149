/*
 * Opens one topic's page: it binds TopicViewModel, sets the back arrow and title, stores the
 * TOPIC_ID extra on the view model, then starts it.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tool.audio.R
import com.tool.audio.databinding.ActivityTopicBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.TopicViewModel

/**
 * 话题详情 (extra TOPIC_ID)
 */
class TopicActivity : BaseActivity<ActivityTopicBinding, TopicViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(TopicViewModel::class.java, R.layout.activity_topic)
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = "话题"
        // topicId is read by initView's first requests.
        mViewModel.topicId = intent.getIntExtra("TOPIC_ID", 0)
        // A missing TOPIC_ID leaves topicId at 0 when initView runs.
        mViewModel.initView()
    }
}
