/*
 * Hosts the app's two main pages in one container and switches between them from the bottom bar.
 * onCreate adds both single-instance fragments at once and hides the profile page. Later tab taps
 * only hide one page and show the other, so neither page is rebuilt. The middle tab leaves this
 * screen for the recorder instead of switching pages.
 */
package com.tool.audio

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.tool.audio.databinding.FragmentMainBinding
import com.tool.audio.home.event.PauseAudioEvent
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.home.ui.RecordActivity
import com.tool.audio.mine.ui.MyFragment
import org.greenrobot.eventbus.EventBus

/**
 * 启动页: HomeFragment and MyFragment share one container and are shown / hidden by the bottom
 * bar; its middle button opens the record screen.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var mDataBinding: FragmentMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.fragment_main)
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_main_container, HomeFragment.sHomeFragment)
            .add(R.id.fl_main_container, MyFragment.sMyFragment)
            .hide(MyFragment.sMyFragment)
            .commit()
        // Only home starts selected. The record tab never takes a selected state, since this line
        // and showPage are the only places that set selection.
        mDataBinding.tabHome.isSelected = true
        mDataBinding.tabHome.setOnClickListener(this)
        mDataBinding.tabRecord.setOnClickListener(this)
        mDataBinding.tabMine.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tab_home -> showPage(true)
            R.id.tab_record -> {
                // Playback stops before recording starts.
                EventBus.getDefault().post(PauseAudioEvent())
                startActivity(Intent(this, RecordActivity::class.java))
            }
            R.id.tab_mine -> {
                showPage(false)
                // Runs on every tap of the profile tab, even when that page is already showing.
                MyFragment.sMyFragment.checkUpdate()
            }
        }
    }

    private fun showPage(home: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (home) {
            transaction.hide(MyFragment.sMyFragment).show(HomeFragment.sHomeFragment)
        } else {
            transaction.hide(HomeFragment.sHomeFragment).show(MyFragment.sMyFragment)
        }
        transaction.commit()
        // Sets the two tabs opposite each other: showPage(false) turns tabHome off and tabMine on.
        mDataBinding.tabHome.isSelected = home
        mDataBinding.tabMine.isSelected = !home
    }
}
