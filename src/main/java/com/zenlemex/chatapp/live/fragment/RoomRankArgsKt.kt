/*
 * Declares two mutable top-level string keys, one for a room id and one for a rank type.
 */
package com.zenlemex.chatapp.live.fragment

var ROOM_ID = "rid"

var RANK_TYPE = "rankType"
