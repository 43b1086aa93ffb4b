/*
 * Collects a new user's nickname, birthday, gender, avatar and optional invite code, and stores
 * each value in InitInfoViewModel683 as it changes. After each change, judgeCanSubmit decides
 * whether Confirm is enabled. The avatar goes through these steps in order: storage permission,
 * album pick, a minimum size check, crop, and onActivityResult, which stores the cropped path.
 * Confirm hands off to the view model, and three of its LiveData streams drive the rest:
 * onCompleteClick may ask for an avatar, confirmStateChange controls loading, toasts, a broadcast
 * and navigation, and localData keeps a cached copy of the draft. Pressing back saves the draft,
 * and onResume restores the nickname and avatar from it once.
 */
package com.zenlemex.login.activitys

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.select_photo.PhotoSelectHelper
import com.gj.basemodule.select_photo.SelectPhotoUtils
import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.AppFlavorUtils
import com.gj.basemodule.utils.DateUtil
import com.zenlemex.login.ActivityStack
import com.zenlemex.login.InitInfoViewModel683
import com.zenlemex.login.R
import com.zenlemex.login.dialog.DatePickerHelper
import com.zenlemex.login.dp
import com.zenlemex.login.model.InitInfoLocalData
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.activity_init_user_info_683.*
import tv.zenlemex.core.util.UiUtils
import java.io.IOException

//昵称，生日，性别，头像 填写
class InitUserInfoActivity683 : LoginBaseActivity() {

    /**
     * Starts at 0 until a gender is chosen; changeGender sets 1 for the male image and 2 for the
     * female image, and judgeCanSubmit keeps Confirm disabled while it is 0.
     */
    private var gender = 0

    /**
     * Holds the draft from getTempData in initData, then is replaced by each localData emission;
     * its gender and filePath decide the avatar prompt, the success toast and, for gender 2,
     * whether Confirm is enabled.
     */
    private var localData: InitInfoLocalData? = null

    /**
     * Assigned in initViews; every listener and initData read it, so initViews has to run before
     * them or the lateinit access throws.
     */
    private lateinit var viewModel: InitInfoViewModel683

    /**
     * Stays true until onResume finds a non-null draft, so restoring is retried on every resume
     * until a draft exists and never after that.
     */
    private var isFirst = true

    override fun getLayoutId() = R.layout.activity_init_user_info_683

    override fun initListeners() {
        findViewById<ImageView>(R.id.ivLeftImage).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.imgMale).setOnClickListener { changeGender(true) }
        findViewById<ImageView>(R.id.imgFemale).setOnClickListener { changeGender(false) }
        findViewById<CornerImageView>(R.id.ivAvatar).setOnClickListener { requestStoragePermission() }
        findViewById<TextView>(R.id.tvBirthday).setOnClickListener { onBirthdayClick() }
        findViewById<TextView>(R.id.tvRandom).setOnClickListener {
            findViewById<EditText>(R.id.edtNickname).setText(viewModel.getRandomNickname())
            // Puts the caret after the random nickname and stores the untrimmed text; the
            // TextWatcher fired by setText also stores a trimmed copy.
            findViewById<EditText>(R.id.edtNickname).setSelection(findViewById<EditText>(R.id.edtNickname).text.length)
            viewModel.setNickname(findViewById<EditText>(R.id.edtNickname).text.toString())
        }
        viewModel.randomNicknameSuccess.observe(this, Observer {
            //第三方登录时不填充昵称
            if (edtNickname.text.isEmpty() && !viewModel.isThreePartLogin()) {
                edtNickname.setText(it)
            }
        })
        edtNickname.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // Stores the nickname trimmed, so "  Ann " is saved as "Ann"; judgeCanSubmit tests
                // the raw text, so whitespace-only input still enables Confirm, and the click
                // handler checks for that case itself.
                viewModel.setNickname(edtNickname?.text.toString().trim())
                judgeCanSubmit()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // An empty field and a whitespace-only field each get their own toast, and both return
            // before the view model is called.
            if (edtNickname.text.isEmpty()) {
                UiUtils.showToast(getString(R.string.please_input_your_nickname))
            } else {
                var nickname = edtNickname.text.toString()
                if (nickname.trim().isEmpty()) {
                    UiUtils.showToastRes(R.string.dont_input_space)
                    return@setOnClickListener
                }
                // The invite code is read once, trimmed, at submit time rather than tracked as it
                // is typed.
                viewModel.setInviteCode(etInvite.text.toString().trim())

                viewModel.complete()
            }
        }
        viewModel.localData.observe(this, Observer {
            localData = it
        })
        viewModel.onCompleteClick.observe(this, Observer {
            if (localData != null) {
                // For gender 2 with no avatar, outside check mode, a dialog is shown whose confirm
                // button requests storage and opens the album; the return skips confirmEdit, so
                // the user must press Confirm again. Gender 1 without an avatar continues and only
                // gets a reminder toast after success.
                if (localData!!.gender == 2 && TextUtils.isEmpty(localData!!.filePath) && !AppConfig.getInstance().isCheckMode) {
                    DialogBuilder(this).setMessage(R.string.please_update_avatar_for_more_follow).setCanceledOnTouchOutside(true).setConfirmText(R.string.confirm_1).setCancelable(true)
                            .setOnConfirmClickListener(View.OnClickListener {
                                AndPermission.with(this)
                                        .runtime()
                                        .permission(*Permission.Group.STORAGE)
                                        .onGranted {
                                            PhotoSelectHelper.openAlbum(activity) { result -> selectSuccess(result) }
                                        }
                                        .onDenied { showNoStoragePermissionDialog() }
                                        .rationale { _, _, executor -> executor.execute() }
                                        .start()
                            }).build().show()
                    return@Observer
                }
            }
            // Reached in every case that does not take the avatar prompt above, including when
            // localData is null.
            viewModel.confirmEdit()
        })
        viewModel.confirmStateChange.observe(this, Observer {
            // STATE_START shows loading and the other states hide it; STATE_FINISH also closes both
            // login screens plus this one.
            when (it) {
                InitInfoViewModel683.STATE_FINISH -> {
                    hideLoading()
                    ActivityStack.getInstance().finishByName(LoginActivity::class.java.name)
                    ActivityStack.getInstance().finishByName(Login2Activity::class.java.name)
                    finish()
                }
                InitInfoViewModel683.STATE_ERROR -> hideLoading()
                InitInfoViewModel683.STATE_START -> showLoading()
                InitInfoViewModel683.STATE_SUCCESS -> {
                    hideLoading()
                    // Only gender 1 with no file path gets the avatar reminder; every other case,
                    // including a null localData, gets the success message.
                    if (localData != null) {
                        if (TextUtils.isEmpty(localData!!.filePath)) {
                            if (localData!!.gender == 1) {
                                UiUtils.showToastRes(R.string.update_avatar_for_more_follow)
                            } else {
                                UiUtils.showToastRes(R.string.complete_user_success)
                            }
                        } else {
                            UiUtils.showToastRes(R.string.complete_user_success)
                        }
                    } else {
                        UiUtils.showToastRes(R.string.complete_user_success)
                    }

                    //发广播，登录状态发生变化
                    val intent = Intent("login_status_change_action")
                    // Restricting the broadcast to this app's package keeps other apps' receivers
                    // from getting it.
                    intent.setPackage(applicationContext.packageName)
                    applicationContext.sendBroadcast(intent)

                    // The clear-task and new-task flags make ChatMainActivity the root of a fresh
                    // task, and finishAll then closes any tracked activities still open.
                    ARouter.getInstance().build("/chat/ChatMainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                    ActivityStack.getInstance().finishAll()
                }
            }
        })
    }

    /**
     * showToast defaults to true for user taps; restores done in code pass false so no toast
     * appears.
     */
    private fun changeGender(isMale: Boolean, showToast: Boolean = true) {
        findViewById<ImageView>(R.id.imgMale).isSelected = isMale
        findViewById<ImageView>(R.id.imgFemale).isSelected = !isMale
        gender = if (isMale) 1 else 2
        viewModel.setGender(gender)
        if(showToast) {
            UiUtils.showToastRes(R.string.a_userinfo_input_sex_not_modify)
        }
        judgeCanSubmit()

    }

    fun judgeCanSubmit() {
        //所有项都填了 才算完成
        val confirm = findViewById<TextView>(R.id.btnConfirm)
        // Birthday presence; initData always puts either a saved or a default date here.
        val ccode = !findViewById<TextView>(R.id.tvBirthday).text.isNullOrEmpty()
        val nick = !findViewById<EditText>(R.id.edtNickname).text.isNullOrEmpty()
        confirm.isEnabled = when (gender) {
            1 -> ccode && nick
            2 -> if (AppConfig.getInstance().isCheckMode) {
                ccode && nick
            } else {
                // For gender 2 outside check mode, Confirm is also enabled only once the cached
                // localData carries a non-empty filePath.
                ccode && nick && localData?.filePath.isNullOrEmpty()
                        .not()

            }
            else -> false
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The extra defaults to false when the launching Intent lacks it.
        val isThree = intent.getBooleanExtra("isThree", false)
        viewModel.setThreePartLogin(isThree)

        localData = viewModel.getTempData()

        // An empty saved birthday is replaced by the view model's default, which is stored too so
        // the field and the view model agree.
        if (localData?.birthday.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvBirthday).text = viewModel.getDefaultBirthday()
            viewModel.setBirthday(findViewById<TextView>(R.id.tvBirthday).text.toString())
        } else {
            findViewById<TextView>(R.id.tvBirthday).text = localData?.birthday
        }
        // The male-only flavor hides the gender controls and silently forces gender 1.
        if (AppFlavorUtils.isMaleOnly()) {
            findViewById<TextView>(R.id.tvGender).visibility = View.GONE
            findViewById<ImageView>(R.id.imgMale).visibility = View.GONE
            findViewById<ImageView>(R.id.imgFemale).visibility = View.GONE
            findViewById<TextView>(R.id.tvHint).visibility = View.GONE
            changeGender(true, false)
        } else {
            // A saved gender of 0 leaves both images unselected and Confirm disabled until the
            // user taps one.
            if (localData != null && localData!!.gender != 0) {
                changeGender(localData!!.gender == 1, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //页面第一次显示 才读本地保存的用户数据
        if (!isFirst) return
        var temp = viewModel.getTempData()
        if (temp != null) {
            isFirst = false
            // A saved nickname wins; otherwise a third-party login falls back to the nickname in
            // UserInfoConfig, and if neither exists the field is left as is.
            if (!TextUtils.isEmpty(temp.nickName)) {
                edtNickname.setText(temp.nickName)
                edtNickname.setSelection(edtNickname.text.length)
            } else if (viewModel.isThreePartLogin() && !TextUtils.isEmpty(com.gj.basemodule.model.UserInfoConfig.getInstance().nickname)) {
                edtNickname.setText(com.gj.basemodule.model.UserInfoConfig.getInstance().nickname)
                edtNickname.setSelection(edtNickname.text.length)
            }

            if (!TextUtils.isEmpty(temp.filePath)) {
                // Restores the saved avatar with a plain load, while a fresh crop is shown with
                // loadRounded.
                ImageLoaderFacade.getInstance().load(this, ivAvatar, temp.filePath)
            }
        }
    }

    override fun initViews() {
        viewModel = ViewModelProvider(this).get(InitInfoViewModel683::class.java)

        // The invite code row is shown only when the flavor enables invite codes.
        if (AppFlavorUtils.isInviteCodeEnabled()) {
            group_invite.visibility = View.VISIBLE
        } else {
            group_invite.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop is handled; a cancelled crop leaves the avatar and button text
        // unchanged.
        if (requestCode == SelectPhotoUtils.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            data?.let {
                val path = it.getStringExtra("image_path")
                viewModel.setPhoto(path)
                    ImageLoaderFacade.getInstance().loadRounded(this, findViewById<CornerImageView>(R.id.ivAvatar), path, 5.dp)
                    findViewById<TextView>(R.id.tvUpload).text = UiUtils.getString(R.string.login_change_avatar)
                    // Re-applies gender without a toast, which also reruns judgeCanSubmit so
                    // Confirm reflects the new avatar.
                    if (AppFlavorUtils.isMaleOnly()) {
                        changeGender(true, false)
                    } else {
                        if (localData != null && localData!!.gender != 0) {
                            changeGender(localData!!.gender == 1, false)
                        }
                    }
            }
        }
    }

    private fun showNoStoragePermissionDialog() {
        CommonDialog.DialogBuilder(activity).setMessage(R.string.no_storage_permission_for_upload).setCancelable(true).build().show()
    }

    private fun requestStoragePermission() {
        AndPermission.with(this)
                .runtime()
                .permission(*Permission.Group.STORAGE)
                .onGranted {
                    PhotoSelectHelper.openAlbum(activity) { result -> selectSuccess(result) }
                }
                .onDenied { showNoStoragePermissionDialog() }
                .rationale { _, _, executor -> executor.execute() }
                .start()
    }

    /**
     * Only the first picked file is used and an empty list does nothing. A file that cannot be
     * decoded is dropped silently. An image smaller than headPicSize in either dimension gets a
     * toast and no crop; for example, with "640,480", a 600x800 image fails because 600 < 640.
     */
    fun selectSuccess(result: ArrayList<AlbumFile>) {
        if (result.size > 0) {
            try {
                val str = result[0].path
                val bitmap = BitmapFactory.decodeFile(str)
                if (bitmap == null) {
                    return
                }
                val headPicSize = AppConfig.getInstance().headPicSize
                // headPicSize is read as "width,height": index 0 is compared with the width and
                // index 1 with the height.
                val sizeStrArr = headPicSize.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val sizeArr = intArrayOf(Integer.parseInt(sizeStrArr[0]), Integer.parseInt(sizeStrArr[1]))

                if (bitmap.height < sizeArr[1] || bitmap.width < sizeArr[0]) {
                    UiUtils.showToastRes(R.string.crop_image_no_500)
                    return
                }
                PhotoSelectHelper.startCrop(activity, result[0].path, true)

            } catch (e: IOException) {
                e.printStackTrace()
                // On IOException the crop is still started with the same path, so the size check
                // is skipped.
                PhotoSelectHelper.startCrop(activity, result[0].path, true)
            }

        }
    }

    private fun onBirthdayClick() {
        // The current field text becomes the picker's initial date.
        var birthday = findViewById<TextView>(R.id.tvBirthday).text.toString()

        var dialog = DatePickerHelper(activity, birthday)
        // The picker range comes from DateUtil.getEndOfYearMillis with 18 and 81, the upper bound plus
        // one.
        dialog.showDialogWithRange(DateUtil.getEndOfYearMillis(18), DateUtil.getEndOfYearMillis(81) + 1)
                .setOnDismissListener {
                    // Closing the picker without a confirmed date leaves the birthday and the view
                    // model untouched.
                    if (!TextUtils.isEmpty(dialog.confirmedDate)) {
                        findViewById<TextView>(R.id.tvBirthday).text = dialog.confirmedDate
                        viewModel.setBirthday(findViewById<TextView>(R.id.tvBirthday).text.toString())
                        judgeCanSubmit()
                    }
                }
    }

    override fun onBackPressed() {
        // Saves the draft before the default back handling finishes the activity.
        viewModel.saveDataToFile()
        super.onBackPressed()
    }
}
