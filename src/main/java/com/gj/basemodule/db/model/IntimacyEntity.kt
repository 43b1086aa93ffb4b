package com.gj.basemodule.db.model

/**
 * The intimacy with a chat partner under the name the intimacy dialog and providers read it by.
 */
typealias IntimacyEntity = ConversationEntity
