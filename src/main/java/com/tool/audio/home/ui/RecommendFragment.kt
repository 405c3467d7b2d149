/*
 * Hosts the recommend page of the home screen. Setup runs once in onActivityCreated. onResume,
 * setBtnPlay and seekAudio forward to RecommendViewModel only after that setup, so calls made
 * through sRecommendFragment before the page is built do nothing. The companion keeps flags and
 * counters shared with other pages.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tool.audio.R
import com.tool.audio.databinding.HomeFragmentRecommendBinding
import com.tool.audio.framework.mvvmbase.BaseFragment
import com.tool.audio.home.mvvm.view_model.RecommendViewModel
import java.util.LinkedHashSet

/**
 * 首页--推荐
 */
class RecommendFragment : BaseFragment<HomeFragmentRecommendBinding, RecommendViewModel>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDataBinding(R.layout.home_fragment_recommend, inflater, container)
        initDataBindingViewModel(RecommendViewModel::class.java)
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
        // Unlike the focus and channel pages, onResume here also waits for the setup flag.
        if (isNavigationViewInit) {
            mViewModel.setBtnPlay()
        }
    }

    fun setBtnPlay() {
        if (isNavigationViewInit) {
            mViewModel.setBtnPlay()
        }
    }

    fun seekAudio() {
        if (isNavigationViewInit) {
            mViewModel.seekAudio()
        }
    }

    companion object {
        var sReadTime = 0
        //提供静态方法引用给其余页面
        var sRecommendFragment = RecommendFragment()

        //进入页面时取消的关注
        var sCancelFocusList: MutableSet<Int> = LinkedHashSet()
        var sFocusList: MutableSet<Int> = LinkedHashSet()
        //点赞是否需要刷新
        var sLikeStatus = 0
        //命令数据刷新
        var isDataUpdate = false
        //评论数量改变同步数量
        var sCommentNum = -1
    }
}
