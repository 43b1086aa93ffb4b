package com.zenlemex.chatapp.activity;

import androidx.fragment.app.DialogFragment;

/**
 * Callback bound to one activity instance so it can reach that activity's members.
 */
class ChatMainActivity$3 extends ChatMainActivity.DialogCallback {
    ChatMainActivity$3(ChatMainActivity activity, DialogFragment fragment) {
        // the superclass is an inner class of ChatMainActivity, bound to the given activity
        activity.super(fragment);
    }
}
