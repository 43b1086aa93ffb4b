/*
 * Starts the anti-cheat SDK once and fetches tokens asynchronously as RxJava observables.
 * getNetEaseToken hands a ReplayProcessor to TokenCallback, which emits the token and then
 * completes. InitCallback only logs the init outcome. The @JvmOverloads default business id gives
 * Java callers a no-argument overload.
 */
package com.zenlemex.login.common

import android.content.Context
import com.netease.htprotect.HTProtect
import com.netease.htprotect.HTProtectConfig
import com.netease.htprotect.callback.GetTokenCallback
import com.netease.htprotect.callback.HTPCallback
import com.netease.htprotect.result.AntiCheatResult
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import tv.zenlemex.core.log.Logger

object NetEaseUtil {
    private var isInit = false

    /**
     *  网易易盾反作弊
     */
    fun init(context: Context) {
        if (isInit) {
            return
        }
        isInit = true
        val config = HTProtectConfig()
        // Init reports its outcome asynchronously to InitCallback, which only logs the code and
        // message.
        HTProtect.init(context.applicationContext, "YOUR_HTPROTECT_PRODUCT_ID", InitCallback, config)
    }

    /**
     *  网易易盾反作弊
     */
    @JvmOverloads
    fun getNetEaseToken(businessId: String = "YOUR_HTPROTECT_BUSINESS_ID"): Observable<String?> {
        // A replay processor keeps the emitted token, so a subscriber that attaches after the
        // callback has fired still receives the token and completion.
        val result = ReplayProcessor.create<String?>()
        // The SDK calls TokenCallback when the token request finishes, and 3000 is passed as its
        // timeout.
        HTProtect.getTokenAsync(3000, businessId, TokenCallback(result))
        return result.toObservable()
    }

    private class TokenCallback(private val result: ReplayProcessor<String?>) :
        GetTokenCallback {
        override fun onResult(antiCheatResult: AntiCheatResult?) {
            // Logs the result code, message and token, with each shown as null when the result
            // itself is null.
            Logger.info("NetEaseUtil", "getNetEaseToken , code = ${antiCheatResult?.code} msg = ${antiCheatResult?.codeStr} token=${antiCheatResult?.token}")
            result.onNext(antiCheatResult?.token)
            result.onComplete()
        }
    }

    private object InitCallback : HTPCallback {
        override fun onReceive(code: Int, msg: String?) {
            Logger.info("NetEaseUtil", "init OnResult , code = $code msg = $msg")
        }
    }
}
