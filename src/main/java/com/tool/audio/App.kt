package com.tool.audio

import android.app.Application

class App : Application() {
    companion object {
        /**
         * The running application, set first thing in onCreate.
         */
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
