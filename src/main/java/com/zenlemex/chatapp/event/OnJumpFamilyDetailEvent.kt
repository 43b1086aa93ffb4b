/*
 * Event carrying a family id string, fid, to open its detail page.
 */
package com.zenlemex.chatapp.event

class OnJumpFamilyDetailEvent(val fid: String)
