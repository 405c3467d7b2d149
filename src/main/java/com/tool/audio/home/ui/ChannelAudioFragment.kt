/*
 * Shows the audio list of one channel. The channel id travels in the fragment's arguments and is
 * handed to ChannelAudioViewModel once, before initView. onResume refreshes the play button every
 * time, and loadAudio forwards to the view model only after that first setup.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tool.audio.R
import com.tool.audio.databinding.HomeFragmentChannelAudioBinding
import com.tool.audio.framework.mvvmbase.BaseFragment
import com.tool.audio.home.mvvm.view_model.ChannelAudioViewModel

/**
 * 频道音频
 */
class ChannelAudioFragment() :
    BaseFragment<HomeFragmentChannelAudioBinding, ChannelAudioViewModel>() {
    // The channel is kept in the arguments, so a page the system re-creates keeps it.
    constructor(channelId: Int) : this() {
        arguments = Bundle().apply { putInt("CHANNEL_ID", channelId) }
    }

    /**
     * requireArguments throws IllegalStateException when the fragment was made with the
     * no-argument constructor and no arguments were set.
     */
    val channelId: Int get() = requireArguments().getInt("CHANNEL_ID")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDataBinding(R.layout.home_fragment_channel_audio, inflater, container)
        initDataBindingViewModel(ChannelAudioViewModel::class.java)
        return mDataBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The flag makes setChannelId and initView run once; a later onActivityCreated with the
        // flag still set skips them.
        if (!isNavigationViewInit) {
            mViewModel.setChannelId(this.channelId)
            mViewModel.initView()
            isNavigationViewInit = true
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel.setBtnPlay()
    }

    fun loadAudio() {
        if (isNavigationViewInit) {
            mViewModel.loadAudio()
        }
    }

    companion object {
        var sReadTime = 0
    }

}
