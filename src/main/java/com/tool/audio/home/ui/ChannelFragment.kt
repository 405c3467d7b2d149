/*
 * Home channel tab. onCreateView inflates the layout and binds ChannelViewModel, and
 * onActivityCreated calls initView only while isNavigationViewInit is still false.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tool.audio.R
import com.tool.audio.databinding.HomeFragmentChannelBinding
import com.tool.audio.framework.mvvmbase.BaseFragment
import com.tool.audio.home.mvvm.view_model.ChannelViewModel

/**
 * 首页--频道
 */
class ChannelFragment : BaseFragment<HomeFragmentChannelBinding, ChannelViewModel>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDataBinding(R.layout.home_fragment_channel, inflater, container)
        initDataBindingViewModel(ChannelViewModel::class.java)
        return mDataBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Once set, the flag keeps initView from running again when this same instance builds its
        // view anew.
        if (!isNavigationViewInit) {
            mViewModel.initView()
            isNavigationViewInit = true
        }
    }

    companion object {
        /**
         * A single instance, built when the companion is first touched; it is a var, so it can be
         * replaced.
         */
        var sChannelFragment = ChannelFragment()
    }
}
