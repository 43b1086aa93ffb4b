/*
 * Second step of the profile setup flow, collecting nickname and birthday into the activity-scoped
 * InitInfoViewModel shared with step one. The nickname field writes every edit back, trimmed. It
 * can be filled on tap or when randomNicknameSuccess emits, from saved temp data, or from
 * UserInfoConfig for third-party login. The birthday comes from temp data, a view-model default,
 * or a DatePickerHelper dialog. Next validates the nickname before calling nextStep(2), and Back
 * calls preStep(2).
 */
package com.zenlemex.login.fragment

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.DateUtil
import com.zenlemex.login.InitInfoViewModel
import com.zenlemex.login.R
import com.zenlemex.login.dialog.DatePickerHelper
import kotlinx.android.synthetic.main.fragment_init_info_step_two.*
import tv.zenlemex.core.util.UiUtils

class InitInfoStepTwoFragment : BaseKotlinFragment() {

    private lateinit var viewModel: InitInfoViewModel

    override fun getLayoutRes(): Int {
        return R.layout.fragment_init_info_step_two
    }

    override fun initWidgets() {
        viewModel = ViewModelProvider(requireActivity()).get(InitInfoViewModel::class.java)
        // Shown pressed from the start, because validity is checked only when Next is tapped.
        btnNext.isPressed = true
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            viewModel.preStep(2)
        }
        tvBirthday.setOnClickListener {
            showBirthdayPicker()
        }
        llRandom.setOnClickListener {
            edtNickname.setText(viewModel.getRandomNickname())
            edtNickname.setSelection(edtNickname.text.length)
            // Runs after the watcher has already stored the trimmed text, so the untrimmed value
            // is what remains in the view model.
            viewModel.setNickname(edtNickname.text.toString())
        }
        btnNext.setOnClickListener {
            // There are two checks: empty text gets one toast, and whitespace-only text such as "
            // " gets another.
            if (edtNickname.text.isEmpty()) {
                UiUtils.showToast(getString(R.string.please_input_your_nickname))
                return@setOnClickListener
            }
            if (edtNickname.text.toString().trim().isEmpty()) {
                UiUtils.showToastRes(R.string.dont_input_space)
                return@setOnClickListener
            }
            viewModel.nextStep(2)
            OperationHelper.build().onEvent("Fillinformation02")
        }

        viewModel.randomNicknameSuccess.observe(this, Observer {
            // Fills only an empty field, so a typed or restored nickname is kept. It is skipped
            // for third-party login, where onResume applies the UserInfoConfig nickname instead.
            if (edtNickname.text.isEmpty() && !viewModel.isThreePartLogin) {
                edtNickname.setText(it)
            }
        })

        edtNickname.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Also fires for programmatic setText, so every fill path updates the view model.
                viewModel.setNickname(edtNickname?.text.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        viewModel.getTempData()?.let {
            if (!it.nickName.isNullOrEmpty()) {
                edtNickname.setText(it.nickName)
                edtNickname.setSelection(edtNickname.text.length)
            } else {
                if (viewModel.isThreePartLogin && !UserInfoConfig.getInstance().nickname.isNullOrEmpty()) {
                    edtNickname.setText(UserInfoConfig.getInstance().nickname)
                    edtNickname.setSelection(edtNickname.text.length)

                }
            }
            // The default is written back to the view model, so Next proceeds with a birthday even
            // if the picker is never opened.
            if (it.birthday.isNullOrEmpty()) {
                tvBirthday.text = viewModel.getDefaultBirthday()
                viewModel.setBirthday(tvBirthday.text.toString())
            } else {
                tvBirthday.text = it.birthday
            }
        } ?: run {
            if (viewModel.isThreePartLogin && !UserInfoConfig.getInstance().nickname.isNullOrEmpty()) {
                edtNickname.setText(UserInfoConfig.getInstance().nickname)
                edtNickname.setSelection(edtNickname.text.length)
            }

        }
    }

    private fun showBirthdayPicker() {
        val dateHelper = DatePickerHelper(mActivity, tvBirthday.text.toString())
        // The selectable range is bounded by the two getEndOfYearMillis values, and the second is
        // widened by one millisecond.
        dateHelper.showDialogWithRange(
            DateUtil.getEndOfYearMillis(18),
            DateUtil.getEndOfYearMillis(81) + 1).setOnDismissListener(DialogInterface.OnDismissListener {
                // The dismiss listener also runs on cancel, so only a non-empty confirmedDate
                // updates the text and the view model.
                if (!dateHelper.confirmedDate.isNullOrEmpty()) {
                    tvBirthday.text = dateHelper.confirmedDate
                    viewModel.setBirthday(tvBirthday.text.toString())
                }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
