/*
 * Base fragment for bottom-sheet dialogs. Subclasses supply a layout id and init hooks, which
 * onCreateView runs in a fixed order on the inflated root. onStart then applies the dim amount to
 * the dialog window, and onActivityCreated installs the shared PeekHeightListener. onDismiss
 * clears the dialog's listeners before the superclass handles the dismissal.
 */
package com.gj.basemodule.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.gj.basemodule.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * description	  : 基类 BottomSheetDialogFragment
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * True only while a dialog exists and is currently showing, so it is false before the dialog
     * is created or after it is gone.
     */
    fun isShown(): Boolean = dialog != null && (dialog?.isShowing ?: false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is set in onCreate so the theme is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog?.window
        // Throws if the dialog or its window is missing, so onStart relies on the dialog already
        // existing.
        val lp = dialogWindow!!.attributes
        lp.dimAmount = getDimAmount()
        // Adds the dim flag without clearing the others; with the default amount of 0f the flag is
        // set but nothing darkens.
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        dialogWindow.attributes = lp
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 设置 peekHeight
        dialog?.setOnShowListener(PeekHeightListener)
    }

    override fun onDismiss(dialogI: DialogInterface) {
        // 取消设置监听器，避免内存泄漏
        if (this.dialog != null) {
            this.dialog?.setOnCancelListener(null)
            this.dialog?.setOnDismissListener(null)
            this.dialog?.setOnShowListener(null)
        }
        super.onDismiss(dialogI)
    }

    /**
     * 初始化View
     */
    protected abstract fun initWidget(view: View)

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 初始化监听器
     */
    protected abstract fun initListener()

    protected abstract fun getLayoutRes(): Int

    /**
     * 初始化Member变量
     */
    open fun initMember() {

    }

    /**
     * The hooks run as initMember, initWidget(root), initData, initListener, and the root is not
     * yet attached to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(getLayoutRes(), container, false)
        // 初始化Member变量
        initMember()
        // 初始化View
        initWidget(root)
        // 初始化数据
        initData()
        // 初始化监听器
        initListener()
        return root
    }

    /**
     * 获取设置对话框的背景暗度
     */
    open fun getDimAmount(): Float {
        // Zero means no darkening; subclasses return a value between 0 and 1 to dim behind the
        // sheet.
        return 0f
    }
}
