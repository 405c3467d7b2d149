/*
 * Shows a bottom-anchored dialog with two actions and reports the chosen one to the host through
 * IOperationDialogFragment as operation(0) or operation(1). onCreateDialog inflates the layout,
 * builds the AlertDialog with createDialog and then wires listeners in initView, in that order,
 * because initView reads dialogView. Each action click passes through checkLogin first, then
 * invokes the callback and sends an analytics event tagged with mSubtitle. The subtitle is kept in
 * the arguments Bundle, so the secondary constructor must create that Bundle before assigning it.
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
import com.tool.audio.tools.checkLogin
import com.tool.audio.tools.um.BU_GAN_XING_QU
import com.tool.audio.tools.um.JU_BAO
import com.tool.audio.tools.um.UmStatistical

/**
 * The no-arg constructor lets the system recreate the fragment, but the mSubtitle accessors call
 * requireArguments, which throws when no Bundle is set, so such an instance needs arguments before
 * mSubtitle is touched.
 */
class OperationDialogFragment() : DialogFragment(), View.OnClickListener {
    // The subtitle lives in the arguments, so a dialog the system recreates keeps it.
    var mSubtitle: String
        get() = requireArguments().getString("mSubtitle", "")
        set(value) = requireArguments().putString("mSubtitle", value)

    constructor(mSubtitle: String) : this() {
        // Must come before the assignment below, since the setter writes into requireArguments().
        arguments = Bundle()
        this.mSubtitle = mSubtitle
    }

    private var mContext: Context? = null
    private var dialog: AlertDialog? = null
    private lateinit var dialogView: View
    /**
     * Host callback; when null, clicks still send analytics but notify no one.
     */
    var iOperationDialogFragment: IOperationDialogFragment? = null

    private lateinit var ivReport: ImageView //举报
    private lateinit var ivNotInterested: ImageView //不感兴趣

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the fragment is not attached to an activity.
        mContext = activity as Context
        // Inflated with a null parent because AlertDialog.setView supplies the container.
        dialogView = LayoutInflater.from(mContext).inflate(R.layout.mine_dialog_operation, null)
        dialog = createDialog(mContext!!, dialogView)
        initView()
        return dialog!!
    }

    private fun initView() {
        ivReport = dialogView.findViewById(R.id.ivReport)
        ivNotInterested = dialogView.findViewById(R.id.ivNotInterested)

        dialogView.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        ivReport.setOnClickListener(this)
        ivNotInterested.setOnClickListener(this)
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
        // Every caller of this helper uses the same tag.
        show(manager, "CommentDialogFragment")
    }

    /**
     * 先移除自身，再通过反射重置 mDismissed / mShownByMe 状态后重新添加
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Proceeds only when the fragment is not attached; otherwise it only logs, so a repeat
        // show on a live dialog is ignored.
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
            // commitAllowingStateLoss lets show run even after the activity has saved its state,
            // though the add can then be lost on restore.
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
        return false
    }


    override fun onClick(v: View) {
        // Only the two action icons route here; the close icon has its own listener.
        when (v.id) {
            R.id.ivReport -> {
                //举报
                if (checkLogin(mContext!!, "举报")) {
                    return
                }
                iOperationDialogFragment?.operation(0)

                UmStatistical.contentAgent(JU_BAO, mSubtitle)

            }
            R.id.ivNotInterested -> {
                //不感兴趣
                if (checkLogin(mContext!!, "不感兴趣")) {
                    return
                }
                iOperationDialogFragment?.operation(1)

                UmStatistical.contentAgent(BU_GAN_XING_QU, mSubtitle)
            }
        }
    }

    /**
     * Callback the host implements; type is 0 for the ivReport icon and 1 for the ivNotInterested
     * icon, as sent from onClick.
     */
    interface IOperationDialogFragment {
        fun operation(type:Int)
    }
}
