package com.zenlemex.chatapp.dynamic.model

import android.graphics.Bitmap

/** One thumbnail of the video-cut strip: its time in the video, its index and the picture. */
class VideoFrameModel(val timeMs: Long, val timeIndex: Int, val bitmap: Bitmap?)
