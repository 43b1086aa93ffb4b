/*
 * Runs the start-live flow and the beauty-resource download that goes with it. getNormalLiveState
 * fetches the room owner's status and hands it to LiveStateObserver, and dispatchLiveState maps a
 * LiveState type to one action: opening the ready-to-live screen, or showing a prompt whose block
 * leads to avatar editing, identity verification or a web page. downloadSense checks the local
 * cache for the sense model's file and downloads it only when it is missing, showing progress and
 * then passing the file to ZipConfigMapper. Two dialogs are kept as shared object state: mProgress
 * for waiting and mSenseProgressDialog for download progress. Each Rx chain here is bound to the
 * activity's ON_DESTROY event.
 */
package com.zenlemex.chatapp.live

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.lormedex.user.login.ConfigRepository
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.SenseModel
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.ChatApp
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.live.api.LiveRoomApi
import com.zenlemex.chatapp.live.model.LiveState
import com.zenlemex.chatapp.live.ui.dialog.LiveStatusCustomDialogBuilder
import com.zenlemex.chatapp.live.ui.dialog.SenseProgressDialog
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.utils.ActivityJumpUtil
import com.zenlemex.chatapp.utils.TaskRouter
import com.zenlemex.util.ActivityHelp as RealVerifyHelper
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.response.Progress
import tv.zenlemex.core.network.response.ResponseSaver
import tv.zenlemex.core.resource.ResourceLoader
import tv.zenlemex.core.util.CacheChecker.Result as FileChecker
import tv.zenlemex.core.util.UiUtils as UIUtils
import java.io.File

object LiveHelp {
    /**
     * Request code passed to UrlActivity.start when the state type is 5, so a result handler has
     * to compare against this same value.
     */
    const val REQUEST_VERIFY = 8209

    /**
     * Stored when the download request is subscribed. Once it is disposed, for example when
     * AutoDispose ends the outer chain at ON_DESTROY, showProgressDialog stops updating the
     * progress dialog.
     */
    internal var mDownloadSenseDisposable: Disposable? = null


    /**
     * 常规方式开启直播
     * 会请求接口  完成直播资质认证判断，判断完后将流程改为相应的状态继续
     */
    fun getNormalLiveState(
        activity: FragmentActivity?
    ) {
        // A null activity ends the call before any dialog or request is touched.
        if (activity == null) {
            return
        }
        // Closes a waiting dialog left over from an earlier call before the new request starts.
        dismissDialog()
        val repository = LiveRoomApi.getInstance()
        // The first subscribeOn puts the fetch on the io thread. The subscribeOn below
        // doOnSubscribe makes ProgressShowConsumer run on the main thread, where dialogs may be
        // touched.
        repository.fetchRoomOwnerInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(ProgressShowConsumer(activity))
            .subscribeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(LiveStateObserver(activity))
    }

    /**
     * Waiting dialog closed by dismissDialog. Within LiveHelp it is only read and dismissed, never
     * assigned.
     */
    internal var mProgress: AlertDialog? = null

    /**
     * Only types 1, 3, 5, 7, 8 and 9 have an action. Any other type just closes the waiting
     * dialog. For example, type 7 shows the avatar prompt, and that prompt's block opens
     * EditUserInfoActivity.
     */
    internal fun  dispatchLiveState(activity: FragmentActivity, state: LiveState) {

        when (state.type) {
            1 -> {
                // Normal start: both the social-live and audio-only flags are false.
                go2ReadyToLiveActivity(activity, state, false,false)
            }

            // The helper returns the shown dialog, so outside touches can be set to cancel it
            // here.
            3 -> showLiveStatusCustomDialogBuilder(activity, state.error).apply {
                setCanceledOnTouchOutside(true)
            }

            5 -> {
                // When no mobile URL can be built from the path, the progress dialog is closed and the method returns.
                val toUrl = ApiPaths.mobileUrl(state.path) ?: return dismissDialog()
                UrlActivity.start(
                    activity,
                    toUrl,
                    false,
                    REQUEST_VERIFY
                )
            }

            7 -> {
                showLive(activity, "上传头像后可开启直播哦") {
                    activity.startActivity(Intent(activity, EditUserInfoActivity::class.java))
                }

            }

            // Uses the default tip about real-person and real-name verification.
            8 -> {
                showLive(activity) {
                    RealVerifyHelper.toVerifyActivity()
                }
            }

            9 -> {

                showLive(activity) {
                    TaskRouter.openWebPage(activity, WebConstants.getFullWebMDomain(WebConstants.getAuthentication()))
                }

            }
        }


        // Every branch reaches this line except type 5 with no buildable URL, which closes the
        // dialog itself before returning.
        dismissDialog()
    }

    private fun getSenseConfig(activity: FragmentActivity, liveState: LiveState) {
        ConfigRepository.getInstance().fetchSenseModel()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(SenseConfigObserver(activity,liveState))
    }

    /**
     * A cache hit emits the existing file straight away. Otherwise the download's progress is
     * shown, and only the final progress that carries a body is written to fileChecker.file by
     * ResponseSaver. Either way, the file then goes through ZipConfigMapper and lands in
     * DownloadSenseObserver on the main thread.
     */
    internal fun downloadSense(activity: FragmentActivity, senseModel: SenseModel,liveState: LiveState) {
        val loader = ResourceLoader.of(UIUtils.getContext())
        loader.check(senseModel)
            .subscribeOn(Schedulers.io())
            .flatMap(Function<FileChecker, ObservableSource<File>> { fileChecker: FileChecker ->
                if (fileChecker.exists) {
                    // When the file exists, no request is made and no progress dialog appears.
                    return@Function Observable.just(fileChecker.file)
                }
                ApiClient.getInstance().download(senseModel.url)
                    .doOnSubscribe(Consumer<Disposable?> { disposable: Disposable? ->
                        mDownloadSenseDisposable = disposable
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(Consumer<Progress> { progress: Progress ->
                        dismissDialog()
                        // Progress callbacks run on the main thread because they touch dialogs.
                        // The chain then switches back to io so the response body is saved off the
                        // main thread.
                        showProgressDialog(activity, progress)
                    })
                    .doOnError(Consumer<Throwable> {
                        // On failure, the user sees a toast and the progress dialog is closed.
                        UIUtils.showToastRes(R.string.download_beauty_failed)
                        dismissSenseProgressDialog()
                    })
                    .observeOn(Schedulers.io())
                    .filter(Predicate<Progress> { progress: Progress -> progress.isDone && progress.body != null })
                    .map(Function<Progress, ResponseBody> { progress: Progress -> progress.body })
                    .map(ResponseSaver(fileChecker.file))
            })
            .flatMap(ZipConfigMapper(loader))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(DownloadSenseObserver(activity,liveState))
    }


    /**
     * Nothing happens unless the local config is enabled and the state has a non-empty rid. In
     * that case the click is logged, the screen is opened, and the verified-moderator flag is set
     * to true.
     */
    internal fun go2ReadyToLiveActivity(
        activity: FragmentActivity,
        liveState: LiveState,
        isSocialLive: Boolean,
        onlyAudio: Boolean
    ) {
        if (AppLocalConfig.getInstance().isEnabled && !TextUtils.isEmpty(liveState.rid)) {
            MobclickAgent.onEvent(ChatApp.appContext, "clickLiveButton")
            // The third argument is always false here. Only the social and audio flags come from
            // the caller.
            ActivityJumpUtil.toReadyToLiveActivity(
                activity,
                liveState,
                false,
                isSocialLive,
                onlyAudio
            )
            //展示一级授权弹窗控制 登陆时 如果授权了 直播时应该为true
            UserInfoConfig.getInstance().updateIsIdVerifiedModerator(true)
        }
    }

    /**
     * 显示下载美颜文件进度
     */
    private var mSenseProgressDialog: SenseProgressDialog? = null

    /**
     * Example: events with read 250 and then 500 of total 1000 first create and show the dialog,
     * then update that same dialog. An event with isDone set closes it without any update.
     */
    internal fun showProgressDialog(activity: FragmentActivity, progress: Progress) {
        if (progress.isDone) {
            dismissSenseProgressDialog()
            return
        }
        //已经取消了下载任务，则不再更新进度
        if (mDownloadSenseDisposable != null && mDownloadSenseDisposable!!.isDisposed) return

        // The dialog is created when none is showing and then reused. Its dismiss listener stays
        // bound to the first progress object it received.
        if (mSenseProgressDialog == null || !mSenseProgressDialog!!.isShowing) {
            // A new dialog is built only when none exists or the old one is no longer showing.
            mSenseProgressDialog = SenseProgressDialog(activity)
            mSenseProgressDialog!!.setOnDismissListener(CancelTaskOnDismissListener(progress))
        }
        if (!mSenseProgressDialog!!.isShowing) mSenseProgressDialog!!.show()
        // Total is passed first and bytes read second.
        mSenseProgressDialog!!.setProgress(progress.total, progress.read)
    }

    /**
     * 关闭下载美颜文件进度
     */
    internal fun dismissSenseProgressDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (mSenseProgressDialog != null) {
            if (mSenseProgressDialog!!.isShowing) {
                mSenseProgressDialog!!.dismiss()
            }
        }
    }

    internal fun dismissDialog() {
        // Same null-and-showing guard as dismissSenseProgressDialog, but applied to the waiting
        // dialog.
        if (mProgress != null) {
            if (mProgress!!.isShowing) {
                mProgress!!.dismiss()
            }
        }
    }


    /**
     * 自定义dialog，提示直播状态异常
     * @param error 错误信息
     */
    private fun showLiveStatusCustomDialogBuilder(
        context: Context,
        error: String?
    ): Dialog {
        // Shows the dialog immediately and returns it so the caller can adjust it.
        return LiveStatusCustomDialogBuilder(context,error).showDialog()
    }

    /**
     * Shows a prompt with the given tip. The dialog is cancelable, by back press or an outside
     * touch. block is handed to the listener on the toAuth view.
     */
    fun showLive(
        context: Context,
        tips: String = "完成真人认证，实名认证后可开启直播哦",
        block: () -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_show_live, null)
        view.findViewById<TextView>(R.id.tv).text = tips
        // The width is fixed at 269 dp, converted to pixels for the current screen.
        val dialog = CommonDialog.DialogBuilder(context)
            .setView(view)
            .setWidth(UIUtils.dpToPx(269))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .build()
        dialog.show()


        // ConfirmClickListener receives both block and the shown dialog. The listener is set only
        // on toAuth, so other taps do not run block.
        view.findViewById<TextView>(R.id.toAuth).setOnClickListener(ConfirmClickListener(block, dialog))
    }
}
