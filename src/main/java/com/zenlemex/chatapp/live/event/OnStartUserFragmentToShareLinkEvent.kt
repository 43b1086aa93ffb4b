/*
 * Immutable event holding an integer type and a room id string.
 */
package com.zenlemex.chatapp.live.event

class OnStartUserFragmentToShareLinkEvent(val type: Int, val rid: String)
