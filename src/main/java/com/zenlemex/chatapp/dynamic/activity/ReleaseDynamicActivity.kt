package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Routers
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder
import com.zenlemex.chatapp.dynamic.viewmodel.ReleaseDynamicViewModel
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.llanyu.yll.R
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * Writes a picture moment: its text and up to nine pictures. Publishing hands both on through
 * ReleaseDynamicViewModel and closes the page with RESULT_OK; a moment with neither text nor a
 * picture is refused.
 */
@Route(path = Routers.Chat.CHAT_DYNAMIC_RELEASE)
class ReleaseDynamicActivity : BaseMFragmentActivity() {

    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ReleaseDynamicViewModel::class.java) }

    private val adapter = MultiTypeAdapter()

    override fun getLayoutRes(): Int = R.layout.activity_release_dynamic

    override fun initWidgets() {
        adapter.register(AlbumBean::class.java, DynamicPhotoBinder("", object : DynamicPhotoBinder.OnItemClickListener {
            override fun onPhotoClick(position: Int) = openBrowser(position)

            override fun onDeleteClick(position: Int) = viewModel.delPhoto(position, MAX_PICS)

            override fun onAddClick() = viewModel.openPhotoAlbum(MAX_PICS, this@ReleaseDynamicActivity, false, "")
        }))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
    }

    override fun setEventsListeners() {
        findViewById<android.view.View>(R.id.tvCancel).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.tvConfirm).setOnClickListener { release() }
        viewModel.photoAlbums.observe(this, Observer {
            adapter.items = it
            adapter.notifyDataSetChanged()
        })
        viewModel.finishCmd.observe(this, Observer { if (it == true) finish() })
    }

    override fun initData(savedInstanceState: Bundle?) = Unit

    private fun pictures(): List<AlbumBean> = viewModel.photoAlbums.value.orEmpty().filter { !it.path.isNullOrEmpty() }

    private fun release() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        if (content.isEmpty() && pictures().isEmpty()) {
            UiUtils.showToastRes(R.string.social_release_empty)
            return
        }
        viewModel.releaseDynamic(content)
        setResult(Activity.RESULT_OK)
        finish()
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
