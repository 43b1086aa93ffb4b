package com.zenlemex.develop

import android.os.Bundle
import android.text.format.DateFormat
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.llanyu.yll.R
import com.zenlemex.develop.crash.CrashReporterHelper

/**
 * The developer screen behind the settings' password dialog: the recorded crashes, newest first,
 * and a button that clears them.
 */
class SettingDevActivity : AppCompatActivity() {

    companion object {
        /** Set once the developer password was accepted, so the dialog is not asked again. */
        var isPasswordVerified = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_dev)
        findViewById<Button>(R.id.dev_clear_crash)!!.setOnClickListener {
            CrashReporterHelper.clearCrash()
            showCrashes()
        }
        showCrashes()
    }

    private fun showCrashes() {
        val text = findViewById<TextView>(R.id.dev_crash_list)!!
        val crashes = CrashReporterHelper.crashList
        text.text = if (crashes.isEmpty()) {
            getString(R.string.dev_no_crash)
        } else {
            crashes.joinToString("\n\n") { DateFormat.format("yyyy-MM-dd HH:mm:ss", it.time).toString() + "\n" + it.msg }
        }
    }
}
