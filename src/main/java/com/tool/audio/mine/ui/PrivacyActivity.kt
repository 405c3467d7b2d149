/*
 * Shows the privacy statement from its layout. The code only titles the shared header and makes
 * its back arrow close the screen.
 */
package com.tool.audio.mine.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.tool.audio.R
import com.tool.audio.databinding.MineActivityPrivacyBinding

/**
 * 隐私政策: a short statement of what the app keeps.
 */
class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<MineActivityPrivacyBinding>(this, R.layout.mine_activity_privacy)
        binding.includeTitle.findViewById<TextView>(R.id.tvTitle).text = "隐私政策"
        binding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
    }
}
