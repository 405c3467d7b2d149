/*
 * Home topic tab. onCreateView inflates the layout and binds TopicListViewModel, and
 * onActivityCreated calls initView only on the first pass, as isNavigationViewInit records.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tool.audio.R
import com.tool.audio.databinding.HomeFragmentTopicBinding
import com.tool.audio.framework.mvvmbase.BaseFragment
import com.tool.audio.home.mvvm.view_model.TopicListViewModel

/**
 * 首页--话题
 */
class TopicFragment : BaseFragment<HomeFragmentTopicBinding, TopicListViewModel>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDataBinding(R.layout.home_fragment_topic, inflater, container)
        initDataBindingViewModel(TopicListViewModel::class.java)
        // mDataBinding is nullable here, so a missing binding returns a null view.
        return mDataBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isNavigationViewInit) {
            mViewModel.initView()
            isNavigationViewInit = true
        }
    }

    companion object {
        /**
         * A single instance, built when the companion is first touched; as a var, it can be
         * swapped.
         */
        var sTopicFragment = TopicFragment()
    }
}
