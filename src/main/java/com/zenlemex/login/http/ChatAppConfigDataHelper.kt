/*
 * Syncs app configuration from the network and reports device and push identifiers through one
 * shared instance from getInstance. startSyncDataFromNetwork is the entry point: it fetches the
 * app config until one has arrived, loads medal config when an update is flagged or no medal data
 * is stored, and can report the session. A config response is broadcast on RxBus and then starts
 * level icon, wallpaper, medal and domain updates. Boolean fields shared by these callbacks keep
 * the config, medal and report requests from running twice at once, and let a failed request be
 * retried on a later call.
 */
package com.zenlemex.login.http

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import com.lormedex.calridex.config.DomainConfig
import com.lormedex.user.login.ConfigRepository
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.PrivacyUtils
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.basemodule.model.MedalConfig
import com.gj.basemodule.network.HttpManager
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.subscriber.ToastErrorObserver
import com.gj.basemodule.utils.PermissionUtils
import com.zenlemex.login.common.UMUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.exception.NetworkException
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.SoLibUtils
import tv.zenlemex.core.util.UiUtils as UIUtils
import java.util.concurrent.atomic.AtomicBoolean

class ChatAppConfigDataHelper private constructor() {
    private var repository = ConfigRepository()

    /**
     * Set only when a config response arrives; sendAppConfigEvent uses it to choose between
     * rebroadcasting the stored config and fetching again.
     */
    private var hasSyncConfig = false
    /**
     * Guard for checkLevelUpdate, cleared on both success and error so a failed fetch can be
     * retried.
     */
    private var isLoadingConfig = false
    /**
     * Set before the device ID report is sent and reset only on error, so after one success this
     * instance never reports again.
     */
    var reportFlag = false
    /**
     * Plays the same role for the push registration ID; other code changes it only through
     * setReportJiGuangFlag.
     */
    var reportJiGuangFlag = false
        private set
    /**
     * isNeedUpdateMedalRepository is set when the server medal version is newer or a medal fetch
     * failed; isUpdating marks a fetch as started and isUpdated marks a finished success.
     */
    private var isNeedUpdateMedalRepository = false
    private var isUpdatingMedalRepository = false
    private var isUpdatedMedalRepository = false

    /**
     * 标记是否正在加载勋章配置，在getMedalsConfig内使用，防止请求频繁
     */
    private val isLoadingMedalConfig = AtomicBoolean(false)

    @JvmOverloads
    fun startSyncDataFromNetwork(activity: Activity, callback: OnPermissionDialogShowCallback? = null, isReport: Boolean = true) {
        if (!hasSyncConfig) {
            checkLevelUpdate()
        }
        // isUpdatingMedalRepository is set even if getMedalsConfig drops this call because a fetch
        // started by checkLevelUpdate is still pending.
        if (isNeedUpdateMedalRepository || TextUtils.isEmpty(AppConfig.getInstance().usermodel_base)) {  // 有更新或者数据库中没有数据
            isUpdatingMedalRepository = true
            getMedalsConfig(AppConfig.getInstance().medalsConfigVersion)
        }
        if (isReport) {
            checkAndReportSession(activity, callback)
        }
    }

    /**
     * With no PHPSESSID cookie, settings are fetched first on the io scheduler, and reporting
     * waits for that response; if the fetch fails, nothing is reported in this call.
     */
    private fun checkAndReportSession(activity: Activity, callback: OnPermissionDialogShowCallback?) {
        if (TextUtils.isEmpty(HttpManager.getInstance().getCookie("PHPSESSID"))) {

            val subscribeOn = repository.fetchSettings()
                    .subscribeOn(Schedulers.io())
            subscribeOn.subscribe(object : ErrorHandlingObserver<ApiResponse?>() {
                override fun onApiFailed(e: ApiException): Boolean {
                    return false
                }

                override fun onNetworkError(e: NetworkException): Boolean {
                    return false
                }

                override fun onNext(response: ApiResponse) {
                    reportDeviceInfo(activity, callback)
                }
            })
        } else {
            // 上报Device ID
            reportDeviceInfo(activity, callback)
        }
    }

    /**
     * The registration ID report needs a session cookie, so it runs only after the cookie check
     * passes; onFinish is called after the device ID report starts.
     */
    private fun reportDeviceInfo(activity: Activity, callback: OnPermissionDialogShowCallback?) {
        // 上报Device ID
        reportDeviceId()
        callback?.onFinish()

        if (!TextUtils.isEmpty(HttpManager.getInstance().getCookie("PHPSESSID"))) {
            reportRegisterId()
        }
    }

    /**
     * onShow fires only after the privacy check passes; both the granted and the denied path call
     * onFinish and then reportDeviceId, so the device ID is reported either way.
     */
    private fun requestPhoneStatePermission(activity: Activity, callback: OnPermissionDialogShowCallback?) {
        if (!PrivacyUtils.canInitSDK()) {
            return
        }

        callback?.onShow()
        // When this check returns false, the permission is not requested at all.
        if (!PermissionUtils.hasPhoneStatePermission(Manifest.permission.READ_PHONE_STATE)) {
            Logger.debug("", "权限申请处于冷却中：" + Manifest.permission.READ_PHONE_STATE + "")
            return
        }
        AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(object : Action<List<String?>?> {
                    override fun onAction(data: List<String?>?) {
                        callback?.onFinish()
                        reportDeviceId()
                    }
                })
                .onDenied(object : Action<List<String?>?> {
                    override fun onAction(data: List<String?>?) {
                        callback?.onFinish()
                        reportDeviceId()
                        UIUtils.showToast("请在设置中打开设备信息权限")
                    }
                })
                .rationale(Rationale<List<String>> { _, _, executor -> executor.execute() })
                .start()
    }

    /**
     * 上报推送注册ID
     */
    fun reportRegisterId() {
        Logger.debug("ChatAppConfigDataHelper", "准备上报" + reportJiGuangFlag)
        // The flag is set before subscribing, so calls made while the request is pending are
        // skipped; onError clears it to allow a retry.
        if (!reportJiGuangFlag) {
            reportJiGuangFlag = true
            repository
                .reportJgId()
                .subscribe(object : ToastErrorObserver<ApiResponse?>(false) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        reportJiGuangFlag = false
                    }
                })
        }
    }

    fun setReportJiGuangFlag(flag: Boolean) {
        reportJiGuangFlag = flag
    }

    /**
     * 上报设备ID
     */
    fun reportDeviceId() {
        // UM init runs on every call, before the flag check, even when the report was already
        // sent.
        UMUtil.init(UIUtils.getContext()) //先初始化UM SDK
        if (!reportFlag) {
            reportFlag = true
            ConfigRepository.getInstance().reportDeviceId().subscribe(object : ToastErrorObserver<ApiResponse?>(false) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    reportFlag = false
                }
            })
        }
    }

    private fun checkLevelUpdate() {
        Logger.warn("ChatAppConfigDataHelper", "checkLevelUpdate is loading: $isLoadingConfig")
        if (isLoadingConfig) {
            //请求未回来，正在loading，则return
            return
        }
        isLoadingConfig = true
        // doOnNext comes after observeOn, so the so-library downloads are started on the main
        // thread before the subscriber's onNext sees the config.
        repository.fetchAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer { appConfig ->
                    if (appConfig.soLibs != null) {
                        // Each entry is passed to SoLibUtils.fetchSo with its file name and md5.
                        for (soLib in appConfig.soLibs!!) {
                            SoLibUtils.fetchSo(UIUtils.getContext(), soLib.file, soLib.md5)
                        }
                    }
                })
                .subscribe(object : ToastErrorObserver<AppConfig?>(false) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoadingConfig = false
                    }

                    override fun onNext(appConfig: AppConfig) {
                        Logger.warn("ChatAppConfigDataHelper", "load config success")
                        // The config is broadcast before the version checks, so listeners get it
                        // even if a later step throws.
                        RxBus
                                .getInstance()
                                .send(appConfig)
                        hasSyncConfig = true
                        // Versions are compared as integers: "12" against a stored "9" fetches new
                        // level icons, although a string comparison would rank "9" higher.
                        if (Integer.parseInt(AppConfig.getInstance().levelConfigVersion) > Integer.parseInt(AppConfig.getInstance().currentLevelConfigVersion)) {
                            getLevelConfigInfo(AppConfig.getInstance().levelConfigVersion)
                        }
                        if (!TextUtils.isEmpty(AppConfig.getInstance().wallPaper)) { //图片加载并缓存
                            ImageLoaderFacade.getInstance().loadWithCallbackAutoSize(UIUtils.getContext(), AppConfig.getInstance().wallPaper, null)
                        }
                        if (Integer.parseInt(AppConfig.getInstance().medalsConfigVersion) > Integer.parseInt(AppConfig.getInstance().currentMedalsConfigVersion)) {
                            isNeedUpdateMedalRepository = true
                            // && binds tighter than ||: if a medal update already finished but
                            // usermodel_base is empty, the config is fetched again.
                            if (!isUpdatingMedalRepository && !isUpdatedMedalRepository || TextUtils.isEmpty(AppConfig.getInstance().usermodel_base)) {//防止重复下载
                                //正在下载或者已下载完成不需要再下载。
                                // 服务器有更新, 或者本地没有数据
                                isUpdatingMedalRepository = true
                                getMedalsConfig(AppConfig.getInstance().medalsConfigVersion)
                            }
                        }

                        DomainConfig.getInstance().updateSafeStatDomain(AppConfig.getInstance().statDomain)
                        DomainConfig.getInstance().updateSafeWebDomain(AppConfig.getInstance().urlDomain)
                        // Cleared last, after all follow-up requests have been started.
                        isLoadingConfig = false
                    }
                })
    }

    /**
     * 发送APP配置event
     */
    fun sendAppConfigEvent() {
        Logger.warn("ChatAppConfigDataHelper", "sendAppConfigEvent has sync : $hasSyncConfig")
        // When nothing has synced yet, the fresh fetch in checkLevelUpdate broadcasts the config
        // when it arrives.
        if (hasSyncConfig) {
            RxBus.getInstance().send(AppConfig.getInstance())
        } else {//未同步时重新拉取并发送
            checkLevelUpdate()
        }
    }

    /**
     * 请求勋章等级配置
     */
    private fun getMedalsConfig(medalsConfigVersion: String) {
        // Single-flight guard for medal config: a second call while a request is pending returns
        // at once. The flag is cleared when the request finishes, in onNext or onError.
        if (isLoadingMedalConfig.get()) {
            return
        }
        isLoadingMedalConfig.set(true)
        // onNext stores the version passed in at call time together with the config; onError sets
        // isNeedUpdateMedalRepository, so the next startSyncDataFromNetwork tries again.
        repository.fetchMedalConfig().subscribe(object : ErrorHandlingObserver<MedalConfig?>() {
                    override fun onNext(medalConfig: MedalConfig) {
                        isLoadingMedalConfig.set(false)
                        isUpdatingMedalRepository = false
                        isUpdatedMedalRepository = true
                        isNeedUpdateMedalRepository = false
                        //保存versionCode
                        AppConfig.getInstance().updateCurrentMedalsConfigVersion(medalsConfigVersion, medalConfig)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoadingMedalConfig.set(false)
                        isUpdatingMedalRepository = false
                        isUpdatedMedalRepository = false
                        isNeedUpdateMedalRepository = true
                    }
                })
    }

    private fun getLevelConfigInfo(version: String) {
        // The response is not handled here; only errors reach the observer.
        repository.fetchLevelIcons(version).subscribe(ToastErrorObserver(false))
    }

    /**
     * 上报Android ID
     */
    fun reportAndroidId() {
        // There is no guard flag, so each call sends a new report.
        ConfigRepository.getInstance().reportDeviceInfo().subscribe(ToastErrorObserver())
    }

    /**
     * onShow is called by the permission flow before the phone-state check; onFinish is called
     * after the device ID report is started.
     */
    interface OnPermissionDialogShowCallback {
        fun onShow()
        fun onFinish()
    }

    companion object {
        var INSTANCE: ChatAppConfigDataHelper? = null

        @JvmStatic
        fun getInstance(): ChatAppConfigDataHelper {
            var instance = INSTANCE
            if (instance == null) {
                instance = ChatAppConfigDataHelper()
                INSTANCE = instance
            }
            return instance
        }
    }
}
