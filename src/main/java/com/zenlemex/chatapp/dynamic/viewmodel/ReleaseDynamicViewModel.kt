/*
 * Keeps the photo or video entries chosen for a post as LiveData for a grid, where an empty
 * AlbumBean at the end acts as the add slot while there is room. openPhotoAlbum hands the current
 * entries to the VideoPublisher picker and rebuilds the list from what comes back. deleteResult,
 * delPhoto, setPhotoUrl and setPhoto also edit that one list in place. After each edit they
 * reassign the list to itself so observers are told. releaseDynamic posts the entries with the
 * message on EventBus, and finishCmd asks the screen to close when picking is cancelled with
 * autoFinish set.
 */
package com.zenlemex.chatapp.dynamic.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenlemex.chatapp.dynamic.api.VideoPublisher
import com.zenlemex.chatapp.event.StartReleasePictureDynamicEvent
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.yanzhenjie.album.AlbumFile
import java.io.File
import org.greenrobot.eventbus.EventBus

class ReleaseDynamicViewModel : ViewModel() {
    var releaseDynamicViewModel: VideoPublisher = VideoPublisher.getInstance()
    private val mutablePhotoAlbums = MutableLiveData<MutableList<AlbumBean>>()
    val photoAlbums: LiveData<MutableList<AlbumBean>> = mutablePhotoAlbums
    private val mutableVideoLiveData = MutableLiveData<String>()
    var videoLiveData: LiveData<String> = mutableVideoLiveData
    private val mutableFinishCmd = MutableLiveData<Boolean>()
    val finishCmd: LiveData<Boolean> = mutableFinishCmd


    init {
        // Starts with one empty entry, so the grid shows an add slot before anything is picked.
        mutablePhotoAlbums.value = mutableListOf(AlbumBean())
    }

    fun openPhotoAlbum(
        count: Int,
        activity: Activity,
        autoFinish: Boolean,
        fromWay: String
    ) {
        val albumFileList = ArrayList<AlbumFile>()
        val tmpList = mutablePhotoAlbums.value
        if (!tmpList.isNullOrEmpty()) {
            // Every current entry, the trailing empty slot included, is copied into an AlbumFile
            // so the picker receives the existing selection.
            mutablePhotoAlbums.value!!.forEach {
                val albumFile = AlbumFile()
                albumFile.path = it.path
                albumFile.mediaType = it.mediaType
                albumFileList.add(albumFile)
            }
        }
        releaseDynamicViewModel.pickAlbum(
            fromWay,
            albumFileList,
            count,
            activity,
            object : VideoPublisher.PickCallback {
                override fun onResult(result: ArrayList<AlbumFile>?) {
                    result?.let {
                        // A null or empty result leaves the current list as it was.
                        if (it.size > 0) {
                            mutablePhotoAlbums.value?.clear()
                            it.forEach { albumFile ->
                                val albumBean = AlbumBean(
                                    -1,
                                    null,
                                    albumFile.path,
                                    0,
                                    albumFile.mediaType
                                )
                                mutablePhotoAlbums.value?.add(albumBean)
                            }
                            // Example: with count 9 and 4 files picked there are 4 entries plus
                            // one empty slot; with 9 picked no slot is added.
                            if (mutablePhotoAlbums.value!!.size < count) {
                                mutablePhotoAlbums.value?.add(AlbumBean())
                            }
                            // Clearing and adding in place do not notify observers, so assigning
                            // the same list back is what makes LiveData emit.
                            mutablePhotoAlbums.value = mutablePhotoAlbums.value
                        }
                    }
                }

                override fun onCancel(result: String) {
                    if (autoFinish) {
                        mutableFinishCmd.value = true
                    }

                }
            })
    }

    fun releaseDynamic(msg: String) {
        // toList copies the entries, so later edits do not alter the posted list; the copy can
        // still hold the trailing empty slot.
        EventBus.getDefault().post(StartReleasePictureDynamicEvent(mutablePhotoAlbums.value!!.toList(), msg))

    }

    fun selectVideo(path: String?) {
        // A null or empty path resets the grid to a single empty slot; the path itself is posted
        // in every case.
        if (path.isNullOrEmpty()) {
            mutablePhotoAlbums.value?.clear()
            mutablePhotoAlbums.value?.add(AlbumBean())
            mutablePhotoAlbums.value = mutablePhotoAlbums.value
        }
        mutableVideoLiveData.postValue(path)
    }

    fun deleteResult(data: Intent) {
        // When the extra is missing nothing is removed; entries are matched by file name alone, so
        // every entry whose name equals a deleted file's name is dropped, whatever its folder.
        val deleteFiles = data.getStringArrayListExtra("mDelUrls") ?: arrayListOf<String>()
        val deleteAlbum = mutableListOf<AlbumBean>()
        deleteFiles.forEach { delFile ->
            mutablePhotoAlbums.value!!.forEach { albumBean ->
                albumBean.path?.let {
                    val fileName = File(it).name
                    if (fileName == File(delFile).name) {
                        deleteAlbum.add(albumBean)
                    }
                }
            }
        }
        // A full list of 9 has no add slot. If the last entry is a real photo and an entry will be
        // removed, an empty slot is appended before removal so the grid can add again afterwards.
        if (mutablePhotoAlbums.value!!.size == 9 && deleteAlbum.isNotEmpty()) {
            val lastPath = mutablePhotoAlbums.value?.get(8)?.path
            lastPath?.let {
                mutablePhotoAlbums.value?.add(AlbumBean())
            }
        }
        deleteAlbum.forEach {
            mutablePhotoAlbums.value?.remove(it)
        }
        // Removing every entry would leave the grid with nothing to tap, so an empty slot is put
        // back.
        if (mutablePhotoAlbums.value!!.size == 0) {
            mutablePhotoAlbums.value?.add(AlbumBean())
        }
        mutablePhotoAlbums.value = mutablePhotoAlbums.value

    }

    /**
     * Uses the same add-slot step as deleteResult, with count in place of 9. Example: 9 photos,
     * count 9, position 2: a slot is appended (10 entries), then index 2 is removed, giving 8
     * photos plus the slot.
     */
    fun delPhoto(position: Int, count: Int = 9) {
        if (count == 0) return
        if (mutablePhotoAlbums.value!!.size == count) {
            val lastPath = mutablePhotoAlbums.value?.get(count - 1)?.path
            lastPath?.let {
                mutablePhotoAlbums.value?.add(AlbumBean())
            }
        }
        mutablePhotoAlbums.value?.removeAt(position)
        mutablePhotoAlbums.value = mutablePhotoAlbums.value

    }

    fun setPhotoUrl(list: List<String>, max: Int) {
        mutablePhotoAlbums.value?.clear()
        list.forEach {
            // Paths whose files do not exist on disk are skipped, so the list can end up shorter
            // than the input.
            if (File(it).exists()) {
                val albumBean = AlbumBean()
                albumBean.path = it
                mutablePhotoAlbums.value?.add(albumBean)
            }

        }
        if (mutablePhotoAlbums.value!!.size < max) {
            mutablePhotoAlbums.value?.add(AlbumBean())
        }
        mutablePhotoAlbums.value = mutablePhotoAlbums.value
    }


    fun setPhoto(
        list: List<AlbumBean>,
        max: Int
    ) {
        mutablePhotoAlbums.value?.clear()
        // Unlike setPhotoUrl, entries are taken as given, with no check that their files exist.
        mutablePhotoAlbums.value?.addAll(list)
        if (mutablePhotoAlbums.value!!.size < max) {
            mutablePhotoAlbums.value?.add(AlbumBean())
        }
        mutablePhotoAlbums.value = mutablePhotoAlbums.value
    }


}
