package com.zenlemex.login

import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.login.model.CompleteUserResult
import com.zenlemex.login.model.InitInfoLocalData
import tv.zenlemex.core.network.exception.ApiException

/**
 * Observer for the complete-user request; the nickname, gender and birthday it saves come from the
 * local data, only the head picture from the result.
 */
class ConfirmEditObserver internal constructor(private val data: InitInfoLocalData, private val model: InitInfoViewModel) : ErrorHandlingObserver<CompleteUserResult>() {
	override fun onNext(t: CompleteUserResult) {
		onCompleteUserSuccess(t)
	}

	fun onCompleteUserSuccess(t: CompleteUserResult) {
		// Local info is written before refreshing so the refresh reflects the submitted values.
		model.updateUserToLocal(data.nickName, data.gender, data.birthday, t.headPic)
		model.getUserInfo()
	}

	override fun onApiFailed(e: ApiException?): Boolean {
		// API error code 1000 sends the user back to step 2
		if (e?.code == InitInfoViewModel.STATE_ERROR_STEP_2) {
			model.backToStep.value = 2
		}
		return super.onApiFailed(e)
	}

	override fun onError(e: Throwable) {
		// Any error, including API failures, posts 3 (STATE_ERROR) to the confirm state.
		model.confirmStateChange.value = InitInfoViewModel.STATE_ERROR
		super.onError(e)
	}
}
