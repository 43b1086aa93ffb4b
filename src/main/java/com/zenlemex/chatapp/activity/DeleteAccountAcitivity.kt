/*
 * Shows a delete-account screen whose explanation is built from nine colored string parts and
 * whose delete button stays inert during a countdown. initData starts a Timer whose background
 * ticks decrement a shared counter and post UI updates through handler. When the counter reaches
 * zero, the button gets its final look and a click listener that opens
 * VerifyDeleteAccountActivity. The timer is cancelled either at that point or in onDestroy.
 */
package com.zenlemex.chatapp.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.gj.basemodule.base.BaseMFragmentActivity
import com.llanyu.yll.R
import java.util.Timer
import java.util.TimerTask

class DeleteAccountAcitivity : BaseMFragmentActivity() {
    lateinit var timer: Timer
    /**
     * Seconds left in the countdown; it is written on the timer thread and read inside the posted
     * runnable.
     */
    var number: Int = 15

    override fun getLayoutRes(): Int {
        return R.layout.activity_delete_account
    }

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.delete_account)
        var tvDesContent: TextView = findViewById<TextView>(R.id.tvDesContent)
        tvDesContent.setText(createText())
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks so no more label updates are posted after the screen closes.
        timer?.cancel()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Blocks taps until the countdown finishes and attaches a click listener.
        findViewById<Button>(R.id.btnDeleteAccount).isClickable = false
        timer = Timer()
        // Counts down once a second; the delete button only works after the countdown ends
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The first tick runs with no delay, so the label starts at 14s. Starting from 15,
                // the counter reaches 0 on the fifteenth tick, about 14 seconds in.
                number--
                handler.post(object : Runnable {
                    override fun run() {
                        // Uses <= so a tick that lands after zero still takes the finished branch.
                        if (number <= 0) {
                            findViewById<Button>(R.id.btnDeleteAccount)?.setBackgroundResource(R.drawable.btn_delete_account)
                            findViewById<Button>(R.id.btnDeleteAccount)?.setText(getString(R.string.delete_account))
                            // Ends the schedule so the finished branch runs once and no later tick
                            // overwrites the label.
                            timer?.cancel()
                            findViewById<Button>(R.id.btnDeleteAccount)?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    VerifyDeleteAccountActivity.actionStart(this@DeleteAccountAcitivity)
                                }
                            })
                        } else {
                            // Example: with number 9, the label reads the delete text followed by
                            // "(9s)".
                            findViewById<Button>(R.id.btnDeleteAccount)?.setText(getString(R.string.delete_account) + "(" + number + "s)");
                        }
                    }
                })
            }
        }, 0, 1000L)
    }

    /**
     * Appends the nine description parts in order onto the first one, which is the only bold part.
     * Parts 3, 5 and 7 share one highlight color, parts 6 and 8 a lighter one, and the rest the
     * base color.
     */
    private fun createText(): SpannableStringBuilder {
        val span1: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part1, R.color.color_333333)
        span1.setSpan(StyleSpan(Typeface.BOLD), 0, span1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val span2: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part2, R.color.color_333333)

        val span3: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part3, R.color.color_fa5644)

        val span4: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part4, R.color.color_333333)

        val span5: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part5, R.color.color_fa5644)

        val span6: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part6, R.color.color_999999)

        val span7: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part7, R.color.color_fa5644)

        val span8: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part8, R.color.color_999999)

        val span9: SpannableStringBuilder = createSpannableString(R.string.unsubscribe_account_des_part9, R.color.color_333333)

        span1.append(span2).append(span3).append(span4).append(span5).append(span6).append(span7).append(span8).append(span9)
        return span1
    }

    /**
     * Wraps one string resource in a builder and colors its whole length with the resolved color
     * resource.
     */
    private fun createSpannableString(@StringRes textId: Int, @ColorRes colorId: Int): SpannableStringBuilder {
        val part = SpannableStringBuilder(getString(textId))
        part.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, colorId)), 0, part.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return part
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            var intent = Intent(context, DeleteAccountAcitivity::class.java)
            // An Application context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK; activity contexts keep the default flags.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
