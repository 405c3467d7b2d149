/*
 * Shows the audio selection screen: onCreate binds the layout to SelectAudioViewModel, has the
 * view model set up the view, then wires the back icon and title text in the included title bar.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.tool.audio.R
import com.tool.audio.databinding.HomeActivitySelectAudioBinding
import com.tool.audio.framework.mvvmbase.BaseActivity
import com.tool.audio.home.mvvm.view_model.SelectAudioViewModel

/**
 * description：选择音频
 */
class SelectAudioActivity : BaseActivity<HomeActivitySelectAudioBinding, SelectAudioViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mViewModel and mDataBinding are only used after this call.
        initDataBindingViewModel(SelectAudioViewModel::class.java, R.layout.home_activity_select_audio)
        mViewModel.initView()
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = "选择音频"

    }
}
