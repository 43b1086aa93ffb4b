/*
 * Callback interface that is told when a BaseDialogFragment is shown and when it is dismissed.
 */
package com.zenlemex.chatapp.callback;

import com.zenlemex.chatapp.fragments.BaseDialogFragment;

public interface DialogFragmentCallback {

	@SuppressWarnings("rawtypes")
	void onDialogShown(BaseDialogFragment fragment);

	@SuppressWarnings("rawtypes")
	void onDialogDismissed(BaseDialogFragment fragment);

}
