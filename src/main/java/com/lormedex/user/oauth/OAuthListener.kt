/*
 * Turns Umeng auth callbacks into RxJava Observer events. On success it builds an OAuthResult,
 * saves its JSON to AppLocalConfig and emits it with onNext. Cancel and failure become onError,
 * and disposal releases the UMShareAPI. Each path checks isDisposed before touching the observer,
 * so callbacks after disposal only toast and log. With isDeleteOAuth true, the result is saved and
 * emitted without any fields filled. The observer's onComplete is never called.
 */
package com.lormedex.user.oauth

import com.orhanobut.logger.Logger as OrhanobutLogger
import com.gj.basemodule.lovestory.AppLocalConfig
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

/**
 * 将友盟的授权接口转成 Observable 的订阅者
 */
class OAuthListener(
        private val umShareApi: UMShareAPI,
        private val observer: Observer<in OAuthResult>?,
        private val isDeleteOAuth: Boolean = false
) : MainThreadDisposable(), UMAuthListener {


    override fun onComplete(platform: SHARE_MEDIA?, action: Int, value: Map<String, String>?) {
        OrhanobutLogger.d("完成了渠道：$platform 的授权")
        if (value != null) {
            // 只记录返回的字段名，不把令牌写进日志
            Logger.log("第三方授权登录_OAUTH", value.keys.toString())
        }
        // Once disposed, onDispose has already released the API, so nothing is saved or emitted.
        if (!isDisposed) {
            val oAuthResult = OAuthResult()

            if (!isDeleteOAuth)  {
                //不删除Auth时才填充授权结果
                UiUtils.showToast("授权完成")
                OrhanobutLogger.d("完成了渠道：$platform 的授权")
                //微信\微博\QQ 通用参数
                oAuthResult.setOpenid(value?.get("openid"))
                oAuthResult.setAccessToken(value?.get("access_token"))
                oAuthResult.setExpires(value?.get("expires_in"))
                oAuthResult.setUnionid(value?.get("unionid"))
                oAuthResult.setNickname(value?.get("name"))
                oAuthResult.setPlatform(platform)  //平台信息

                //微信、微博特别处理参数
                when(platform) {
                    SHARE_MEDIA.WEIXIN -> {
                        oAuthResult.setRefreshToken(value?.get("refreshToken"))
                    }
                    SHARE_MEDIA.SINA -> {
                        oAuthResult.setUid(value?.get("uid"))
                        // A Weibo map containing "accessToken" uses that value; without it, the
                        // value falls back to "access_token", keeping the common value.
                        oAuthResult.setAccessToken(value?.get("accessToken") ?: value?.get("access_token"))
                        // This always overwrites the common expiry: a Weibo map with "expires_in"
                        // but no "expiration" ends up with a null expiry.
                        oAuthResult.setExpires(value?.get("expiration"))
                    }
                    else -> {}
                }
            }

            // Saved even in the delete case, so the stored info becomes an unfilled result.
            AppLocalConfig.getInstance().saveOAuthInfo(oAuthResult.toJson())
            observer?.onNext(oAuthResult)
        }
    }



    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        UiUtils.showToast("授权取消")
        if (!isDisposed) {
            // A dedicated exception type lets subscribers tell a user cancel apart from a real
            // failure.
            observer?.onError(CancelAuthException())
        }
        OrhanobutLogger.d("渠道：$platform 授权取消")
    }


    override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
        UiUtils.showToast("授权失败")
        if (!isDisposed) {
            // RxJava 2 rejects a null error, so a missing throwable becomes a plain Exception.
            observer?.onError(throwable ?: Exception())
        }
        OrhanobutLogger.d("渠道：$platform 授权失败")
    }


    override fun onStart(platform: SHARE_MEDIA?) {
        UiUtils.showToast("开始授权")
        OrhanobutLogger.d("开始渠道：$platform 的授权")
    }


    /**
     * MainThreadDisposable runs this on the main thread, once, when the subscription is disposed.
     */
    override fun onDispose() {
        umShareApi.release()
        OrhanobutLogger.d("释放了授权的相关操作")
    }
}
