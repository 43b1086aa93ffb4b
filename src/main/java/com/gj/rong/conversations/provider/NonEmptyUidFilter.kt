/*
 * Passes only non-empty uid lists, so empty lists never trigger a network request.
 */
package com.gj.rong.conversations.provider

import io.reactivex.functions.Predicate

object NonEmptyUidFilter : Predicate<List<String>> {

    override fun test(uids: List<String>): Boolean {
        return uids.isNotEmpty()
    }

}
