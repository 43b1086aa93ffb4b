/*
 * Accepts only non-empty target id lists, stopping empty lists from reaching network requests.
 */
package com.gj.rong.conversations.provider

import io.reactivex.functions.Predicate

object NonEmptyTargetFilter : Predicate<List<String>> {

    override fun test(uids: List<String>): Boolean {
        return uids.isNotEmpty()
    }

}
