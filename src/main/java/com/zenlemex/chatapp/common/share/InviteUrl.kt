/*
 * Declares one mutable top-level key string for an invite link value.
 */
package com.zenlemex.chatapp.common.share

var EXTRA_INVITE_URL = "EXTRA_INVITE_URL"
