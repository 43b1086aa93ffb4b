/*
 * RxJava filter that passes only RongModel items whose needsAttention() returns true.
 */
package com.gj.rong.conversations.viewmodel

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Predicate

internal object ValidModelFilter:Predicate<Any>{
    override fun test(t: Any): Boolean {
        return t is RongModel && t.needsAttention()
    }

}
