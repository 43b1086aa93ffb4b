package com.gj.rong.conversations

/**
 * A conversation could not be loaded or changed in the IM.
 */
class RongConversationException(val errorMsg: String?) : Exception(errorMsg)
