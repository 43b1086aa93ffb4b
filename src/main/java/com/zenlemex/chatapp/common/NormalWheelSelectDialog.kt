/*
 * Shows a dialog pinned to the bottom-left, as wide as the screen, in which the user picks one
 * string from a WheelView. Builder gathers the data, an optional height, a starting index and a
 * listener, and create() passes them to the private constructor. onCreate fills the wheel and
 * keeps currentIndex up to date as the wheel reports selections. The positive button hands
 * currentIndex and its item to the listener, and both buttons dismiss the dialog.
 */
package com.zenlemex.chatapp.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.StringRes
import com.zenlemex.chatapp.widgets.WheelView
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.dialog_normal_wheel.*

class NormalWheelSelectDialog private constructor(context: Context,
                              private val data: List<String>?,
                              private val contentHeight: Int,
                              private var currentIndex: Int,
                              private val listener: WheelView.OnWheelViewListener? = null)
    : Dialog(context, R.style.ActivityBaseTheme) {

    init {
        // The window exists before onCreate, so the gravity is set at construction time.
        window!!.setGravity(Gravity.BOTTOM or Gravity.LEFT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_normal_wheel)
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = getScreenSize(context)[0]

        // A height of zero or less, including the Builder default of -1, keeps the height given by
        // the layout.
        if (contentHeight > 0) {
            window?.attributes?.height = contentHeight
        }

        wheelView.setItems(data)
        wheelView.setSeletion(0)
        wheelView.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String?) {
                // The wheel's index is shifted down by one, so a callback index of 3 is stored as
                // data index 2.
                currentIndex = selectedIndex - 1
            }
        })
        // The requested index is applied only after the internal listener is attached, following
        // the reset to 0.
        wheelView.setSeletion(currentIndex)

        positive.setOnClickListener {
            // With null data the listener is skipped but the dialog still closes, and currentIndex
            // must lie inside data's bounds.
            data?.let {
                listener?.onSelected(currentIndex, it[currentIndex])
            }
            dismiss()
        }
        negative.setOnClickListener { dismiss() }
    }

    // Returns the default display's width and height in pixels, in that order.
    private fun getScreenSize(context: Context): IntArray {
        val size = IntArray(2)
        val w = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        w.defaultDisplay.getMetrics(dm)
        size[0] = dm.widthPixels
        size[1] = dm.heightPixels
        return size
    }

    private fun dp2px(context: Context, value: Float): Int {
        // Adding 0.5 before truncating rounds the result, so 3dp at density 1.5 gives 4.5 + 0.5,
        // which becomes 5.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics) + 0.5f).toInt()
    }

    class Builder(private val context: Context) {
        private var contentHeight: Int = -1
        private var data: List<String>? = null
        private var currentIndex: Int = 0
        private var listener: WheelView.OnWheelViewListener? = null

        fun contentHeight(height: Int): Builder {
            this.contentHeight = height
            return this
        }

        fun setData(data: List<String>?): Builder {
            this.data = data
            return this
        }

        fun setOnSelectListener(listener: WheelView.OnWheelViewListener): Builder {
            this.listener = listener
            return this
        }

        fun setCurrentIndex(index: Int): Builder {
            this.currentIndex = index
            return this
        }

        private fun getStringFromRes(@StringRes res: Int): String {
            return context.resources.getString(res)
        }

        fun create(): NormalWheelSelectDialog {
            return NormalWheelSelectDialog(context, data, contentHeight, currentIndex, listener)
        }
    }
}
