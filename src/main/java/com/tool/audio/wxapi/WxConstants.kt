package com.tool.audio.wxapi

import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tool.audio.App
import com.tool.audio.tools.ToastUtils

/** WeChat login and sharing through the WeChat SDK. Both stop at a toast when WeChat is absent. */
object WxConstants {
    /** Placeholder: the WeChat sign-in service is a stand-in here, no real app id is registered. */
    const val APP_ID = "wx_app_id"

    /** True when the WeChat answer binds the account (phone login then binds); the login screen resets it. */
    var IS_BIND = false

    /**
     * Built on first use and registered under APP_ID once, so every call after that shares this
     * instance.
     */
    private val mApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(App.instance, APP_ID, true).apply { registerApp(APP_ID) }
    }

    private fun isInstalled(): Boolean {
        // Every entry point checks here first, so without WeChat nothing is sent and the user sees
        // only this toast.
        if (!mApi.isWXAppInstalled) {
            ToastUtils.showToast("未安装微信")
            return false
        }
        return true
    }

    fun wxLogin() {
        if (!isInstalled()) return
        mApi.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo" })
    }

    /** scene 0 shares to a chat, 1 to moments; the thumbnail is fetched from thumbUrl first. */
    fun wxShare(scene: Int, title: String, url: String, description: String, thumbUrl: String) {
        if (!isInstalled()) return
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        // Glide's submit().get() blocks until the bitmap arrives, so the thumbnail fetch and the
        // send run off the calling thread.
        Thread {
            if (thumbUrl.isNotEmpty()) {
                // A failed load leaves the thumbnail out, and the page is still shared without
                // one, fetched at 120 x 120.
                runCatching { Glide.with(App.instance).asBitmap().load(thumbUrl).submit(120, 120).get() }
                    .getOrNull()?.let { message.setThumbImage(it) }
            }
            val req = SendMessageToWX.Req()
            // Tags the request with the send time in milliseconds, so shares made at different
            // moments carry different tags.
            req.transaction = "share" + System.currentTimeMillis()
            req.message = message
            // Any scene other than 0 goes to moments, not only 1.
            req.scene = if (scene == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            mApi.sendReq(req)
        }.start()
    }
}
