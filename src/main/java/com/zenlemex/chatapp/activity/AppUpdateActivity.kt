/*
 * Shows an offered update from the extras a caller packs into a Bundle. On the update tap it
 * downloads the apk on an io thread into update.apk, in the app's external files directory or in
 * filesDir when that is null. The finished file's path is posted on EventBus as an
 * InstallApkEvent. The download field holds the running call, so onDestroy can cancel it and a
 * second tap is ignored. When the force extra is 1, the later button is hidden, back does nothing,
 * and the screen stays open after the download.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.llanyu.yll.R
import com.zenlemex.chatapp.event.InstallApkEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.ApiClient
import java.io.File

/**
 * Offers a newer version: its number, size and changes. "Update" downloads the apk and hands it to
 * the main screen for installing (InstallApkEvent). A forced update (responseFP 1) has no "later"
 * and cannot be left with back.
 */
class AppUpdateActivity : AppCompatActivity() {
    private var forceUpdate = false
    private var download: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_update)
        val extras = intent.extras ?: Bundle()
        // A missing force extra defaults to 2, so only an explicit 1 forces the update; 0 or no
        // extra leaves the screen closable.
        forceUpdate = extras.getInt(EXTRA_FORCE, 2) == 1
        val url = extras.getString(EXTRA_URL)
        findViewById<TextView>(R.id.tvVersion).text = extras.getString(EXTRA_VERSION)
        findViewById<TextView>(R.id.tvSize).text = extras.getString(EXTRA_SIZE)
        findViewById<TextView>(R.id.tvFixLog).text = extras.getString(EXTRA_FIX_LOG)
        val later = findViewById<TextView>(R.id.tvLater)
        later.visibility = if (forceUpdate) View.GONE else View.VISIBLE
        later.setOnClickListener { finish() }
        val update = findViewById<TextView>(R.id.tvUpdate)
        update.setOnClickListener {
            // No url, or a download already running, makes the tap do nothing.
            if (url.isNullOrEmpty() || download != null) {
                return@setOnClickListener
            }
            update.isEnabled = false
            val apk = File(getExternalFilesDir(null) ?: filesDir, "update.apk")
            download = ApiClient.getInstance().downloadFile(url, apk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    EventBus.getDefault().post(InstallApkEvent(file.absolutePath))
                    // On a forced update the screen stays, and the button stays disabled because
                    // download is still set.
                    if (!forceUpdate) finish()
                }, {
                    // On failure the field is cleared and the button enabled again, so the user
                    // can retry.
                    download = null
                    update.isEnabled = true
                })
        }
    }

    override fun onBackPressed() {
        if (!forceUpdate) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Disposing stops an unfinished download, so its success or error callback never runs
        // after the screen is gone.
        download?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_FORCE = "responseFP"
        private const val EXTRA_VERSION = "responseLastVersion"
        private const val EXTRA_URL = "responseUrl"
        private const val EXTRA_FIX_LOG = "fixLog"
        private const val EXTRA_SIZE = "fileSize"

        @JvmStatic
        fun start(activity: Activity, bundle: Bundle) {
            // The bundle must use this object's keys, such as responseUrl and responseFP, because
            // onCreate reads only those.
            activity.startActivity(Intent(activity, AppUpdateActivity::class.java).putExtras(bundle))
        }
    }
}
