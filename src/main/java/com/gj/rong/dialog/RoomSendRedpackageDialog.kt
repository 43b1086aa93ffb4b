/*
 * Builds and shows a red-package sending dialog with two modes, lucky and common, switched by two
 * tab labels. It turns the inputs into a SendRedPackageRequest and passes that to the caller's
 * block along with the dialog. The instance fields hold a separate draft for each mode: count,
 * coin, title and radio choice. Text watchers and the radio listener write into whichever draft
 * `type` selects, and tab clicks save the title and restore the other mode's draft. inputCheck
 * runs after every count or coin edit to restyle the send button and recompute the
 * count-times-coin total.
 */
package com.gj.rong.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.lormedex.calridex.common.setOftenClickListener
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.rong.R
import com.gj.rong.model.SendRedPackageRequest
import com.zenlemex.login.model.MFConfig
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class RoomSendRedpackageDialog {
    private val TAG: String = "RoomSendRedpackageDialo"
    /**
     * false means lucky mode and true means common. Every listener reads it to pick which draft
     * fields to write, and the send handler maps it to request type 1 or 2.
     */
    var type: Boolean = false
    var luckNum: String = ""
    var luckCoin: String = ""
    /**
     * Holds a radio button id, not an index. It starts at rb1, the id the send log compares
     * against.
     */
    var luckCheck: Int = R.id.rb1
    var luckTitle: String = ""

    var commonNum: String = ""
    var commonCoin: String = ""
    var commonCheck: Int = R.id.rb1
    var commonTitle: String = ""

    /**
     * Each call inflates a fresh view and dialog but reuses this instance's draft fields, so
     * drafts left from an earlier call appear only after a tab is clicked.
     */
    fun showSendRedPackageDialog(
            context: Context,
            block: (NormalDialog, SendRedPackageRequest) -> Unit
    ) {
        val view = LayoutInflater.from(
                context
        ).inflate(
                R.layout.dialog_send_redpackage,
                null
        )
        val edtCoin = view.findViewById<EditText>(R.id.edtCoin)
        val edtTitle = view.findViewById<EditText>(R.id.edtTitle)
        val edtRedPackageNum = view.findViewById<EditText>(R.id.edtRedPackageNum)
        val tvSend = view.findViewById<TextView>(R.id.tvSend)
        val tvLuck = view.findViewById<TextView>(R.id.tvLuck)
        val vLuck = view.findViewById<View>(R.id.vLuck)

        val tvCommon = view.findViewById<TextView>(R.id.tvCommon)
        val vCommon = view.findViewById<View>(R.id.vCommon)
        val tvCommonTotal = view.findViewById<TextView>(R.id.tvCommonTotal)

        val tvRedPackageTips = view.findViewById<TextView>(R.id.tvRedPackageTips)
        val tvCoinTitle = view.findViewById<TextView>(R.id.tvCoinTitle)


        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val rb1 = view.findViewById<RadioButton>(R.id.rb1)
        val rb2 = view.findViewById<RadioButton>(R.id.rb2)

        // The initial hints are the same ones the lucky tab sets.
        edtCoin.hint = UiUtils.getFormattedString(
                R.string.redpackage_money,
                MFConfig.getInstance().rpCoin
        )

        edtRedPackageNum.hint = UiUtils.getFormattedString(
                R.string.redpackage_num,
                MFConfig.getInstance().rpMin,
                MFConfig.getInstance().rpMax
        )


        // Switching tabs first saves the shown title under the current type, then restores this
        // type's saved inputs, so each type keeps its own draft.
        tvLuck.setOftenClickListener {
            if (type) commonTitle = edtTitle.text.toString() else luckTitle = edtTitle.text.toString()
            // type is switched before the fields are refilled because setText fires the text
            // watchers and radioGroup.check fires the checked listener. Those listeners store into
            // the draft that type selects, so switching it afterwards would copy one mode's values
            // into the other mode's draft.
            type = false
            tvLuck.setTextColor(UiUtils.getColorById(R.color.red_package_light))
            vLuck.visibility = View.VISIBLE
            tvCommon.setTextColor(UiUtils.getColorById(R.color.red_package_light_60))
            vCommon.visibility = View.GONE
            tvRedPackageTips.setText(R.string.redpackage_type_tips)
            // Lucky hints come from MFConfig (rpCoin for the coin, rpMin and rpMax for the count),
            // while the common tab uses a fixed 1 for both.
            edtCoin.hint = UiUtils.getFormattedString(
                    R.string.redpackage_money,
                    MFConfig.getInstance().rpCoin
            )
            edtRedPackageNum.hint = UiUtils.getFormattedString(
                    R.string.redpackage_num,
                    MFConfig.getInstance().rpMin,
                    MFConfig.getInstance().rpMax
            )

            tvCoinTitle.setText(R.string.send_redpackage_total_coin)
            edtCoin.setText(luckCoin)
            edtCoin.setSelection(luckCoin.length)
            edtRedPackageNum.setText(luckNum)
            edtRedPackageNum.setSelection(luckNum.length)
            // The count-times-coin total label is shown only in common mode, though inputCheck
            // keeps updating its text in both modes.
            tvCommonTotal.visibility = View.GONE
            radioGroup.check(luckCheck)
            // The title has no text watcher, so luckTitle and commonTitle change only when a tab
            // is clicked; at send time the title is read straight from edtTitle.
            edtTitle.setText(luckTitle)
            edtTitle.setSelection(luckTitle.length)
        }

        tvCommon.setOftenClickListener {
            if (type) commonTitle = edtTitle.text.toString() else luckTitle = edtTitle.text.toString()
            type = true
            tvLuck.setTextColor(UiUtils.getColorById(R.color.red_package_light_60))
            vLuck.visibility = View.GONE
            tvCommon.setTextColor(UiUtils.getColorById(R.color.red_package_light))
            vCommon.visibility = View.VISIBLE
            tvRedPackageTips.setText(R.string.redpackage_type_common_tips)
            edtCoin.hint = UiUtils.getFormattedString(R.string.redpackage_money, 1)
            edtRedPackageNum.hint =
                    UiUtils.getFormattedString(R.string.redpackage_num1, 1)
            tvCoinTitle.setText(R.string.send_redpackage_coin)
            edtCoin.setText(commonCoin)
            edtRedPackageNum.setText(commonNum)
            edtCoin.setSelection(commonCoin.length)
            edtRedPackageNum.setSelection(commonNum.length)

            tvCommonTotal.visibility = View.VISIBLE
            radioGroup.check(commonCheck)
            edtTitle.setText(commonTitle)
            edtTitle.setSelection(commonTitle.length)
        }

        val normalDialog = NormalDialog.DialogBuilder(
                context
        ).setCornerRadius(
                19f
        ).setContentView(
                view
        ).create()
        normalDialog.show()
        // Posting defers the keyboard request until after show() has attached the view.
        edtCoin.post {
            KeyboardUtil.showKeyboard(edtCoin)
        }
        // The selection is remembered separately for lucky and common packages
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (type) {
                commonCheck = checkedId
            } else {
                luckCheck = checkedId
            }
        }

        // Each edit stores the text in the current mode's draft, then reruns inputCheck with the
        // contents of both fields.
        edtRedPackageNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (type) {
                    commonNum = edtRedPackageNum.text.toString()
                } else {
                    luckNum = edtRedPackageNum.text.toString()
                }
                inputCheck(edtRedPackageNum, edtCoin, tvSend, tvCommonTotal)
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
            }
        })
        edtCoin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (type) {
                    commonCoin = edtCoin.text.toString()
                } else {
                    luckCoin = edtCoin.text.toString()
                }
                // During a tab click the coin is restored before the count, so inputCheck briefly
                // sees the new mode's coin next to the previous mode's count; the count's own
                // watcher then recomputes.
                inputCheck(edtRedPackageNum, edtCoin, tvSend, tvCommonTotal)
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {

            }
        })
        tvSend.setOnClickListener {
            // Taps that isRapidCall reports as too quick are ignored.
            if (!UiUtils.isRapidCall()) {
                // Emptiness is checked here; text that does not parse as a Long shows a toast
                // instead of being sent.
                if (edtCoin.text.isNotEmpty() && edtRedPackageNum.text.isNotEmpty()) {
                    if (edtCoin.text.toString().toLongOrNull() == null || edtRedPackageNum.text.toString().toLongOrNull() == null) {
                        UiUtils.showToastRes(R.string.input_exception)
                        return@setOnClickListener
                    }
                    val sendRedPackageRequest = SendRedPackageRequest()
                    sendRedPackageRequest.coin = edtCoin.text.toString().toLong()
                    sendRedPackageRequest.num = edtRedPackageNum.text.toString().toLong()
                    // An empty title falls back to the default title string; a title of only
                    // spaces is sent as it is.
                    sendRedPackageRequest.title =
                            if (edtTitle.text.isNotEmpty()) edtTitle.text.toString() else UiUtils.getString(
                                    R.string.send_redpackage_default_title
                            )
                    // Common mode sends type 2, lucky mode sends 1.
                    sendRedPackageRequest.type = if (type) 2 else 1
                    // timer is 0 when rb1 is checked and 1 for any other button, for example rb2.
                    sendRedPackageRequest.timer = if (!rb1.isChecked) 1 else 0
                    // Logs both drafts; the title values are as of the last tab switch, not the
                    // current edtTitle text.
                    Logger.error(
                            TAG,
                            "luckNum = $luckNum   luckCoin = $luckCoin  luckCheck = ${luckCheck == R.id.rb1}  luckTitle = $luckTitle " +
                                    "commonNum = $commonNum  commonCoin = $commonCoin  commonCheck =${commonCheck == R.id.rb1}  commonTitle =$commonTitle  type = $type",
                            true
                    )

                    // The dialog stays open here; the block receives it so it can dismiss it.
                    block.invoke(normalDialog, sendRedPackageRequest)
                } else {
                    UiUtils.showToastRes(R.string.send_redpackage_parameter_none)
                }
            }
        }
    }

    /**
     * Only the send button's background and text colour change here. tvSend stays clickable in
     * either style, and its click handler runs its own checks.
     */
    private fun inputCheck(
            edtRedPackageNum: EditText,
            edtCoin: EditText,
            tvSend: TextView,
            tvCommonTotal: TextView
    ) {
        // If either field is empty, the button gets shape_send_redpackage and the total reads 0.
        if (edtRedPackageNum.text.isEmpty() || edtCoin.text.isEmpty()) {
            tvSend.setBackgroundResource(
                    R.drawable.shape_send_redpackage
            )
            tvSend.setTextColor(UiUtils.getColorById(R.color.red_package_btn_sent))
            tvCommonTotal.text = UiUtils.getFormattedString(
                    R.string.redpackage_total_money,
                    0
            )
        } else {
            tvSend.setBackgroundResource(
                    R.drawable.shape_send_redpackage_light
            )
            tvSend.setTextColor(UiUtils.getColorById(R.color.red_package_btn_sent_no))
            try {
                // Text is trimmed before parsing; for example num 5 and coin 20 show a total of
                // 100. num * coin is computed as a BigInteger, so very large inputs do not wrap
                // around.
                val num = edtRedPackageNum.text.trim().toString().toLong()
                val coin = edtCoin.text.trim().toString().toLong()
                tvCommonTotal.text = UiUtils.getFormattedString(
                        R.string.redpackage_total_money,
                        (num.toBigInteger() * coin.toBigInteger())
                )
            } catch (e: Exception) {
                // toLong throws for text that is not a whole number or is beyond the Long range,
                // for example a 20-digit count. The toast then appears on that keystroke and the
                // total keeps its previous text.
                UiUtils.showToastRes(R.string.input_exception)
            }
        }
    }
}
