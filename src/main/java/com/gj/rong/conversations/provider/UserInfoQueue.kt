/*
 * Batches RongModels that need user info. enqueue adds each model once and posts a load message,
 * and the handler's doLoad takes up to 50 models, sets the loading flag, arms a 30-second timeout
 * carrying the batch and calls block. The caller must report back through loadFinish, which
 * removes timeouts, requeues failed models, clears the flag and triggers the next batch; a timeout
 * counts as a failed finish. Handler messages run on the looper of the thread that created the
 * queue, and release drops every pending message.
 */
package com.gj.rong.conversations.provider

import android.os.Handler
import android.os.Message
import com.gj.rong.bean.RongModel
import tv.zenlemex.core.log.Logger
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 需要查询用户信息的队列
 *
 */
class UserInfoQueue(private val block: (List<RongModel>) -> Unit) {
    companion object {
        private const val TAG = "UserInfoQueue"
        private const val MSG_RECEIVE_NEW = 0x01 // 存放好了，快去加载
        private const val MSG_TIMEOUT = 0x02 // 加载超时

        private const val MAX_SIZE = 50
        private const val DELAY_TIME = 30000L // 延时 30 秒
    }

    private val isLoading = AtomicBoolean(false)

    private val queue = LinkedList<RongModel>()

    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_RECEIVE_NEW) {
                Logger.info(TAG, "去加载先")
                doLoad()
            } else if (msg.what == MSG_TIMEOUT) {
                Logger.info(TAG, "加载用户信息超时了，重新去加载", true)
                (msg.obj as? List<RongModel>)?.let { loadFinish(false, it) }
            }
        }
    }


    /**
     * 存放需要加载用户信息的任务
     */
    fun enqueue(rongModel: RongModel) {
        // contains compares by equals, so a model that is already waiting is not added twice.
        if (!queue.contains(rongModel)) {
            queue.add(rongModel)
        }
        if (!isLoading()) {
            handler.sendEmptyMessage(MSG_RECEIVE_NEW)
        }
    }


    private fun doLoad() {
        // The flag stays set until loadFinish runs, so extra load messages during a request are
        // skipped and newly queued models wait for the next batch.
        if (isLoading()) {
            Logger.debug(TAG, "正在加载中呢，略过", true)
            // 正在下载呢，就不用继续加载的了
            return
        }
        val list = getAllAndClear()
        if (list.isEmpty()) {
            setIsLoading(false)
            Logger.debug(TAG, "队列为空啦，略过", true)
            return
        }
        setIsLoading(true)
        // The timeout message holds this batch, so if loadFinish never comes, the handler rolls
        // these models back into the queue after 30 seconds.
        handler.sendMessageDelayed(Message.obtain().apply {
            obj = list
            what = MSG_TIMEOUT
        }, DELAY_TIME)
        // 去加载
        block(list)
    }


    /**
     * 加载完毕
     * 如果不成功，要将未加载到的重新放回队列
     * 如果成功，要把超时时间移除
     */
    fun loadFinish(isSuccess: Boolean, rongModels: List<RongModel>) {
        // Both outcomes cancel every pending timeout message, not only this batch's.
        if (isSuccess) {
            // 加载成功了，超时队列要移除
            handler.removeMessages(MSG_TIMEOUT)
        } else {
            // 加载不成功，要把这一部分放回队列
            handler.removeMessages(MSG_TIMEOUT)
            rollback(rongModels)
        }
        setIsLoading(false)
        // 有可能还有新的下载任务进来，所以要重新去加载
        handler.sendEmptyMessage(MSG_RECEIVE_NEW)
    }

    private fun rollback(list: List<RongModel>) {
        for (model in list) {
            if (!queue.contains(model)) {
                queue.add(model)
            }
        }
    }

    /**
     * 获取队列里最多 MAX_SIZE 个信息，并从队列移除
     */
    private fun getAllAndClear(): List<RongModel> {
        return (if (queue.size <= MAX_SIZE) {
            ArrayList(queue).also {
                Logger.info(TAG, "去获取 ${it.size} 个，去获取用户信息...", true)
                queue.clear()
            }
        } else {
            // 取队列里面前面的50个数据，将这部分从队列移除
            ArrayList(queue.subList(0, MAX_SIZE)).also {
                Logger.info(TAG, "截取 $MAX_SIZE 个，去获取用户信息...", true)
                // For example, with 70 queued models, the first 50 are copied and removed, which
                // leaves 20 for the next round.
                queue.removeAll(it)
            }
        })
    }

    private fun setIsLoading(value: Boolean) {
        isLoading.set(value)
    }

    private fun isLoading(): Boolean {
        return isLoading.get()
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
    }
}
