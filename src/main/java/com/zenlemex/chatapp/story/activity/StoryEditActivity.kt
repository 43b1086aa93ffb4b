/*
 * Connects the story editor's views to StoryEditViewModel. Taps start the partner lookup, the
 * picture pickers and publishing, and four LiveData streams feed the results back into the views.
 * The partner, cover and photos live only in the view model's LiveData, and release() reads their
 * current values instead of keeping copies in the activity. Publishing disables the release button
 * until uploadResults answers, and only a true answer closes the screen.
 */
package com.zenlemex.chatapp.story.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderFacade
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.story.viewmodel.StoryEditViewModel
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

/**
 * Writing a love story: its text, the partner (found by id), a cover and up to nine photos. The
 * story is published through StoryEditViewModel; a published story closes the screen with
 * RESULT_OK.
 */
class StoryEditActivity : BaseMFragmentActivity() {

    /**
     * Created on first use. NewInstanceFactory builds StoryEditViewModel through its no-argument
     * constructor, and the provider returns the same instance for this activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(StoryEditViewModel::class.java)
    }

    override fun getLayoutRes(): Int = R.layout.activity_story_edit

    override fun initWidgets() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            // The id is trimmed, so an id made only of spaces counts as empty and shows the same
            // need-a-partner toast as release().
            val id = findViewById<EditText>(R.id.etLoverId).text.toString().trim()
            if (id.isEmpty()) {
                UiUtils.showToastRes(R.string.story_edit_need_lover)
            } else {
                viewModel.clearIdBean()
                viewModel.loadStorySearchId(id)
            }
        }
        // The view model keeps the single cover in photoAlbums and the photos in photoCover.
        findViewById<TextView>(R.id.tvAddCover).setOnClickListener { viewModel.openPhotoAlbum(1, this, true) }
        findViewById<TextView>(R.id.tvAddPhotos).setOnClickListener { viewModel.openPhotoAlbum(9, this, false) }
        // The button is disabled while a story is being sent, so a second tap sends nothing.
        findViewById<TextView>(R.id.tvRelease).setOnClickListener { release() }
        // A null partner empties the name and the head picture, so the previous partner's picture
        // does not stay on screen.
        viewModel.storySearchIdBean.observe(this, Observer { lover ->
            findViewById<TextView>(R.id.tvLoverName).text = lover?.nickname ?: ""
            val head = findViewById<ImageView>(R.id.ivLoverHead)
            if (lover != null) {
                ImageLoaderFacade.getInstance().load(this, head, lover.headPic)
            } else {
                head.setImageDrawable(null)
            }
        })
        viewModel.photoAlbums.observe(this, Observer { showPictures(R.id.llCover, it) })
        viewModel.photoCover.observe(this, Observer { showPictures(R.id.llPhotos, it) })
        // Any answer re-enables the release button. A false or null answer leaves the screen open
        // with its content, so the user can try again.
        viewModel.uploadResults.observe(this, Observer { published ->
            findViewById<TextView>(R.id.tvRelease).isEnabled = true
            if (published == true) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Keeps only real paths. For example, beans with the paths "a.jpg", null and "" give
     * ["a.jpg"], and a null list gives an empty list.
     */
    private fun paths(list: List<AlbumBean>?): List<String> =
            list?.mapNotNull { it.path }?.filter { it.isNotEmpty() } ?: emptyList()

    /**
     * Rebuilds the row from scratch on every change, so removed pictures disappear. Each thumbnail
     * is a square of the social_story_thumb size, and the row is hidden when no path remains.
     */
    private fun showPictures(containerId: Int, list: List<AlbumBean>?) {
        val container = findViewById<LinearLayout>(containerId)
        container.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.social_story_thumb)
        paths(list).forEach { path ->
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(size, size)
            // The gap is an eighth of the thumbnail size; for example, 80px thumbnails get a 10px
            // gap.
            params.marginEnd = size / 8
            container.addView(image, params)
            ImageLoaderFacade.getInstance().load(this, image, path)
        }
        container.visibility = if (container.childCount == 0) View.GONE else View.VISIBLE
    }

    private fun release() {
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        val lover = viewModel.storySearchIdBean.value
        val cover = paths(viewModel.photoAlbums.value)
        val photos = paths(viewModel.photoCover.value)
        // The checks run in this order and stop at the first failure: the text, then the partner,
        // then the pictures. A cover and at least one photo are both required.
        when {
            content.isEmpty() -> UiUtils.showToastRes(R.string.story_edit_need_content)
            lover == null -> UiUtils.showToastRes(R.string.story_edit_need_lover)
            cover.isEmpty() || photos.isEmpty() -> UiUtils.showToastRes(R.string.story_edit_need_pictures)
            else -> {
                // The cover goes first, then the photos, all in one zip.
                findViewById<TextView>(R.id.tvRelease).isEnabled = false
                viewModel.releaseStory(this, content, cover + photos, lover.uid)
            }
        }
    }
}
