/*
 * Opens the message list: it binds MsgViewModel to its layout, sets the back arrow and title, then
 * calls initView once the binding exists.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivityMessageListBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.MsgViewModel

/**
 * 系统消息
 */
class MessageListActivity : BaseActivity<HomeActivityMessageListBinding, MsgViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDataBindingViewModel(MsgViewModel::class.java, R.layout.home_activity_message_list)
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // Sets the shared title bar's text for this screen.
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = "消息"
        mViewModel.initView()
    }
}
