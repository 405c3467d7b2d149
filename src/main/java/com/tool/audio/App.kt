package com.tool.audio

import android.app.Application
import android.widget.ProgressBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper

class App : Application() {
    companion object {
        /**
         * The running application, set first thing in onCreate.
         */
        lateinit var instance: App

        /**
         * A companion init runs when the App class loads, before onCreate. So every
         * SmartRefreshLayout created later gets these defaults.
         */
        init {
            // Without a header/footer SmartRefreshLayout never calls its refresh/load-more listeners.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> RefreshHeaderWrapper(ProgressBar(context)) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> RefreshFooterWrapper(ProgressBar(context)) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this line throws UninitializedPropertyAccessException.
        instance = this
    }
}
