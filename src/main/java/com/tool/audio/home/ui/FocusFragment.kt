/*
 * Hosts the focus page of the home screen. Setup runs once in onActivityCreated, and onResume
 * refreshes the play button. refreshFocus and seekAudio forward to FocusViewModel only after that
 * setup, so earlier calls do nothing. The companion holds the shared instance that other pages
 * call through, along with sets of ids.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tool.audio.R
import com.tool.audio.databinding.HomeFragmentFocusBinding
import com.tool.audio.framework.mvvmbase.BaseFragment
import com.tool.audio.home.mvvm.view_model.FocusViewModel
import java.util.LinkedHashSet

/**
 * 首页--关注
 */
class FocusFragment : BaseFragment<HomeFragmentFocusBinding, FocusViewModel>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDataBinding(R.layout.home_fragment_focus, inflater, container)
        initDataBindingViewModel(FocusViewModel::class.java)
        return mDataBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (!isNavigationViewInit) {
            mViewModel.initView()
            isNavigationViewInit = true
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel.setBtnPlay()
    }

    fun refreshFocus() {
        if (isNavigationViewInit) {
            mViewModel.refreshFocus()
        }
    }

    fun seekAudio() {
        if (isNavigationViewInit) {
            mViewModel.seekAudio()
        }
    }

    companion object {
        var sReadTime = 0
        //回调刷新数据
        var isFocusChange = false

        //提供静态方法引用给其余页面
        var sFocusFragment = FocusFragment()

        //进入页面时取消的关注
        var sCancelFocusList: MutableSet<Int> = LinkedHashSet()

        var sFocusList: MutableSet<Int> = LinkedHashSet()
    }
}
