package com.tool.audio.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager over a fixed list of fragments; only the page shown is resumed. titles (optional) feed a
 * title strip.
 */
class MyPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var mFragments: List<Fragment> = ArrayList()
    var titles: List<String> = ArrayList()

    fun setFragments(list: List<Fragment>) {
        // Fragments already created keep their places, because FragmentPagerAdapter reuses them by
        // position.
        mFragments = list
        notifyDataSetChanged()
    }

    /**
     * Called only when the fragment manager has no fragment yet for this position.
     */
    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    /**
     * A position without a title gives null.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
