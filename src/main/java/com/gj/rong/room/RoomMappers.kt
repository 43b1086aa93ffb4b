package com.gj.rong.room

import com.gj.rong.model.ChatSquareModel
import com.gj.rong.model.MicPosBean
import com.gj.rong.room.model.JoinRoomData
import com.gj.rong.room.model.RoomFamilyData
import com.gj.rong.room.model.RoomForbidState
import com.gj.rong.room.model.RoomMember
import com.gj.rong.room.model.SendMessageReponse
import com.gj.rong.room.model.SimpleRoomData
import io.reactivex.functions.Function
import tv.zenlemex.core.network.response.ListResponse

/**
 * The online counts (ModelResponseTransformer already fails an answer without them).
 */
class RoomOnlineCountMapper : Function<RoomFamilyData?, RoomFamilyData> {
    override fun apply(data: RoomFamilyData): RoomFamilyData = data
}

/**
 * The answer to a sent room message.
 */
class SendRoomMessageMapper : Function<SendMessageReponse, SendMessageReponse> {
    override fun apply(data: SendMessageReponse): SendMessageReponse = data
}

/**
 * The room the user may enter.
 */
class CheckCanEnterRoomMapper : Function<SimpleRoomData?, SimpleRoomData> {
    override fun apply(data: SimpleRoomData): SimpleRoomData = data
}

/**
 * What joining the room gave (the mount to show).
 */
class JoinRoomMapper : Function<JoinRoomData, JoinRoomData> {
    override fun apply(data: JoinRoomData): JoinRoomData = data
}

/**
 * The members of the page; none when the page is empty.
 */
class GetOnLineMemberMapper : Function<ListResponse<RoomMember>, List<RoomMember>> {
    override fun apply(response: ListResponse<RoomMember>): List<RoomMember> = response.data ?: emptyList()
}

/**
 * The chat square's rooms; none when the list is empty.
 */
class GetChatSquareMapper : Function<ListResponse<ChatSquareModel>, List<ChatSquareModel>> {
    override fun apply(response: ListResponse<ChatSquareModel>): List<ChatSquareModel> = response.data ?: emptyList()
}

/**
 * The member's speaking state.
 */
class CheckRoomForbidStateMapper : Function<RoomForbidState, RoomForbidState> {
    override fun apply(data: RoomForbidState): RoomForbidState = data
}

/**
 * The mic seats of the room.
 */
class GetMicPosMapper : Function<MicPosBean?, MicPosBean> {
    override fun apply(data: MicPosBean): MicPosBean = data
}
