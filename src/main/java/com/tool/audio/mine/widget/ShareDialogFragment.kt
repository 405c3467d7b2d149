/*
 * Shows a bottom-anchored sharing dialog with two targets, each of which logs an analytics map and
 * then calls WxConstants.wxShare with target 0 or 1. setData packs the subtitle, share URL and
 * avatar into a fresh arguments Bundle, and the three private getters read them back with
 * empty-string fallbacks, so setData must run before the dialog is used for real values to reach
 * the click handlers. onCreateDialog inflates the layout, builds the AlertDialog and then wires
 * listeners in initView, in that order, because initView reads dialogView. Showing removes the
 * fragment, sets two DialogFragment flags through FieldHelper and adds it again.
 */
package com.tool.audio.mine.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tool.audio.R
import com.tool.audio.common.constant.TypeConstant
import com.tool.audio.framework.utils.FieldHelper
import com.tool.audio.tools.um.FEN_XIANG
import com.tool.audio.tools.um.UmStatistical
import com.tool.audio.wxapi.WxConstants
import java.util.HashMap

/**
 * Only the no-arg constructor exists, so share data arrives solely through setData.
 */
class ShareDialogFragment : DialogFragment() {

    private var mContext: Context? = null
    private var dialog: AlertDialog? = null
    private lateinit var dialogView: View

    private lateinit var ivFriends: ImageView
    private lateinit var ivMoments: ImageView

    // The share data lives in the arguments, so a dialog the system recreates keeps it.
    private val mSubtitle: String get() = arguments?.getString("mSubtitle") ?: ""
    /**
     * Each getter yields an empty string when arguments are null or the key is missing, so a tap
     * before setData shares empty values.
     */
    private val mAudioShareUrl: String get() = arguments?.getString("mAudioShareUrl") ?: ""
    private val mAuthorAvatar: String get() = arguments?.getString("mAuthorAvatar") ?: ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the fragment is not attached to an activity.
        mContext = activity as Context
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.mine_dialog_share, null)
        dialog = createDialog(mContext!!, dialogView)
        initView()
        return dialog!!
    }

    /**
     * Replaces any existing arguments wholesale, so a second call keeps only its own values;
     * androidx throws if arguments are set after the fragment's state has been saved.
     */
    fun setData(subtitle: String,audioShareUrl:String,authorAvatar:String) {
        arguments = Bundle().apply {
            putString("mSubtitle", subtitle)
            putString("mAudioShareUrl", audioShareUrl)
            putString("mAuthorAvatar", authorAvatar)
        }
    }

    private fun initView() {
        ivFriends = dialogView.findViewById(R.id.ivFriends)
        ivMoments = dialogView.findViewById(R.id.ivMoments)

        dialogView.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        ivFriends.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // The share-method entry is "1" for this target and "2" for the other, while topic
                // and content carry the subtitle and the URL.
                val map: MutableMap<String, String> = HashMap()
                map["分享方式"] = "1"
                map["话题"] = mSubtitle
                map["内容"] = mAudioShareUrl
                // Logged before wxShare, so the event records taps rather than completed shares.
                UmStatistical.mapAgent(FEN_XIANG, map)

                // The first argument 0 selects this target; the ivMoments handler passes 1 with
                // otherwise identical arguments.
                WxConstants.wxShare(0,"心毒",mAudioShareUrl,mSubtitle,mAuthorAvatar)
            }
        })

        ivMoments.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                val map: MutableMap<String, String> = HashMap()
                map["分享方式"] = "2"
                map["话题"] = mSubtitle
                map["内容"] = mAudioShareUrl
                UmStatistical.mapAgent(FEN_XIANG, map)

                // Same call as the ivFriends handler except for target 1.
                WxConstants.wxShare(1,"心毒",mAudioShareUrl,mSubtitle,mAuthorAvatar)
            }
        })

    }

    private fun createDialog(mContext: Context, dialogView: View): AlertDialog {
        val builder = AlertDialog.Builder(mContext)
        builder.setView(dialogView)
        val dialog = builder.create()
        // Window styling happens right after create(), before the dialog is shown.
        if (dialog.window != null) {
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.window!!.setWindowAnimations(R.style.BottomDialog_Animation)
            dialog.window!!.setBackgroundDrawableResource(R.drawable.dialog_norma_bg)
            dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        }
        return dialog
    }

    /**
     * Dismisses the AlertDialog directly, whereas the close icon goes through the fragment's
     * dismiss().
     */
    protected fun closeDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    fun showDialogByDefaultTag(manager: FragmentManager) {
        // Uses the same tag as the other dialog helper in this package.
        show(manager, "CommentDialogFragment")
    }

    /**
     * 先移除自身，再通过反射重置 mDismissed / mShownByMe 状态后重新添加
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Proceeds only when the fragment is not attached; otherwise it only logs, so a repeat
        // show is ignored.
        if (!this.isAdded && !this.isVisible && !this.isRemoving) {
            try {
                // A failure here is only logged, and show continues to the add below.
                manager.beginTransaction().remove(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
                TypeConstant.printLog("移除出现问题：$e")
            }
            try {
                //反射DialogFragment
                FieldHelper.setField(javaClass.superclass, this, "mDismissed", false)
                FieldHelper.setField(javaClass.superclass, this, "mShownByMe", true)
            } catch (e: Exception) {
                e.printStackTrace()
                TypeConstant.printLog("反射出现问题：$e")
            }
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            // commitAllowingStateLoss lets show run after state is saved, though the add can then
            // be lost on restore.
            ft.commitAllowingStateLoss()

        } else {
            TypeConstant.printLog("对话框还没销毁")
        }
    }

    /**
     * 更改宽为: match_parent , 高为：wrap_content
     */
    override fun onStart() {
        super.onStart()
        // isNeedWidthFullScreen returns false, so this block is skipped and the window keeps what
        // createDialog set.
        if (isNeedWidthFullScreen()) {
            val dialog = getDialog()!!
            val window = dialog.window
            if (window != null) {
                window.setWindowAnimations(R.style.BottomDialog_Animation)
                window.setBackgroundDrawableResource(R.drawable.dialog_norma_bg)
                val params = window.attributes
                params.gravity = Gravity.BOTTOM
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = params
            }
        }
    }

    /**
     * 是否需要宽度满屏
     *
     * @return 默认为 否
     */
    protected fun isNeedWidthFullScreen(): Boolean {
        // Returning true would make onStart stretch the window to full width with wrapped height.
        return false
    }

}
