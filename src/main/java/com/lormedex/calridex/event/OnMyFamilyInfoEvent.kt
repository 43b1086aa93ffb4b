package com.lormedex.calridex.event

/**
 * Carries the local user's identity in the family (leader, manager, member).
 */
class OnMyFamilyInfoEvent(val identity: Int)
