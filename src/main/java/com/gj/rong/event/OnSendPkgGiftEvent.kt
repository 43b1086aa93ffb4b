/*
 * Event carrying a package item set id and its remaining count.
 */
package com.gj.rong.event

class OnSendPkgGiftEvent(val pkgItemsetId: String, val leftNum: Int)
