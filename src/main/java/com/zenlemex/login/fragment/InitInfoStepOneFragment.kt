/*
 * First step of the profile setup flow, where the user picks a gender. The choice is kept locally
 * and pushed to the InitInfoViewModel shared with the other steps. Next advances with nextStep(1)
 * only once a gender is chosen, and shows a toast otherwise. The analytics event is logged on
 * every tap either way. On resume, saved temp data restores the selection without a toast.
 */
package com.zenlemex.login.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.zenlemex.login.InitInfoViewModel
import com.zenlemex.login.R
import kotlinx.android.synthetic.main.fragment_init_info_step_one.*
import tv.zenlemex.core.util.UiUtils

class InitInfoStepOneFragment : BaseKotlinFragment() {

    private lateinit var viewModel: InitInfoViewModel

    // 0 = 未选择, 1 = 男, 2 = 女
    private var gender = 0

    override fun getLayoutRes(): Int {
        return R.layout.fragment_init_info_step_one
    }

    override fun initWidgets() {
        // Scoped to the activity, so every step fragment gets the same instance.
        viewModel = ViewModelProvider(requireActivity()).get(InitInfoViewModel::class.java)
    }

    override fun setEventsListeners() {
        rlMale.setOnClickListener {
            changeGender(true)
        }
        rlFemale.setOnClickListener {
            changeGender(false)
        }
        btnNext.setOnClickListener {
            if (gender <= 0) {
                UiUtils.showToastRes(R.string.please_select_gender)
            } else {
                viewModel.nextStep(1)
            }
            OperationHelper.build().onEvent("Fillinformation01")
        }
    }

    private fun changeGender(male: Boolean, showToast: Boolean = true) {
        rlMale.isSelected = male
        rlFemale.isSelected = !male
        // Stores the same code as the field comment above: 1 for male, 2 for female.
        gender = if (male) 1 else 2
        ivMaleState.visibility = if (male) View.VISIBLE else View.INVISIBLE
        ivFemaleState.visibility = if (!male) View.VISIBLE else View.INVISIBLE
        viewModel.setGender(gender)
        if (showToast) {
            UiUtils.showToastRes(R.string.a_userinfo_input_sex_not_modify)
        }

        // Always true after a change, since exactly one of the two rows is selected here.
        btnNext.isPressed = rlMale.isSelected || rlFemale.isSelected
    }

    override fun onResume() {
        super.onResume()
        viewModel.getTempData()?.let {
            gender = it.gender
            // Any stored value other than 1, including 0, selects female and sets gender to 2.
            changeGender(it.gender == 1, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
