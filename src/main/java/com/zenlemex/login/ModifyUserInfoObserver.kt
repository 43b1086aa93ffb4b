/*
 * Handles the server reply to a user-info update. On success, it writes the locally entered
 * nickname, gender and birthday, plus the head picture returned by the server, into the view
 * model. It then refetches the user info. On any error, it flags the confirm state before the base
 * observer handles the error.
 */
package com.zenlemex.login

import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.login.model.CompleteUserResult
import com.zenlemex.login.model.InitInfoLocalData
import tv.zenlemex.core.network.exception.ApiException

class ModifyUserInfoObserver(
    private val localData: InitInfoLocalData,
    private val viewModel: InitInfoViewModel683
) : ErrorHandlingObserver<CompleteUserResult>() {
    override fun onNext(t: CompleteUserResult) {
        handleUserResult(t)
    }

    fun handleUserResult(t: CompleteUserResult) {
        //更新成功
        viewModel.updateUserToLocal(
            localData.nickName, localData.gender, localData.birthday, t.headPic
        )
        // Runs only after the local write, so the refetch from the server follows the optimistic
        // update.
        viewModel.getUserInfo()
    }

    override fun onApiFailed(e: ApiException?): Boolean {
        return super.onApiFailed(e)
    }

    override fun onError(e: Throwable) {
        // Any stream error sets the confirm state to 3 (STATE_ERROR) before the base class handles
        // the error.
        viewModel.confirmStateChange.value = InitInfoViewModel683.STATE_ERROR
        super.onError(e)
    }
}
