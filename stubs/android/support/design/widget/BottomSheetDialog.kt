/* Stand-in for the old design-library BottomSheetDialog, on which the served Album 2.1.3's folder sheet
   stands: Material's under the old name. Its getDelegate() answers the old delegate type (see
   android.support.v7.app.AppCompatDelegate); it sits beside androidx's getDelegate(), whose JVM
   signature differs in the return type, which Java source could not declare. */
package android.support.design.widget

import android.content.Context
import android.support.v7.app.AppCompatDelegate

open class BottomSheetDialog(context: Context, theme: Int) :
    com.google.android.material.bottomsheet.BottomSheetDialog(context, theme) {

    @JvmName("getDelegate")
    fun oldDelegate(): AppCompatDelegate = AppCompatDelegate(delegate)
}
