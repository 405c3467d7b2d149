package com.tool.audio.tools

import android.content.Context
import android.content.SharedPreferences
import com.tool.audio.App

/**
 * The app's one preferences file: the login session (USER_TOKEN, USER_ID, ...) and settings.
 */
object SharedPreferencesTool {
    /**
     * The file is fetched from App.instance on every access, so App must exist first.
     */
    private val sp: SharedPreferences
        get() = App.instance.getSharedPreferences("audio_config", Context.MODE_PRIVATE)

    /**
     * Stored by the value's type: String, Int, Boolean or Long.
     */
    fun putSharedPreferences(key: String, value: Any) {
        val editor = sp.edit()
        // Any other type writes nothing.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
        }
        // apply writes asynchronously, but reads in this process see the value at once.
        editor.apply()
    }

    fun getSharedPreferencesString(key: String): String? = sp.getString(key, null)

    fun getSharedPreferencesInt(key: String, def: Int): Int = sp.getInt(key, def)

    fun getSharedPreferencesBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)
}
