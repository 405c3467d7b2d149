/*
 * Shows a test result from three extras: TITLE goes in the title bar, COVER is loaded into the
 * image by Glide, and URL opens in the web view. The binding is set up directly, with no view
 * model.
 */
package com.tool.audio.home.ui

import android.os.Bundle
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.tool.audio.R
import com.tool.audio.databinding.HomeActivityTestResultBinding

/**
 * 测试结果 (extras TITLE, COVER, URL): the title, the cover and the result page.
 */
class TestResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: HomeActivityTestResultBinding =
            DataBindingUtil.setContentView(this, R.layout.home_activity_test_result)
        binding.includeTitle.findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        binding.includeTitle.findViewById<TextView>(R.id.tvTitle2).text = intent.getStringExtra("TITLE")
        Glide.with(this).load(intent.getStringExtra("COVER")).into(binding.ivResultCover)
        // A plain WebViewClient keeps link taps inside this web view instead of handing them to
        // another app.
        binding.webResult.webViewClient = WebViewClient()
        // A missing URL loads an empty string.
        binding.webResult.loadUrl(intent.getStringExtra("URL") ?: "")
    }
}
