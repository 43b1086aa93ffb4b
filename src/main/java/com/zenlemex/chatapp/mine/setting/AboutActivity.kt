/*
 * Sets the title and the version line. Back closes the screen, and the ICP row opens
 * AboutIcpActivity.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.llanyu.yll.R

/**
 * 关于我们: the app name and version, and the way to the ICP record.
 */
class AboutActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_about

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.about_us)
        // If the package lookup throws, or versionName is null, an empty string is put into
        // about_version. The line is still shown, just without a number.
        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        findViewById<TextView>(R.id.tvAboutVersion).text = getString(R.string.about_version, version ?: "")
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rlAboutIcp).setOnClickListener {
            startActivity(Intent(this, AboutIcpActivity::class.java))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
