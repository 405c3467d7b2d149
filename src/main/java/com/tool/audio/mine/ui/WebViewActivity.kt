/*
 * Opens a page given by intent extras in a WebView, titled from URL_TITLE. The back arrow closes
 * the screen.
 */
package com.tool.audio.mine.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tool.audio.R

/**
 * Shows the page at URL under the title URL_TITLE.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_web_view)
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("URL_TITLE")
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<WebView>(R.id.webView).apply {
            // Links open inside this screen.
            webViewClient = WebViewClient()
            // A missing URL extra becomes an empty string rather than null.
            loadUrl(intent.getStringExtra("URL") ?: "")
        }
    }
}
