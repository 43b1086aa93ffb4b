/*
 * Dialog dismiss listener that stops the shared download disposable held in LiveHelp when its
 * dialog closes.
 */
package com.zenlemex.chatapp.live

import android.content.DialogInterface
import com.orhanobut.logger.Logger
import tv.zenlemex.core.network.request.RequestTask

internal class CancelTaskOnDismissListener(private val task: RequestTask) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // Disposes only while the task is not cancelled and the shared disposable exists and is
        // still live, so repeated dismissals do nothing.
        if (!task.isCancelled && LiveHelp.mDownloadSenseDisposable != null && !LiveHelp.mDownloadSenseDisposable!!.isDisposed) {
            Logger.d("隐藏并取消任务");

            LiveHelp.mDownloadSenseDisposable!!.dispose();
        }
    }

}
