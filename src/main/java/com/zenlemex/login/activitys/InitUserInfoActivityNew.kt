/*
 * Hosts the two setup steps while InitInfoViewModel drives them. changeStep and backToStep both go
 * through showStep, which swaps the step fragment into flStepContainer, finishes the screen for
 * steps below 1, and calls confirmEdit for steps of 3 or more. confirmStateChange shows loading on
 * STATE_START and on STATE_SUCCESS sets RESULT_OK and finishes; any other state only hides
 * loading.
 */
package com.zenlemex.login.activitys

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenlemex.login.InitInfoViewModel
import com.zenlemex.login.R
import com.zenlemex.login.fragment.InitInfoStepOneFragment
import com.zenlemex.login.fragment.InitInfoStepTwoFragment

/**
 * New-user setup in two steps (gender, then nickname and birthday); after the second step the
 * profile is sent and the screen closes with RESULT_OK once the server took it.
 */
class InitUserInfoActivityNew : LoginBaseActivity() {

    private lateinit var viewModel: InitInfoViewModel

    override fun getLayoutId() = R.layout.activity_init_user_info_new

    override fun initViews() {
        viewModel = ViewModelProvider(this).get(InitInfoViewModel::class.java)
        viewModel.isThreePartLogin = intent.getBooleanExtra("isThree", false)
        viewModel.changeStep.observe(this, Observer { showStep(it) })
        viewModel.confirmStateChange.observe(this, Observer { onConfirmState(it) })
        viewModel.backToStep.observe(this, Observer { showStep(it) })
        // Resumes from a step saved in the view model's temp data, capped at 2 so that a saved
        // step 3 does not submit again on entry. With no saved data, step 1 is shown.
        showStep(viewModel.getTempData()?.currentStep?.coerceAtMost(2) ?: 1)
    }

    override fun initListeners() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun showStep(step: Int) {
        when {
            step <= 0 -> finish()
            // Step 3 is never shown as a fragment: reaching it submits the profile, and the screen
            // closes only when confirmStateChange reports success.
            step >= 3 -> viewModel.confirmEdit()
            else -> supportFragmentManager.beginTransaction()
                .replace(R.id.flStepContainer, if (step == 1) InitInfoStepOneFragment() else InitInfoStepTwoFragment())
                .commitAllowingStateLoss()
        }
    }

    private fun onConfirmState(state: Int) {
        when (state) {
            InitInfoViewModel.STATE_START -> showLoading()
            InitInfoViewModel.STATE_SUCCESS -> {
                hideLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> hideLoading()
        }
    }
}
