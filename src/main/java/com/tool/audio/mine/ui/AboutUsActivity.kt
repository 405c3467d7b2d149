/*
 * Shows the about screen. It inflates the layout through data binding, sets the shared title bar's
 * text and back arrow, and fills the version line from the installed package.
 */
package com.tool.audio.mine.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.tool.audio.R
import com.tool.audio.databinding.MineActivityAboutUsBinding
import com.tool.audio.tools.getAppVersionName

/**
 * 关于我们: the app's logo, name and version.
 */
class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<MineActivityAboutUsBinding>(this, R.layout.mine_activity_about_us)
        binding.includeTitle.findViewById<TextView>(R.id.tvTitle).text = "关于我们"
        binding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // getAppVersionName returns an empty string when the package has no version name, so the
        // line then reads just "版本 ".
        binding.tvVersion.text = "版本 " + getAppVersionName(this)
    }
}
