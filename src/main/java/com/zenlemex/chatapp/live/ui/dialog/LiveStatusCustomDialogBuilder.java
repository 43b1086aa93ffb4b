package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Tells the user why going live is not possible now (the server's error for the room state), in
 * the live error dialog.
 */
public class LiveStatusCustomDialogBuilder {
    private final Context context;
    private final String error;

    public LiveStatusCustomDialogBuilder(Context context, String error) {
        this.context = context;
        this.error = error;
    }

    public Dialog showDialog() {
        return new LiveBeginErrorDialog(context, error).show();
    }
}
