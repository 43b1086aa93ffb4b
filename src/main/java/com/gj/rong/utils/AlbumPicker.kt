package com.gj.rong.utils

import android.app.Activity
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import java.util.ArrayList

/**
 * Picks images from the phone's album (one at a time, with the camera offered).
 */
object AlbumPicker {

    @JvmStatic
    fun pickImages(activity: Activity, action: Action<ArrayList<AlbumFile>>) {
        Album.image(activity)
            .singleChoice()
            .camera(true)
            .columnCount(3)
            .onResult(action)
            .start()
    }

    @JvmStatic
    fun openAlbum(activity: Activity, action: Action<ArrayList<AlbumFile>>) {
        pickImages(activity, action)
    }
}
