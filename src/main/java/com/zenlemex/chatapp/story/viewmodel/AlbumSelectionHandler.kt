/*
 * Converts a picker selection into the AlbumBean list held in liveData: the old entries are
 * cleared, each file becomes a bean with its path and media type, and an empty placeholder bean is
 * appended while the count is below maxCount.
 */
package com.zenlemex.chatapp.story.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile

class AlbumSelectionHandler(private val liveData: MutableLiveData<MutableList<AlbumBean>>, private val maxCount: Int) : Action<ArrayList<AlbumFile>> {
    override fun onAction(t: ArrayList<AlbumFile>) {
        handleAlbumFiles(t)
    }

     fun handleAlbumFiles(albumFiles: ArrayList<AlbumFile>) {
        if (albumFiles.isNotEmpty()) {
            liveData.value?.clear()

            for (i in albumFiles.indices) {
                liveData.value?.add(
                    AlbumBean(
                        -1,
                        null,
                        albumFiles[i].path,
                        0,
                        albumFiles[i].mediaType
                    )
                )
            }

            // 选择张数未达到最大值时，在末尾添加一个加号占位
            if (liveData.value!!.size < maxCount) {
                liveData.value?.add(AlbumBean())
            }

            // Reassigning the same list notifies observers, since the in-place edits above do not.
            liveData.value = liveData.value
        }
    }
}
