/*
 * Holds the home screen's four pages in a ViewPager: focus, recommend, channel and topic, in that
 * index order. Setup runs once in onActivityCreated. Page changes go to HomeViewModel.setPageText,
 * and tab clicks go to setTabSelect. When the fragment is shown again after being hidden, the
 * recommend and focus pages are refreshed through their companion instances.
 */
package com.tool.audio.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.tool.audio.R
import com.tool.audio.databinding.FragmentHomeBinding
import com.tool.audio.framework.mvvmbase.BaseFragment
import com.tool.audio.home.adapter.MyPagerAdapter
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.mvvm.view_model.HomeViewModel
import org.greenrobot.eventbus.EventBus

/**
 * 首页
 */
class HomeFragment : BaseFragment<FragmentHomeBinding, HomeViewModel>(), ViewPager.OnPageChangeListener,
    View.OnClickListener {
    /**
     * These are the companion instances, so the pager shows the same objects that other code
     * reaches through sFocusFragment and the like. The list order fixes the page indices 0 to 3.
     */
    private var mFragments: MutableList<BaseFragment<*, *>> = mutableListOf(
            FocusFragment.sFocusFragment,
            RecommendFragment.sRecommendFragment,
            ChannelFragment.sChannelFragment,
            TopicFragment.sTopicFragment)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDataBinding(R.layout.fragment_home, inflater, container)
        initDataBindingViewModel(HomeViewModel::class.java)
        return mDataBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (!isNavigationViewInit) {
            mViewModel.initView()
            // A limit of 3 with four pages keeps every page within range: even from page 0, pages
            // 1 to 3 stay loaded, so no page is dropped for being too far from the current one.
            mDataBinding.viewPager.offscreenPageLimit = 3
            mDataBinding.viewPager.addOnPageChangeListener(this)
            val myPagerAdapter = MyPagerAdapter(childFragmentManager)
            myPagerAdapter.setFragments(mFragments)
            mDataBinding.viewPager.adapter = myPagerAdapter
            // Starts on recommend, index 1, which matches the default value of sPageType.
            mDataBinding.viewPager.currentItem = 1
            //点击事件
            mDataBinding.layoutTab1.setOnClickListener(this)
            mDataBinding.layoutTab2.setOnClickListener(this)
            mDataBinding.layoutTab3.setOnClickListener(this)
            mDataBinding.layoutTab4.setOnClickListener(this)
            mDataBinding.layoutToMessagePage.setOnClickListener(this)

            isNavigationViewInit = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            RecommendFragment.sRecommendFragment.setBtnPlay()
            FocusFragment.sFocusFragment.refreshFocus()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        mViewModel.setPageText(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_tab_1 -> mViewModel.setTabSelect(0)
            R.id.layout_tab_2 -> mViewModel.setTabSelect(1)
            // The third tab passes 3 and the fourth passes 2. By the list order, index 3 is the
            // topic page and index 2 is the channel page.
            R.id.layout_tab_3 -> mViewModel.setTabSelect(3)
            R.id.layout_tab_4 -> mViewModel.setTabSelect(2)
            R.id.layout_to_message_page -> {
                // The pause event is posted to EventBus subscribers before SearchActivity starts.
                EventBus.getDefault().post(PauseAudioEvent())
                startActivity(Intent(requireContext(), SearchActivity::class.java))
            }
            else -> {
            }
        }
    }

    companion object {
        //单例提供外部调用
        var sHomeFragment = HomeFragment()

        //当前页面
        //0--关注 1--推荐 2--频道 3--话题
        var sPageType = 1
    }
}
