/*
 * A Button that enables itself only when every bound EditText has text. It also throttles clicks
 * and hides the soft keyboard before passing a click on. bindEditText registers watchers that
 * recheck the inputs on each edit, and setOnClickListener wraps the given listener in the
 * throttle.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

class NormalButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Button(context, attrs, defStyleAttr) {

    private val editTextList = mutableListOf<EditText>()
    private var repeatTime = 600L

    private var lastClickTime = 0L

    fun bindEditText(vararg editTexts: EditText) {
        editTexts.forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    checkInput()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            editTextList.add(it)
            checkInput()
        }
    }

    fun setRepeatTime(time: Long) {
        repeatTime = time
    }

    /**
     * With no bound fields the button ends up enabled; any empty field disables it.
     */
    private fun checkInput() {
        var isFullInput = true
        editTextList.forEach {
            if (it.text.isEmpty()) {
                isEnabled = false
                isFullInput = false
            }
        }
        if (isFullInput) {
            isEnabled = true
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The wrapper is installed even for a null listener, so clicks still hide the keyboard.
        super.setOnClickListener {
            // lastClickTime moves on every click, even a dropped one. With 600ms, clicks at 0, 500
            // and 1000 let only the first through, because each gap is under the limit.
            if ((System.currentTimeMillis() - lastClickTime) > repeatTime) {
                hideSoftInput(context, it)
                l?.onClick(it)
            }
            lastClickTime = System.currentTimeMillis()
        }
    }

    private fun hideSoftInput(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
