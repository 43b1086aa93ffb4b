/*
 * Event carrying a family id string, fid, for exiting that family.
 */
package com.zenlemex.chatapp.event

class OnExitFamilyEvent(val fid: String)
