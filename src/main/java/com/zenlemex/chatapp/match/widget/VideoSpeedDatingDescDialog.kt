/*
 * Shows a fixed description of video speed dating from a layout. Its OK view can only be looked up
 * after setContentView in onCreate, and a tap on it dismisses the dialog.
 */
package com.zenlemex.chatapp.match.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.llanyu.yll.R

/**
 * Explains video speed dating; the button closes it.
 */
class VideoSpeedDatingDescDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_speed_dating_desc)
        findViewById<TextView>(R.id.tvSpeedDatingDescOk).setOnClickListener { dismiss() }
    }
}
