/*
 * Small helpers shared across screens: the login gate, EventBus registration, a click throttle,
 * version lookup, visibility, clipboard, time text and keyboard hiding. Login state is read from
 * the USER_TOKEN preference; a present, non-empty value means logged in.
 */
package com.tool.audio.tools

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tool.audio.mine.ui.LoginActivity
import org.greenrobot.eventbus.EventBus

/**
 * true = not logged in: the login screen was opened (told which [function] asked) and the caller
 * stops.
 */
fun checkLogin(context: Context, function: String): Boolean {
    if (!SharedPreferencesTool.getSharedPreferencesString("USER_TOKEN").isNullOrEmpty()) return false
    val intent = Intent(context, LoginActivity::class.java)
    intent.putExtra("FUNCTION", function)
    // Starting an activity from a non-Activity context, such as the application, requires
    // FLAG_ACTIVITY_NEW_TASK.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
    return true
}

fun eventBusRegister(subscriber: Any) {
    // The check first makes a repeat call harmless, because EventBus rejects registering the same
    // subscriber twice.
    if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
}

fun eventBusUnRegister(subscriber: Any) {
    EventBus.getDefault().unregister(subscriber)
}

/**
 * Every caller of isFastClick shares this value, so the 500 ms window spans clicks on any view.
 */
private var lastClickTime = 0L

/**
 * true = go ahead: at least 500 ms since the last accepted click.
 */
fun isFastClick(): Boolean {
    val now = System.currentTimeMillis()
    // Example: after a click accepted at 1000, a click at 1300 returns false and leaves the time
    // at 1000. A click at 1500 returns true and moves the time to 1500.
    if (now - lastClickTime < 500) return false
    lastClickTime = now
    return true
}

@Suppress("DEPRECATION")
fun getAppVersionCode(context: Context): Int =
    context.packageManager.getPackageInfo(context.packageName, 0).versionCode

fun getAppVersionName(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

fun View.setVisible(visible: Boolean) {
    // GONE is used rather than INVISIBLE, so a hidden view takes no space in the layout.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun copyContent(context: Context, content: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("content", content))
    ToastUtils.showToast("复制成功")
}

/**
 * [time] in seconds since the epoch, as relative text (see DateUtils).
 */
fun getTimeUnit(time: Long): String = DateUtils.getThisAppTimeFormatStr(time)

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}
