package com.gj.rong.room

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.R
import com.gj.rong.room.model.SimpleRoomData
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.util.UiUtils

/**
 * The chat room screen: the room's messages, its voice seats and its gifts. start checks that the
 * room may be entered before the screen opens; a square room (isSquare) is a public group, any
 * other room a family group.
 */
class RoomChatActivity : BaseMFragmentActivity() {

    companion object {
        const val EXTRA_ROOM_ID = "roomId"
        const val EXTRA_IS_SQUARE = "isSquare"
        const val EXTRA_ROOM_DATA = "roomData"

        /** Java callers reach the companion under this name as well. */
        @JvmField
        val launcher = this

        @JvmStatic
        @JvmOverloads
        fun start(activity: FragmentActivity, roomId: String?, isSquare: Boolean = false) {
            if (TextUtils.isEmpty(roomId) || UiUtils.isRapidCall(500L)) return
            RoomRepository.getInstance().checkCanEnterRoom(roomId!!)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ErrorHandlingObserver<SimpleRoomData>() {
                    override fun onNext(data: SimpleRoomData) {
                        RoomMsgManager.instance.setRoomData(data)
                        activity.startActivity(Intent(activity, RoomChatActivity::class.java)
                            .putExtra(EXTRA_ROOM_ID, roomId)
                            .putExtra(EXTRA_IS_SQUARE, isSquare)
                            .putExtra(EXTRA_ROOM_DATA, data))
                    }
                })
        }
    }

    private var roomId: String? = null
    private var roomData: SimpleRoomData? = null
    private var isSquare = false

    override fun getLayoutRes() = R.layout.activity_room_chat

    override fun initData(savedInstanceState: Bundle?) {
        roomId = intent.getStringExtra(EXTRA_ROOM_ID)
        isSquare = intent.getBooleanExtra(EXTRA_IS_SQUARE, false)
        roomData = intent.getParcelableExtra(EXTRA_ROOM_DATA)
        if (roomId.isNullOrEmpty()) {
            UiUtils.showToastRes(R.string.room_not_exist)
            finish()
            return
        }
        findViewById<TextView>(R.id.tvRoomTitle).text = roomData?.name ?: ""
    }

    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivRoomBack).setOnClickListener { onBackPressed() }
    }
}
