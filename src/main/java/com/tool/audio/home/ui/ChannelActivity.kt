package com.tool.audio.home.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivityChannelBinding
import com.tool.audio.home.adapter.MyPagerAdapter
import com.tool.audio.home.event.PauseAudioEvent
import org.greenrobot.eventbus.EventBus
import java.util.LinkedHashSet

/**
 * 频道详情: one ChannelAudioFragment page per channel (extras CHANNEL_IDS, CHANNEL_NAMES,
 * POSITION = the page to open on); the page shown is sChannelId.
 */
class ChannelActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {
    private lateinit var mDataBinding: HomeActivityChannelBinding
    private val mFragments: MutableList<ChannelAudioFragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.home_activity_channel)
        mDataBinding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        mDataBinding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = "频道"

        // Without CHANNEL_IDS the array is empty; POSITION must be a valid index into ids, or
        // ids[position] throws.
        val ids = intent.getIntArrayExtra("CHANNEL_IDS") ?: IntArray(0)
        val position = intent.getIntExtra("POSITION", 0)
        // Follow changes are collected afresh for this visit; the first page's cards autoplay
        // only if sChannelId is theirs before they bind.
        sChannelFocusList.clear()
        sChannelUnFocusList.clear()
        sChannelId = ids[position]
        for (id in ids) {
            // Fragments follow the order of ids, which must match the order of CHANNEL_NAMES.
            mFragments.add(ChannelAudioFragment(id))
        }
        val adapter = MyPagerAdapter(supportFragmentManager)
        adapter.titles = intent.getStringArrayExtra("CHANNEL_NAMES")?.toList() ?: ArrayList()
        adapter.setFragments(mFragments)
        mDataBinding.viewPager.adapter = adapter
        // Set before the listener is added, so onPageSelected does not run for the first page;
        // sChannelId was already set for it above.
        mDataBinding.viewPager.currentItem = position
        mDataBinding.viewPager.addOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Updated before loadAudio so the new page's cards see their channel as the current one.
        sChannelId = mFragments[position].channelId
        mFragments[position].loadAudio()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPause() {
        super.onPause()
        // On leaving, the follow changes made on these pages reach the home feeds.
        if (isFinishing && (sChannelFocusList.isNotEmpty() || sChannelUnFocusList.isNotEmpty())) {
            FocusFragment.isFocusChange = true
            RecommendFragment.sFocusList.removeAll(sChannelUnFocusList)
            RecommendFragment.sFocusList.addAll(sChannelFocusList)
            RecommendFragment.sCancelFocusList.removeAll(sChannelFocusList)
            RecommendFragment.sCancelFocusList.addAll(sChannelUnFocusList)
        }
    }

    override fun onDestroy() {
        // Stops the channel audio while its pages can still hear the event.
        EventBus.getDefault().post(PauseAudioEvent())
        super.onDestroy()
    }

    companion object {
        //当前显示的频道
        var sChannelId = 0
        //本页内关注 / 取消关注的作者
        var sChannelFocusList: MutableSet<Int> = LinkedHashSet()
        /**
         * LinkedHashSet keeps tap order and holds each author id once.
         */
        var sChannelUnFocusList: MutableSet<Int> = LinkedHashSet()
    }
}
