/*
 * Shared show listener that sets the bottom sheet's peek height to the sheet's current height once
 * the dialog is shown, so it opens at full size. It then asks the coordinator's parent to lay out
 * again.
 */
package com.gj.basemodule.base

import android.content.DialogInterface
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.gj.basemodule.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * description	  : 设置 PeekHeight
 */
internal object PeekHeightListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // Any dialog that is not a BottomSheetDialog makes this cast throw.
        val bottomSheetDialog = dialog as BottomSheetDialog
        val internalBottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        val parentCoordinator = internalBottomSheet.parent as CoordinatorLayout
        val bottomSheetBehavior = BottomSheetBehavior.from(internalBottomSheet)
        //        --手动二次测量--
        val height: Int = internalBottomSheet.height
        bottomSheetBehavior.peekHeight = height
        parentCoordinator.parent.requestLayout()
    }
}
