package com.zenlemex.chatapp.widgets

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus

/**
 * Asks once more before the account is deleted. Confirming posts [DeleteAccountEvent]; the page
 * that opened the dialog sends the request.
 */
class ConfirmDeleteAccountDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_account)
            .setMessage(R.string.unsubscribe_account_des_part9)
            .setPositiveButton(R.string.delete_account) { _, _ ->
                EventBus.getDefault().post(DeleteAccountEvent())
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .create()
    }
}
