/*
 * Builds and sends one moment. Picked pictures live in ReleaseDynamicViewModel's photoAlbums,
 * which the grid observes. A picked video is sent to SelectedVideoActivity instead, which answers
 * through a VideoSelectedEvent that sets the view model's video. release checks that something was
 * written or picked, then either has the view model publish or posts the video with a cover frame,
 * and closes. EventBus registration lasts from initWidgets to onDestroy.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Routers
import com.tencent.ugc.TXVideoInfoReader
import com.yanzhenjie.album.AlbumFile
import com.zenlemex.chatapp.dynamic.DynamicPathsKt
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder
import com.zenlemex.chatapp.dynamic.viewmodel.ReleaseDynamicViewModel
import com.zenlemex.chatapp.event.PublishVideoMomentEvent
import com.zenlemex.chatapp.event.VideoSelectedEvent
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.llanyu.yll.R
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream
import tv.zenlemex.core.util.UiUtils

/**
 * Writes a moment: its text and up to nine pictures, or one video, which is cut on
 * SelectedVideoActivity first. Publishing hands a picture moment on through ReleaseDynamicViewModel,
 * a video moment with PublishVideoMomentEvent, and closes the page with RESULT_OK; a moment with
 * neither text, a picture nor a video is refused.
 */
@Route(path = Routers.Chat.CHAT_DYNAMIC_RELEASE)
class ReleaseDynamicActivity : BaseMFragmentActivity() {

    /**
     * NewInstanceFactory builds the view model with its no-argument constructor; it lives as long
     * as this activity, across rotation.
     */
    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ReleaseDynamicViewModel::class.java) }

    private val adapter = MultiTypeAdapter()

    override fun getLayoutRes(): Int = R.layout.activity_release_dynamic

    override fun initWidgets() {
        EventBus.getDefault().register(this)
        // Every binder action passes MAX_PICS, the same limit of nine pictures.
        adapter.register(AlbumBean::class.java, DynamicPhotoBinder("", object : DynamicPhotoBinder.OnItemClickListener {
            override fun onPhotoClick(position: Int) = openBrowser(position)

            override fun onDeleteClick(position: Int) = viewModel.delPhoto(position, MAX_PICS)

            override fun onAddClick() = viewModel.openPhotoAlbum(MAX_PICS, this@ReleaseDynamicActivity, false, "")
        }))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Three columns, so nine pictures fill three rows.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
    }

    override fun setEventsListeners() {
        findViewById<android.view.View>(R.id.tvCancel).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.tvConfirm).setOnClickListener { release() }
        viewModel.photoAlbums.observe(this, Observer {
            // A video among the picks empties the picture list and opens SelectedVideoActivity
            // with its path instead of showing the picks.
            val video = it.firstOrNull { album -> album.mediaType == AlbumFile.TYPE_VIDEO && !album.path.isNullOrEmpty() }
            if (video != null) {
                viewModel.setPhoto(emptyList(), MAX_PICS)
                startActivity(Intent(this, SelectedVideoActivity::class.java).putExtra("path", video.path))
                return@Observer
            }
            adapter.items = it
            adapter.notifyDataSetChanged()
        })
        // Only a true value closes the page; false or null does nothing.
        viewModel.finishCmd.observe(this, Observer { if (it == true) finish() })
    }

    override fun initData(savedInstanceState: Bundle?) = Unit

    /**
     * Entries with a null or empty path are left out, both for the empty check and for the
     * browser's list.
     */
    private fun pictures(): List<AlbumBean> = viewModel.photoAlbums.value.orEmpty().filter { !it.path.isNullOrEmpty() }

    private fun release() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        val video = viewModel.videoLiveData.value
        // Example: text of only spaces trims to empty, and with no picture and no video the toast
        // shows and the page stays open.
        if (content.isEmpty() && pictures().isEmpty() && video.isNullOrEmpty()) {
            UiUtils.showToastRes(R.string.social_release_empty)
            return
        }
        // With a video, the text is posted together with the video and its cover; otherwise
        // releaseDynamic gets the text.
        if (video.isNullOrEmpty()) viewModel.releaseDynamic(content)
        else EventBus.getDefault().post(PublishVideoMomentEvent(content, video, coverOf(video)))
        // RESULT_OK is set before the publish finishes; the page does not wait for it.
        setResult(Activity.RESULT_OK)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoSelected(event: VideoSelectedEvent) = viewModel.selectVideo(event.videoPath)

    /** The video's first frame saved as the moment's cover; null when the video can't be read. */
    private fun coverOf(video: String): String? {
        // No readable video info, or no first frame, gives a null cover.
        val frame = TXVideoInfoReader.getInstance(this).getVideoFileInfo(video)?.coverImage ?: return null
        val cover = File(DynamicPathsKt.getVideoDirPath(), DynamicPathsKt.CoverFilename)
        // Each cover is written to the same file name, replacing the last one; use closes the
        // stream even if compress fails.
        FileOutputStream(cover).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return cover.path
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun openBrowser(position: Int) {
        val paths = ArrayList(pictures().map { "file://" + it.path })
        val intent = Intent(this, ImageBrowserActivity::class.java)
        intent.putExtra("image_url", paths)
        intent.putExtra("init_show_position", position)
        intent.putExtra(ImageBrowserActivity.EXTRA_SHOW_DELETE, true)
        startActivityForResult(intent, REQUEST_BROWSE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_BROWSE && resultCode == Activity.RESULT_OK && data != null) {
            // Only an OK result with data carries deletions for the view model to apply.
            viewModel.deleteResult(data)
        }
    }

    companion object {
        private const val MAX_PICS = 9
        private const val REQUEST_BROWSE = 102

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ReleaseDynamicActivity::class.java), requestCode)
        }
    }
}
