/*
 * Lets the user pick an avatar and a name, then creates a family from them on the server. The
 * album picker sends the chosen photo to cropping, and onActivityResult stores the cropped path in
 * imageUri and shows a preview. A text watcher keeps mNickname in step with the name field. Both
 * paths call checkParams, which marks the complete button selected once both values are usable.
 * The button's click handler checks the inputs again, uploads through FamilyRepository behind a
 * loading dialog, and on success returns RESULT_OK and finishes.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoaderFacade as ImageLoaderUtil
import com.gj.basemodule.ui.widget.BindClearEditText
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.BitmapUtils
import com.zenlemex.chatapp.d.FamilyRepository
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.login.dp
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.api.widget.Widget
import java.io.File
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.UiUtils
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import com.gj.basemodule.select_photo.SelectPhotoHelper
import com.gj.basemodule.select_photo.SelectPhotoUtils

class CreateFamilyActivity : FamilyBaseActivity() {


    /**
     * Local path of the cropped avatar, set only from a crop result in onActivityResult; it stays
     * null until then, which blocks submission.
     */
    private var imageUri: String? = null
    /**
     * Latest text of the name field, copied in afterTextChanged.
     */
    private var mNickname: String? = null
    override fun initWidgets() {
        // Only a hint of exactly six characters is recolored: indices 0 to 1 get the first color
        // and indices 2 to 5 get the second, so the text splits 2 + 4.
        if (findViewById<TextView>(R.id.tvAvatarTips).text.length == 6) {
            val first = findViewById<TextView>(R.id.tvAvatarTips).text.subSequence(0, 2)
            val sencond = findViewById<TextView>(R.id.tvAvatarTips).text.subSequence(2, 6)
            val builder = SpannableStringBuilder()
            val color1 = UiUtils.getColorById(R.color.a_bg_color_cccccc)
            val color2 = UiUtils.getColorById(R.color.color_FF7166F9)
            val span1 = SpannableString(first.toString())
            span1.setSpan(
                ForegroundColorSpan(color1), 0, first.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val span2 = SpannableString(sencond.toString())
            span2.setSpan(
                ForegroundColorSpan(color2), 0, sencond.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(span1)
            builder.append(span2)
            findViewById<TextView>(R.id.tvAvatarTips).text = builder
            findViewById<NormalButton>(
                R.id.btn_complete
            ).isSelected = false
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<FrameLayout>(R.id.flSelectPhoto).setOnClickListener {
            showGetPhotoDialog()
        }
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            findViewById<BindClearEditText>(R.id.edtNickname).setText("")
        }
        findViewById<BindClearEditText>(R.id.edtNickname).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit updates mNickname before checkParams runs, so the button state reflects
            // the new text; the delete icon is shown only while the name is non-empty.
            override fun afterTextChanged(s: Editable?) {
                mNickname = s.toString()
                checkParams()
                if (mNickname.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
                }
            }
        })
        findViewById<NormalButton>(
            R.id.btn_complete
        ).setOnClickListener {
            // Without an image the tap does nothing and shows no toast; the button's selected
            // state is not consulted, so every rule is checked again here.
            if (imageUri.isNullOrEmpty()) {
                return@setOnClickListener
            }
            // Names need at least two characters: "A" is rejected with a toast, while "AB" passes.
            if (mNickname.isNullOrEmpty() || mNickname!!.length < 2) {
                UiUtils.showToastRes(R.string.family_name_length_limit)
                return@setOnClickListener
            }
            // The larger screen side bounds decoding, e.g. a 1080×2340 screen gives 2340.
            val size = if (Constants.metrics.heightPixels > Constants.metrics.widthPixels) {
                Constants.metrics.heightPixels
            } else {
                Constants.metrics.widthPixels
            }
            // Dimension checks apply only to local paths; a value containing "http" goes straight
            // to upload.
            if (!TextUtils.isEmpty(imageUri) && !imageUri!!.contains("http")) {
                val bitmap = BitmapUtils.decodeFileScaled(imageUri, size)
                if (bitmap == null) {
                    UiUtils.showToastRes(R.string.family_crop_image_none)
                    return@setOnClickListener
                }
                val height = bitmap.height
                val width = bitmap.width
                // headPicSize is read as "minWidth,minHeight"; with "400,300", a decoded 350×800
                // image fails because 350 < 400. Both parts are parsed with toInt, so the setting
                // must hold two integers.
                AppConfig.getInstance().headPicSize.split(",").let { parts ->
                    val minW = parts[0].toInt()
                    val minH = parts[1].toInt()
                    if (height < minH || width < minW) {
                        UiUtils.showToastRes(R.string.family_crop_image_no_500)
                        return@setOnClickListener
                    }
                }
            }
            showLoadingDialog()

            // The request is bound to ON_DESTROY through AutoDispose, so its callbacks stop once
            // the activity is destroyed.
            FamilyRepository.getInstance().createFamily(File(imageUri!!), mNickname)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<FamilyCreateResponse>() {
                // The loading dialog is hidden here on error, and in onNext on success.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoading()
                }
                override fun onApiFailed(e: ApiException?): Boolean {
                    return when {
                        // Code 60003 opens a real-person dialog, using the audit variant when
                        // check mode is on, and returns false instead of deferring to the base
                        // handling; every other failure goes to super.
                        e != null && e.code == 60003 -> {
                            if (AppConfig.getInstance().isCheckMode) {
                                CommonDialogs.showAuditRealPersonDialog(activity)
                            } else {
                                CommonDialogs.showRealPersonImageDialog(activity)
                            }
                            false
                        }
                        else -> super.onApiFailed(e)
                    }
                }
                // Success reports RESULT_OK to the caller before finishing.
                override fun onNext(t: FamilyCreateResponse) {
                    // 成功
                    hideLoading()
                    UiUtils.showToastRes(R.string.family_create_success)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        }
    }

    /**
     * Opens the album for a single image with the camera available; images whose MIME type is
     * empty or contains gif are hidden. The first picked path is sent to cropping, and the crop
     * result arrives in onActivityResult.
     */
    private fun showGetPhotoDialog() {
        Album.image(this)
            .multipleChoice()
            .filterMimeType { TextUtils.isEmpty(it) || it.contains("gif") }
            .afterFilterVisibility(false)
            .selectCount(1)
            .columnCount(4)
            .camera(true)
            .widget(
                Widget.newDarkBuilder(this)
                    .title("相册")
                    .build()
            )
            .onResult { result ->
                if (result.isNotEmpty()) {
                    SelectPhotoHelper.cropPhoto(activity, result[0].path, true)
                }
            }
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop that carries data is accepted; the path comes from the image_path
        // extra and may still be null.
        if (requestCode == SelectPhotoUtils.REQUEST_CROP && resultCode == Activity.RESULT_OK && data != null) {
            imageUri = data.getStringExtra("image_path")
            ImageLoaderUtil.getInstance().loadRounded(
                this,
                findViewById<ImageView>(R.id.ivAvatar),
                imageUri,
                5.dp
            )
            checkParams()
        }
    }

    /**
     * The button is selected only when the name has two or more characters and an image path is
     * set, which matches the click checks apart from the local dimension test.
     */
    private fun checkParams() {
        findViewById<NormalButton>(
            R.id.btn_complete
        ).isSelected = !mNickname.isNullOrEmpty() && mNickname!!.length > 1 && !imageUri.isNullOrEmpty()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_create_family
    }

}
