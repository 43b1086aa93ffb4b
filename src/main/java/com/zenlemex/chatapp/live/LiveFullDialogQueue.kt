/*
 * Process-wide stack of dialog tasks: push adds at the head and poll removes from the head, so the
 * newest task comes out first.
 */
package com.zenlemex.chatapp.live

import java.util.LinkedList

object LiveFullDialogQueue {

    private val queue = LinkedList<LiveDialogShowTask>()

    fun poll(): LiveDialogShowTask? {
        return queue.poll()
    }

    fun push(task: LiveDialogShowTask) {
        queue.push(task)
    }

    fun reset() {
        queue.clear()
    }

    fun contains(task: LiveDialogShowTask): Boolean {
        return queue.contains(task)
    }

    fun size(): Int {
        return queue.size
    }

}
