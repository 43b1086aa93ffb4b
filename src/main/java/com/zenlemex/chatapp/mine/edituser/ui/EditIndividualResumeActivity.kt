/*
 * Lets the user write a personal introduction, attach one video or photo, and send it for review.
 * When the screen opens, initData restores a draft saved under per-user SpUtil keys, or falls back
 * to the stored profile text. It then pushes any saved video or image path into selteViewModel,
 * whose videoLiveData and photoAlbums observers switch between the video preview and the photo
 * grid. The save button is enabled only while there is text and a chosen video or a usable first
 * album entry. onBackPressed writes the current text, video path and first photo path back as the
 * draft.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.common.DialogUtils
import com.lormedex.calridex.common.setOftenClickListener
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.IndividualResumeProfile
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.ui.dialog.common.DialogBuilder
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder
import com.zenlemex.chatapp.dynamic.viewmodel.ReleaseDynamicViewModel
import com.zenlemex.chatapp.event.OnVideoReadyEvent
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity
import com.zenlemex.chatapp.mine.edituser.presenter.IndividualResumeViewModel
import com.zenlemex.util.FilterBlankInputFilter
import com.zenlemex.util.SpUtil
import com.llanyu.yll.R
import com.tencent.ugc.TXVideoInfoReader
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils
import java.util.ArrayList

/**
 * 个人简介 - 编辑页
 */
class EditIndividualResumeActivity : BaseMFragmentActivity() {
    /**
     * Minimum trimmed length SaveClickListener accepts before submitting; the same number is
     * passed into the "too short" message.
     */
    private val MINEDIT = 50
    /**
     * Upper bound given to FilterBlankInputFilter and the total shown by the character counter.
     */
    private val MAXEDIT = 300
    /**
     * Holds the dialog made by showLoading so hideLoading, called on success or on error, can
     * dismiss it.
     */
    private var progressBar: AlertDialog? = null

    /**
     * Supplies goodExamples for the "look" link and the submit call used by SaveClickListener.
     */
    private val viewModel: IndividualResumeViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(IndividualResumeViewModel::class.java)
    }

    /**
     * Owns the chosen media state (videoLiveData path and photoAlbums list) read by the observers,
     * the save check, the submission and the draft writer.
     */
    private val selteViewModel: ReleaseDynamicViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(ReleaseDynamicViewModel::class.java)
    }
    /**
     * Draft keys end with the current user id, read when the activity is created, so drafts of
     * different accounts do not mix; for id 42 the text key is "sp_individual_text_42".
     */
    private val SP_INDIVIDUAL_TEXT = "sp_individual_text_" + UserInfoConfig.getInstance().id
    private val SP_INDIVIDUAL_IMAGE = "sp_individual_image_" + UserInfoConfig.getInstance().id
    private val SP_INDIVIDUAL_VIDEO = "sp_individual_video_" + UserInfoConfig.getInstance().id
    private lateinit var adapter: MultiTypeAdapter

    companion object {
        /**
         * Status 0 marks a profile as under review (submitSuccessfully sets it), so the editor is
         * refused with a toast; a null profile or any other status opens it.
         */
        fun toActivity(activity: Activity) {
            //审核中就不允许上传
            if (UserInfoConfig.getInstance().profile != null
                && UserInfoConfig.getInstance().profile.status == 0
            ) {
                UiUtils.showToastRes(R.string.it_s_still_under_review)
            } else {
                activity.startActivity(
                    Intent(
                        activity,
                        EditIndividualResumeActivity::class.java
                    )
                )
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_edit_individual_resume

    override fun initWidgets() {
        // The guard avoids registering the same subscriber twice; registration is needed so
        // onMainEvent receives OnVideoReadyEvent from the video picker.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<TextView>(R.id.tvTitle)!!.text = getString(R.string.individual_resume)
        findViewById<TextView>(R.id.tvRightText)!!.text = getString(R.string.save)
        findViewById<RelativeLayout>(R.id.rlRightText)!!.visibility = View.VISIBLE
        // The counter first reads 0 of MAXEDIT; afterwards the filter callback passes MAXEDIT -
        // num, so num 120 gives 180 of 300.
        findViewById<TextView>(R.id.tvNum)!!.text =
            UiUtils.getString(R.string.text_count, 0, MAXEDIT)
        val etIntroduce = findViewById<EditText>(R.id.etIntroduce)!!
        // 限制最大字数，并显示剩余可输入字数
        etIntroduce.filters = arrayOf(FilterBlankInputFilter(MAXEDIT) { num ->
            findViewById<TextView>(R.id.tvNum)!!.text =
                UiUtils.getString(R.string.text_count, MAXEDIT - num, MAXEDIT)
        })
        // The save button depends on whether the text is empty, so its state is recomputed after
        // every edit.
        findViewById<EditText>(R.id.etIntroduce)!!.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    setRightTextColor()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        // Sets the initial button state before any media is restored; initRecyclerView must run
        // here because adapter is lateinit and the photoAlbums observer uses it.
        setRightTextColor()
        initRecyclerView()
    }

    /**
     * Enables rlRightText with dark text only when the untrimmed text is non-empty and either
     * videoLiveData has a value or photoAlbums is non-empty and its first entry's isNotEmpty()
     * returns true; otherwise it is disabled and grey, e.g. "hi" with no media stays disabled.
     */
    private fun setRightTextColor() {
        val tvRightText = findViewById<TextView>(R.id.tvRightText)!!
        val isSelectAlbum =
            selteViewModel.videoLiveData.value != null || (selteViewModel.photoAlbums.value != null && selteViewModel.photoAlbums.value!!.isNotEmpty() && selteViewModel.photoAlbums.value!![0].isNotEmpty())
        val view = findViewById<RelativeLayout>(R.id.rlRightText)!!
        if (isSelectAlbum && findViewById<EditText>(R.id.etIntroduce)!!.text.toString().isNotEmpty()) {
            view.isEnabled = true
            tvRightText.setTextColor(UiUtils.getColorById(R.color.a_text_color_333333))
        } else {
            view.isEnabled = false
            tvRightText.setTextColor(UiUtils.getColorById(R.color.a_text_color_999999))
        }
    }

    override fun setEventsListeners() {
        // Going through onBackPressed means the back arrow also saves the draft.
        findViewById<RelativeLayout>(R.id.rlBack)!!.setOnClickListener {
            onBackPressed()
        }

        findViewById<RelativeLayout>(R.id.rlRightText)!!.setOftenClickListener(block = SaveClickListener(this))

        // Opens the examples screen only once goodExamples holds a value, passing the list under
        // the "data" extra.
        findViewById<TextView>(R.id.tvLook)!!.setOftenClickListener {
            viewModel.goodExamples.value?.let {
                startActivity(Intent(this, LookIndividualResumeActivity::class.java).apply {
                    putParcelableArrayListExtra("data", it)
                })
            }
        }

        findViewById<ImageView>(R.id.ivDel)!!.setOftenClickListener {
            DialogBuilder(mActivity).setMessage(R.string.video_delete_comfirm).setGravity(Gravity.CENTER)
                .setNegativeButton(R.string.keep).setPositiveButton(R.string.delete)
                .setPositiveListener {
                    // Clearing the video sends a null path to videoLiveData, which shows the photo
                    // grid again.
                    selteViewModel.selectVideo(null)
                }.create().show()
        }

        // An empty or null path brings back the photo grid; any other path hides the grid and
        // reads the file with TXVideoInfoReader to get a cover image.
        selteViewModel.videoLiveData.observe(this, Observer {
            if (TextUtils.isEmpty(it)) {
                findViewById<RecyclerView>(R.id.recyclerPhoto)!!.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.flVideo)!!.visibility = View.GONE
                setRightTextColor()
            } else {
                findViewById<RelativeLayout>(R.id.flVideo)!!.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerPhoto)!!.visibility = View.GONE
                // 获取视频信息
                val videoFileInfo = TXVideoInfoReader.getInstance(mActivity).getVideoFileInfo(it)
                // On a failed read the toast is shown and the observer returns, so the video panel
                // stays visible with no cover, no click handler and no button update.
                if (videoFileInfo == null) {
                    UiUtils.showToastRes(R.string.choose_video_error)
                    return@Observer
                }
                setRightTextColor()
                findViewById<CornerImageView>(R.id.ivVideo)!!.setImageBitmap(videoFileInfo.coverImage)
                // The tap handler captures this path, so each new selection replaces it with one
                // for the new video.
                findViewById<RelativeLayout>(R.id.flVideo)!!.setOnClickListener(
                    VideoPlayClickListener(it)
                )
            }
        })

        // Every posted list replaces the adapter items wholesale, then the button state and grid
        // visibility are refreshed.
        selteViewModel.photoAlbums.observe(this, Observer {
            adapter.setItems(it)
            setRightTextColor()
            adapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.recyclerPhoto)!!.visibility = View.VISIBLE
        })

        // The "look" link is hidden when the server returns no examples.
        viewModel.goodExamples.observe(this, Observer {
            findViewById<TextView>(R.id.tvLook)!!.visibility =
                if (it.isNotEmpty()) View.VISIBLE else View.GONE
        })
    }

    /**
     * 提交成功：更新本地的个人简介内容并置为审核中，然后返回
     */
    private fun submitSuccessfully() {
        UiUtils.showToastRes(R.string.uploaded_successfully_and_submitted_for_review)
        // Without a profile, one is created with the trimmed text, status 0 and the other fields
        // null; otherwise content and status are updated, and toActivity then refuses to reopen
        // the editor.
        if (UserInfoConfig.getInstance().profile == null) {
            UserInfoConfig.getInstance().profile =
                IndividualResumeProfile(
                    findViewById<EditText>(R.id.etIntroduce)!!.text.toString()
                        .trim(), null, null, 0, null
                )
        } else {
            UserInfoConfig.getInstance().profile
                .setContent(findViewById<EditText>(R.id.etIntroduce)!!.text.toString().trim())
            UserInfoConfig.getInstance().profile.status = 0
        }
        hideLoading()
        // onBackPressed also saves the submitted text and media as the draft before finishing.
        onBackPressed()
    }

    override fun initData(savedInstanceState: Bundle?) {
        //文字
        val text = SpUtil
            .getString("cf_user", SP_INDIVIDUAL_TEXT)
        // A non-empty draft wins over the profile content; only the fallback branch moves the
        // cursor to the end.
        if (!text.isNullOrEmpty()) {
            findViewById<EditText>(R.id.etIntroduce)!!.setText(text)
        } else {
            val content = UserInfoConfig.getInstance().profile?.content ?: ""
            findViewById<EditText>(R.id.etIntroduce)!!.setText(content)
            findViewById<EditText>(R.id.etIntroduce)!!.setSelection(content.length)
        }
        findViewById<EditText>(R.id.etIntroduce)!!.requestFocus()
        //视频
        val videoPath = SpUtil.getString(
            "cf_user",
            SP_INDIVIDUAL_VIDEO
        )
        //图片
        val imagePath = SpUtil
            .getString("cf_user", SP_INDIVIDUAL_IMAGE)

        // The video draft takes priority: when both a video and an image path are stored, only the
        // video is restored.
        when {
            !videoPath.isNullOrEmpty() -> {
                selteViewModel.selectVideo(videoPath)
            }
            !imagePath.isNullOrEmpty() -> {
                // Restores the single saved photo path as the album list, which reaches the grid
                // through the photoAlbums observer.
                selteViewModel.setPhotoUrl(mutableListOf(imagePath), 1)
            }
        }
    }

    private fun initRecyclerView() {
        adapter = MultiTypeAdapter()
        val itemBinder =
            DynamicPhotoBinder("", object : DynamicPhotoBinder.OnItemClickListener {
                override fun onPhotoClick(view: Int) {
                    val intent = Intent(mActivity, ImageBrowserActivity::class.java)
                    val imageList: ArrayList<String> = ArrayList()
                    selteViewModel.photoAlbums.value!!.forEach {
                        val imageUrl: String? = if (!TextUtils.isEmpty(it.url)) {
                            it.url
                        } else if (!TextUtils.isEmpty(it.path)) {
                            it.path
                        } else {
                            null
                        }
                        if (!imageUrl.isNullOrEmpty()) {
                            val path = if (imageUrl.indexOf("://") == -1) {
                                "file://$imageUrl"
                            } else {
                                imageUrl
                            }
                            imageList.add(path)
                        }
                    }
                    intent.putExtra("image_url", imageList)
                    intent.putExtra("init_show_position", view)
                    intent.putExtra(ImageBrowserActivity.EXTRA_SHOW_DELETE, true)
                    intent.putExtra(ImageBrowserActivity.EXTRA_FOR_RESULT, true)
                    // Request code 102 is the one onActivityResult checks to apply deletions made
                    // in the browser.
                    startActivityForResult(intent, 102)
                }

                override fun onAddClick() {
                    selteViewModel.openPhotoAlbum(
                        1,
                        this@EditIndividualResumeActivity,
                        false,
                        ""
                    )
                }

                override fun onDeleteClick(view: Int) {
                    // Removal is delegated to selteViewModel, which posts the new list back to the
                    // photoAlbums observer.
                    selteViewModel.delPhoto(view, 1)
                }
            })
        adapter.register(AlbumBean::class.java, itemBinder)

        // Photos are laid out three per row, each AlbumBean bound by DynamicPhotoBinder.
        findViewById<RecyclerView>(R.id.recyclerPhoto)!!.layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerPhoto)!!.addItemDecoration(PhotoItemDecoration())
        findViewById<RecyclerView>(R.id.recyclerPhoto)!!.adapter = adapter
    }

    private fun showLoading() {
        // Each call stores a new dialog, replacing any earlier one held by progressBar.
        progressBar = DialogUtils.createWhiteLoadingDialog(this)
    }

    private fun hideLoading() {
        if (progressBar != null && progressBar!!.isShowing) {
            progressBar!!.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the image browser with data is forwarded, so deletions
        // made there reach the album list.
        if (requestCode == 102) {
            if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
                selteViewModel.deleteResult(data)
            }
        }
    }

    override fun onBackPressed() {
        // The draft is written on every exit path, including after a successful submit; the text
        // is stored trimmed.
        SpUtil.putString(
            "cf_user",
            SP_INDIVIDUAL_TEXT,
            findViewById<EditText>(R.id.etIntroduce)!!.text.toString().trim()
        )
        // Stores the current video path, which is null when none is chosen.
        SpUtil.putString(
            "cf_user",
            SP_INDIVIDUAL_VIDEO,
            selteViewModel.videoLiveData.value
        )
        // The image draft is the path of the first album entry, or null when photoAlbums holds no
        // list.
        val imagePath = (
                if (selteViewModel.photoAlbums.value == null) {
                    null
                } else selteViewModel.photoAlbums.value?.get(0)
                )?.path
        SpUtil.putString(
            "cf_user",
            SP_INDIVIDUAL_IMAGE,
            imagePath
        )
        super.onBackPressed()
    }

    /**
     * 保存: the text needs at least MINEDIT characters; it goes up with the chosen video, else with
     * the first photo, and the page closes once the server has taken it for review.
     */
    class SaveClickListener(private val activity: EditIndividualResumeActivity) : (View) -> Unit {
        override fun invoke(v: View) {
            // The length check uses the trimmed text, so surrounding spaces do not count toward
            // MINEDIT.
            val content = activity.findViewById<EditText>(R.id.etIntroduce)!!.text.toString().trim()
            if (content.length < activity.MINEDIT) {
                UiUtils.showToast(activity.getString(R.string.individual_resume_too_short, activity.MINEDIT))
                return
            }
            activity.showLoading()
            // picPath is null when there is no album list or it is empty; both it and the video
            // path are sent as they are.
            val picPath = activity.selteViewModel.photoAlbums.value?.firstOrNull()?.path
            activity.viewModel.submit(content, picPath, activity.selteViewModel.videoLiveData.value)
                .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                    // Success clears the loading dialog inside submitSuccessfully, which also
                    // closes the page.
                    override fun onNext(t: ApiResponse) {
                        activity.submitSuccessfully()
                    }

                    override fun onError(e: Throwable) {
                        // The dialog is dismissed before ErrorHandlingObserver handles the error,
                        // leaving the page open for another try.
                        activity.hideLoading()
                        super.onError(e)
                    }
                })
        }
    }

    /** Plays the chosen video full screen. */
    class VideoPlayClickListener(private val path: String?) : View.OnClickListener {
        override fun onClick(v: View) {
            // Starts the player from the clicked view's context, so the listener keeps no activity
            // reference.
            v.context.startActivity(Intent(v.context, VideoPlayerActivity::class.java).putExtra("key_video_url", path))
        }
    }

    override fun onDestroy() {
        // Balances the registration in initWidgets so a destroyed activity stops receiving events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because the selection drives observers that change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnVideoReadyEvent) {
        // 选择视频返回
        if (event.videoPath.isNullOrEmpty()) {
            // A null or empty path from the picker is treated as clearing the video, which shows
            // the photo grid again.
            selteViewModel.selectVideo(null)
        } else {
            selteViewModel.selectVideo(event.videoPath)
        }
    }
}
