package com.lormedex.calridex.event

/**
 * The make-friends page was hidden or shown again.
 */
class OnHiddenEvent(val hidden: Boolean)
