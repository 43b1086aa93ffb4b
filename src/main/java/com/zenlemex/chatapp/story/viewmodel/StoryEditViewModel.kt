/*
 * Holds the state of a love-story editor: two image lists, the outcome of publishing, and a
 * selected partner record, each exposed as read-only LiveData. Both image lists start with one
 * entry whose path is null, which stays at the end as an empty slot while the list is below its
 * limit. Picking, deleting and draft restore all change a list in place and then reassign it to
 * its own LiveData so observers are notified. Publishing follows a set path: releaseStory
 * compresses and renumbers images into storyPicFile, zips that directory, and passes the zip to
 * uploadStory, which reports through uploadResults.
 */
package com.zenlemex.chatapp.story.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.story.function.StoryApi
import com.zenlemex.chatapp.story.model.StoryShare
import com.zenlemex.chatapp.story.model.LoverInfo
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.Filter
import com.yanzhenjie.album.api.widget.Widget
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.exception.NetworkException
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.UiUtils as UIUtils
import tv.zenlemex.core.util.ZipUtil
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import java.io.File

class StoryEditViewModel : BaseViewModel() {

    /**
     * Path string of the working directory: compressed images are written here, renamed here, and
     * the whole directory is zipped on release.
     */
    private val storyPicFile = FileUtils.getSubDirPath(UIUtils.getContext(), "dynamic/loveStory/")

    private val mutablePhotoAlbums = MutableLiveData<MutableList<AlbumBean>>()
    val photoAlbums: LiveData<MutableList<AlbumBean>> = mutablePhotoAlbums

    private val mutablePhotoCover = MutableLiveData<MutableList<AlbumBean>>()
    val photoCover: LiveData<MutableList<AlbumBean>> = mutablePhotoCover

    //发布结果
    private val mutableUploadResults = MutableLiveData<Boolean>()
    val uploadResults: LiveData<Boolean> = mutableUploadResults

    private val mutableStorySearchIdBean = MutableLiveData<LoverInfo>()
    val storySearchIdBean: LiveData<LoverInfo> = mutableStorySearchIdBean

    /**
     * The single AlbumBean with no path is the trailing empty slot that the delete and restore
     * methods keep in place.
     */
    init {
        mutablePhotoAlbums.value = mutableListOf(AlbumBean())
        mutablePhotoCover.value = mutableListOf(AlbumBean())
    }

    /**
     * Posts null only when a value is set, so observers are not notified again when nothing
     * changes.
     */
    fun clearIdBean() {
        if (storySearchIdBean.value != null) {
            mutableStorySearchIdBean.value = null
        }
    }

    fun openPhotoAlbum(albumPhotoCount: Int, activity: Activity, isUpCover: Boolean) {
        val selected = ArrayList<AlbumFile>()
        // isUpCover true targets mutablePhotoAlbums and false targets mutablePhotoCover; the
        // delete methods use the same mapping.
        val mutableAlbums = if (isUpCover) mutablePhotoAlbums else mutablePhotoCover

        // Every current entry, including a trailing slot with a null path, is copied into the
        // picker's pre-checked list.
        if (mutableAlbums.value != null && mutableAlbums.value!!.isNotEmpty()) {
            mutableAlbums.value!!.forEach {
                val selectedAlbum = AlbumFile()
                selectedAlbum.path = it.path
                selectedAlbum.mediaType = it.mediaType
                selected.add(selectedAlbum)
            }
        }
        // GifFilter matches empty or gif MIME types, and afterFilterVisibility(false) hides
        // matched items. The result goes to AlbumSelectionHandler with the target LiveData and
        // limit.
        Album.image(activity)
                .multipleChoice()
                .checkedList(selected)
                .filterMimeType(GifFilter)
                .afterFilterVisibility(false)
                .selectCount(albumPhotoCount)
                .columnCount(4)
                .camera(true)
                .widget(
                        Widget.newDarkBuilder(activity)
                                .title("相册")
                                .build()
                )
                .onResult(AlbumSelectionHandler(mutableAlbums, albumPhotoCount))
                .start()
    }


    /**
     * 删除图片
     */
    fun deletePhoto(deletePosition: Int, deleteCount: Int = 1, isUpCover: Boolean = true) {
        // A zero count returns before any change, so nothing is posted to observers.
        if (deleteCount == 0) {
            return
        }
        val mutableAlbums = if (isUpCover) mutablePhotoAlbums else mutablePhotoCover
        //列表已满时，移除前在末尾补充一个空元素
        if (mutableAlbums.value!!.size == deleteCount && mutableAlbums.value?.get(deleteCount - 1)?.path != null) {
            mutableAlbums.value?.add(AlbumBean())
        }

        //移除图片元素
        mutableAlbums.value?.removeAt(deletePosition)
        // The list was changed in place, so reassigning it is what notifies observers.
        mutableAlbums.value = mutableAlbums.value
    }


    /**
     * 删除图片
     */
    fun deletePhotosFromIntent(data: Intent?, deleteCount: Int = 1, isUpCover: Boolean = true) {
        if (deleteCount == 0) {
            return
        }
        val mutableAlbums = if (isUpCover) mutablePhotoAlbums else mutablePhotoCover
        // The Intent carries the deleted paths under "mDelUrls"; a null Intent or missing extra
        // removes nothing but still reposts the list.
        var path: List<String>? = data?.getStringArrayListExtra("mDelUrls")
        val realList = ArrayList<AlbumBean>()
        path?.forEach {
            mutableAlbums.value!!.forEach { list ->
                if (list.path != null && File(list.path!!).name == File(it).name) {
                    realList.add(list)
                }
            }
        }
        //已有 9 张图片时，移除前在末尾补充一个空元素
        if (mutableAlbums.value!!.size == 9 && mutableAlbums.value?.get(8)?.path != null) {
            mutableAlbums.value?.add(AlbumBean())
        }

        //移除图片元素
        realList.forEach {
            mutableAlbums.value?.remove(it)
        }
        mutableAlbums.value = mutableAlbums.value
    }

    /**
     * The subscription is added to the inherited disposables, and the result replaces
     * storySearchIdBean.
     */
    fun loadStorySearchId(id: String) {
        StoryApi.getStorySearchId(id)
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : ErrorHandlingObserver<LoverInfo>() {
                    override fun onNext(data: LoverInfo) {
                        mutableStorySearchIdBean.value = data
                    }
                })

    }

    /**
     * 发布一个故事 网络请求
     */
    fun uploadStory(context: Context, content: String, zipFile: File, id: String) {
        StoryApi.uploadStory(content, zipFile, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                    // On success the server message is shown as a toast, the temporary zip is
                    // deleted, and true is posted.
                    override fun onNext(result: ApiResponse) {
                        UIUtils.showToast(result.message)
                        zipFile.delete()
                        mutableUploadResults.value = true
                    }

                    // Errors also delete the zip and post false, so the caller is always told the
                    // publish ended.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        zipFile.delete()
                        mutableUploadResults.value = false
                    }

                    //错误码 60003：按审核模式弹出不同的对话框
                    override fun onApiFailed(e: ApiException): Boolean {
                        // Code 60003 shows one of two real-person dialogs, depending on
                        // AppConfig's check mode, and returns false; all other codes return true.
                        if (e.code == 60003) {
                            val sysConfig = AppConfig.getInstance()
                            if (sysConfig.isCheckMode) {
                                CommonDialogs.showAuditRealPersonDialog(context)
                            } else {
                                CommonDialogs.showRealPersonImageDialog(context)
                            }
                            return false
                        }
                        return true
                    }

                    // The zip is deleted here as well before the default network-error handling
                    // runs.
                    override fun onNetworkError(e: NetworkException): Boolean {
                        zipFile.delete()
                        return super.onNetworkError(e)
                    }
                })
    }

    /**
     *发布一个 爱情故事
     */
    fun releaseStory(activity: FragmentActivity?, content: String, pics: List<String>, id: String) {
        // One or no entries returns at once, and nothing is posted to uploadResults.
        if (pics.size <= 1) return
        val zipFileList = ArrayList<File>()
        // The directory is emptied and recreated so the zip holds only this release's images.
        FileUtils.deleteRecursively(storyPicFile)
        FileUtils.ensureDir(storyPicFile)

        // Luban's get() runs synchronously, so compression happens on the io scheduler; renaming
        // and zipping run on the main thread. AutoDispose stops at ON_DESTROY.
        Flowable.just(pics)
                .observeOn(Schedulers.io())
                .map { compressImage(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Consumer<Throwable> {
                    //出错时不做处理
                })
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer<List<File>> {
                    it.forEachIndexed { i, file ->
                        //拼接，找到本地图片路径
                        val toPath = "$storyPicFile/$i" + file.absolutePath.substring(file.absolutePath.lastIndexOf("."))
                        // Compressed outputs already sit in storyPicFile, while files Luban
                        // skipped keep their original location and are copied in instead.
                        if (file.absolutePath.contains(storyPicFile)) {
                            FileUtils.copyFile(file.absolutePath, toPath, true)
                        } else {
                            FileUtils.copy(file.absolutePath, toPath)
                        }
                        zipFileList.add(File(toPath))
                    }
                    // The zip is written to the parent directory, so it is not inside the
                    // directory being zipped.
                    val outFilePath = "${File(storyPicFile).parent}/story.zip"//最后生成的文件路径
                    val zipFile = ZipUtil.zip(storyPicFile, outFilePath)

                    // A null from ZipUtil means the zip failed, and false is posted without
                    // uploading.
                    if (zipFile == null) {
                        mutableUploadResults.value = false
                    } else {
                        uploadStory(activity!!, content, zipFile, id)
                    }
                }, Consumer<Throwable> {
                    mutableUploadResults.value = false
                })
    }

    /**
     * 后台压缩图片
     */
    private fun compressImage(it: List<String>) = top.zibin.luban.Luban.with(UIUtils.getContext())
            .load(it)
            .ignoreBy(70)
            .setTargetDir(storyPicFile)
            .get()

    /**
     * Returns true for empty or gif MIME types.
     */
    private object GifFilter : Filter<String> {
        override fun filter(attributes: String?): Boolean {
            return TextUtils.isEmpty(attributes) || attributes!!.contains("gif")
        }
    }

    /**
     * 恢复 草稿
     */
    fun setPhoto(bean: StoryShare) {
        val cover = bean.cover
        //封面
        if (cover != null && File(cover).exists()) {
            val albumBean = AlbumBean()
            albumBean.path = cover
            mutablePhotoAlbums.value?.clear()
            mutablePhotoAlbums.value?.add(albumBean)
            mutablePhotoAlbums.value = mutablePhotoAlbums.value
        }

        val loverInfo = bean.loverInfo
        if (loverInfo != null) {
            mutableStorySearchIdBean.value = loverInfo
        }
        val attachments = bean.attachments
        //图片
        if (attachments != null) {
            mutablePhotoCover.value?.clear()
            for (attachment in attachments) {
                if (File(attachment).exists()) {
                    val albumBean = AlbumBean()
                    albumBean.path = attachment
                    mutablePhotoCover.value?.add(albumBean)
                }
            }
            // The empty slot is added back only below 9 images, matching the limit used when
            // deleting.
            if (mutablePhotoCover.value!!.size < 9) {
                mutablePhotoCover.value?.add(AlbumBean())
            }
            mutablePhotoCover.value = mutablePhotoCover.value
        }
    }

}
