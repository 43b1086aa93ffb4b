/*
 * Event describing a change to a dynamic post, with type holding one of the TYPE_ constants. Each
 * chained setter fills a field and returns the same instance, so a sender can build the event in
 * one expression. Fields that are never set keep their defaults of 0, false or null.
 */
package com.zenlemex.chatapp.event

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean

class DynamicEvent(val type:Int) {
    companion object {
        const val TYPE_CHANGE_COMMENT = 1
        const val TYPE_CHANGE_COMMENT_LIST = 2
        const val TYPE_CHANGE_GREET = 3
        const val TYPE_CHANGE_LIKE = 4
        const val TYPE_DELETE_DYNAMIC = 5
    }

    var dynamicId = 0L
    var isDeleteFirst = false
    var likeNum = 0
    /**
     * Comment count, set through setCommentCount.
     */
    var replyNmu = 0
    var isLike = false
    var commentBean : DynamicCommentBean? = null
    /**
     * Filled by setIsPickup, not by a setter of its own name.
     */
    var isManualGreet = false

    fun setId(dynamicId:Long): DynamicEvent {
        this.dynamicId = dynamicId
        return this
    }

    /**
     * Sets the like state and the like count together, so a like event carries both.
     */
    fun setDynamicLike(likeCount:Int, isLike: Boolean): DynamicEvent {
        this.isLike = isLike
        this.likeNum = likeCount
        return this
    }

    fun setCommentCount(count:Int): DynamicEvent {
        this.replyNmu = count
        return this
    }

    fun setIsDeleteFirst(isDeleteFirst:Boolean):DynamicEvent{
        this.isDeleteFirst = isDeleteFirst
        return this
    }

    fun setDynamicCommentBean(bean: DynamicCommentBean): DynamicEvent {
        this.commentBean = bean
        return this
    }

    fun setIsPickup(isPickup:Boolean):DynamicEvent{
        this.isManualGreet = isPickup
        return this
    }
}
