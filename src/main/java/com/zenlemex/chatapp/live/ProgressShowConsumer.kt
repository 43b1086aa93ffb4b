/*
 * Consumer of a Disposable that ignores its argument and shows a progress view for the activity on
 * each call. It overwrites LiveHelp.mProgress with the new view.
 */
package com.zenlemex.chatapp.live

import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.utils.Utils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class ProgressShowConsumer(private val activity: FragmentActivity) : Consumer<Disposable> {

    override fun accept(disposable: Disposable?) {
        LiveHelp.mProgress = Utils.showProgress(activity);
    }

}
