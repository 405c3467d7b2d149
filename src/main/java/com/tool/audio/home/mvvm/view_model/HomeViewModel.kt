/*
 * Runs the home screen and the music notification. initView registers on the event bus, asks the
 * model for the app version and gets the notification manager; the model's reply arrives in
 * success, which compares the server's version numbers with the installed version code and shows a
 * forced or optional update popup. setTabSelect moves the view pager, and setPageText swaps the
 * four tab title pairs and indicators, calling into the focus and recommend fragments' static
 * instances for pages 0 and 1. Each PlayInfoEvent rebuilds the custom notification on a background
 * thread, and onCleared unregisters from the bus.
 */
package com.tool.audio.home.mvvm.view_model

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RemoteViews

import com.tool.audio.R
import com.tool.audio.databinding.FragmentHomeBinding
import com.tool.audio.framework.mvvmbase.BaseResponse
import com.tool.audio.framework.mvvmbase.BaseViewModel
import com.tool.audio.home.api.bean.AppVersionResponse
import com.tool.audio.home.event.PlayInfoEvent
import com.tool.audio.home.mvvm.model.HomeModel
import com.tool.audio.home.ui.FocusFragment
import com.tool.audio.home.ui.HomeFragment
import com.tool.audio.home.ui.RecommendFragment
import com.tool.audio.home.widget.PlayService
import com.tool.audio.home.widget.UpdatePopupWindow
import com.tool.audio.tools.eventBusRegister
import com.tool.audio.tools.eventBusUnRegister
import com.tool.audio.tools.getAppVersionCode

import java.net.URL

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeViewModel : BaseViewModel<FragmentHomeBinding?>() {

    /**
     * The model is built with this view model, and its getAppVersion reply is handled in success,
     * where it is picked out by its response name.
     */
    private var mModel: HomeModel = HomeModel(this)

    /**
     * Rebuilt on every notification and shared between event threads, which is why onPlayInfoEvent
     * is synchronized.
     */
    private var mRemoteViews: RemoteViews? = null
    private var manager: NotificationManager? = null

    /**
     * Registration happens before the version request, so this must run once before play events or
     * responses are expected; onCleared undoes the registration.
     */
    fun initView() {
        eventBusRegister(this)

        mModel.getAppVersion()

        manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Set just before each popup is shown, so the download callback always reads the popup that
     * invoked it; a later popup replaces the reference.
     */
    private lateinit var mUpdateUtil: UpdatePopupWindow

    override fun success(json: BaseResponse) {
        super.success(json)

        // Responses with any other name get only the base class handling.
        if (json.getResponseName() == "getAppVersion") {
            // The cast throws ClassCastException if a response named getAppVersion is not an
            // AppVersionResponse; after it, json is smart-cast.
            json as AppVersionResponse
            if (json.content != null) {
                val new_version: Int = json.content!!.new_version
                val force_version: Int = json.content!!.force_version
                val url: String = json.content!!.url
                val intro: String? = json.content!!.intro
                // A force_version of 0 means no forced update, and a forced update fires only on
                // an exact match. With installed code 12: force 12 shows the forced popup; force
                // 11 with new 13 shows the optional one; new 12 shows nothing.
                if (force_version != 0 && force_version == getAppVersionCode(mContext)) {
                    mUpdateUtil = UpdatePopupWindow()
                    //强制更新
                    mUpdateUtil.showUpDateDialog(
                        true,
                        mContext,
                        intro,
                        url,
                        mDataBinding!!.clHome.rootView
                    ) {
                        // Whatever value the popup passes to the callback goes straight to
                        // downloadNewApk along with the context.
                        mUpdateUtil.downloadNewApk(it, mContext)
                    }
                } else if (new_version > getAppVersionCode(mContext)) {
                    mUpdateUtil = UpdatePopupWindow()
                    mUpdateUtil.showUpDateDialog(
                        false,
                        mContext,
                        intro,
                        url,
                        mDataBinding!!.clHome.rootView
                    ) {
                        mUpdateUtil.downloadNewApk(it, mContext)
                    }
                }
            }
        }
    }

    //页面切换
    fun setTabSelect(type: Int) {
        // type is the pager's page index.
        mDataBinding!!.viewPager.currentItem = type
    }

    //页面标题显示
    fun setPageText(type: Int) {
        // Any type outside 0..3 changes nothing. Only pages 0 and 1 update HomeFragment.sPageType
        // and touch fragment playback.
        when (type) {
            0 -> {
                HomeFragment.sPageType = type
                // This needs the static FocusFragment instance to exist already. The focus list is
                // refreshed every time, but seekAudio runs only when isFocusChange is false.
                FocusFragment.sFocusFragment.refreshFocus()
                if (!FocusFragment.isFocusChange) {
                    FocusFragment.sFocusFragment.seekAudio()
                }

                mDataBinding!!.viewTitleSelected1.visibility = View.VISIBLE
                mDataBinding!!.viewTitleSelected2.visibility = View.INVISIBLE
                mDataBinding!!.viewTitleSelected3.visibility = View.INVISIBLE
                mDataBinding!!.viewTitleSelected4.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleSelected.visibility = View.VISIBLE
                mDataBinding!!.tvTitleNormal2.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected2.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal3.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected3.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal4.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected4.visibility = View.INVISIBLE
            }

            1 -> {
                HomeFragment.sPageType = type
                // Like page 0, this needs the static RecommendFragment instance to be set before
                // the tab is selected.
                RecommendFragment.sRecommendFragment.seekAudio()

                mDataBinding!!.viewTitleSelected1.visibility = View.INVISIBLE
                mDataBinding!!.viewTitleSelected2.visibility = View.VISIBLE
                mDataBinding!!.viewTitleSelected3.visibility = View.INVISIBLE
                mDataBinding!!.viewTitleSelected4.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal2.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleSelected2.visibility = View.VISIBLE
                mDataBinding!!.tvTitleNormal3.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected3.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal4.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected4.visibility = View.INVISIBLE
            }

            2 -> {
                mDataBinding!!.viewTitleSelected1.visibility = View.INVISIBLE
                mDataBinding!!.viewTitleSelected2.visibility = View.INVISIBLE
                mDataBinding!!.viewTitleSelected3.visibility = View.INVISIBLE
                // Page 2 lights the fourth indicator and fourth title pair, not the third.
                mDataBinding!!.viewTitleSelected4.visibility = View.VISIBLE
                mDataBinding!!.tvTitleNormal.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal2.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected2.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal3.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected3.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal4.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleSelected4.visibility = View.VISIBLE
            }

            3 -> {
                mDataBinding!!.viewTitleSelected1.visibility = View.INVISIBLE
                mDataBinding!!.viewTitleSelected2.visibility = View.INVISIBLE
                // Page 3 lights the third indicator and title pair, the reverse of page 2.
                mDataBinding!!.viewTitleSelected3.visibility = View.VISIBLE
                mDataBinding!!.viewTitleSelected4.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal2.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected2.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleNormal3.visibility = View.INVISIBLE
                mDataBinding!!.tvTitleSelected3.visibility = View.VISIBLE
                mDataBinding!!.tvTitleNormal4.visibility = View.VISIBLE
                mDataBinding!!.tvTitleSelected4.visibility = View.INVISIBLE
            }
        }
    }

    // Events run on their own threads; one at a time, so two never build the shared remote views.
    @Synchronized
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onPlayInfoEvent(playInfoEvent: PlayInfoEvent) {
        // The avatar URL and play status go through unchanged and decide the picture and the play
        // button icon.
        createMusicNotification(
            mContext, playInfoEvent.title, playInfoEvent.author_name,
            playInfoEvent.author_avatar, playInfoEvent.play_status
        )
    }

    private fun createMusicNotification(
        context: Context,
        title: String?,
        author_name: String?,
        author_avatar: String,
        playStatus: Int
    ) {
        // This local manager is fetched again and hides the field set in initView.
        val manager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // This runs on every event. A channel that already exists under the same id is left in
        // place, so repeat calls do not reset it. NotificationChannel and the channel-id builder
        // need API 26.
        manager.createNotificationChannel(
            NotificationChannel(
                "channel_1",
                "channel_name_1",
                NotificationManager.IMPORTANCE_HIGH
            )
        )
        val builder: Notification.Builder = Notification.Builder(context, "channel_1")

        builder.setSmallIcon(R.mipmap.app_logo)

        // Every call reposts under id 100, so this keeps the updates from sounding or vibrating
        // again.
        builder.setOnlyAlertOnce(true)
        // Secret visibility keeps the notification off a secure lock screen.
        builder.setVisibility(Notification.VISIBILITY_SECRET)
        builder.setAutoCancel(false)
        // Ongoing and not auto-cancelled, so the user cannot swipe it away or clear it by tapping.
        builder.setOngoing(true)
        builder.setShowWhen(true)

        // A fresh RemoteViews each time means no button or image from the previous track carries
        // over.
        mRemoteViews = RemoteViews(context.packageName, R.layout.custom_notice)

        mRemoteViews?.setTextViewText(R.id.widget_title, title)

        mRemoteViews?.setTextViewText(R.id.widget_artist, author_name)

        //设置Notification图片
        // Without an avatar the layout's default picture stays.
        if (author_avatar.isNotEmpty()) {
            // This is a blocking network read, so it relies on the ASYNC thread mode. A malformed
            // URL or an I/O error throws out of the handler, and a stream that will not decode
            // gives a null bitmap. use closes the stream either way.
            val url = URL(author_avatar)
            val bitmap = url.openStream().use { BitmapFactory.decodeStream(it) }

            mRemoteViews?.setImageViewBitmap(R.id.widget_album, bitmap)
        }

        // A status of 0 shows the pause icon, and any other value shows the play icon.
        if (playStatus == 0) {
            mRemoteViews?.setImageViewResource(R.id.widget_play, R.mipmap.notice_pause)
        } else {
            mRemoteViews?.setImageViewResource(R.id.widget_play, R.mipmap.notice_play)
        }

        // The three intents differ only in the NOTIFICATION extra (0 prev, 1 next, 2 play). Extras
        // do not count when PendingIntents are compared, so the separate request codes 101, 102
        // and 103 keep them distinct. FLAG_UPDATE_CURRENT writes the latest extras into the
        // existing PendingIntent.
        val prevIntent = Intent(mContext, PlayService::class.java)
        //prev
        prevIntent.putExtra("NOTIFICATION", 0)
        val prevPendingIntent =
            PendingIntent.getService(mContext, 101, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        mRemoteViews?.setOnClickPendingIntent(R.id.widget_prev, prevPendingIntent)


        val nextIntent = Intent(mContext, PlayService::class.java)
        //next
        nextIntent.putExtra("NOTIFICATION", 1)
        val nextPendingIntent =
            PendingIntent.getService(mContext, 102, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        mRemoteViews?.setOnClickPendingIntent(R.id.widget_next, nextPendingIntent)

        //play
        val playIntent = Intent(mContext, PlayService::class.java)
        playIntent.putExtra("NOTIFICATION", 2)
        val playPendingIntent =
            PendingIntent.getService(mContext, 103, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        mRemoteViews?.setOnClickPendingIntent(R.id.widget_play, playPendingIntent)
        // Only the expanded view is custom; the collapsed view uses the builder's defaults.
        builder.setCustomBigContentView(mRemoteViews)
        val notification = builder.build()
        // The fixed id 100 replaces the previous music notification instead of adding a new one.
        manager.notify(100, notification)
    }

    override fun onCleared() {
        super.onCleared()
        // This pairs with the registration in initView, so the bus no longer delivers events to a
        // cleared view model.
        eventBusUnRegister(this)
    }
}
