package com.gj.rong.model

/**
 * The session status under the name the user-info providers read it by.
 */
typealias SessStatusBean = SessStatus
