package com.gj.rong.room

import com.gj.basemodule.network.ApiPaths
import com.gj.rong.model.FidRequest
import com.gj.rong.model.RoomIdRequest
import com.gj.rong.model.ToUidRequest
import com.gj.rong.model.UidRequest
import com.gj.rong.room.model.RoomMessageUpload
import com.gj.rong.room.model.RoomToUserRequest
import com.gj.rong.room.model.RoomTypeExtraRequest
import com.gj.rong.room.model.RoomTypeRequest
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.request.BaseRequest
import java.io.File
import java.util.concurrent.Callable

/** joinOrQuit's type for joining a room. */
private const val TYPE_JOIN = 1

/** joinOrQuit's type for leaving a room. */
private const val TYPE_QUIT = 2

/**
 * Builds the request for the chat square's and the family rooms' online counts.
 */
class RoomOnlineCountCallable() : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/info")
        return request
    }
}

/**
 * Sends the request for the chat square's and the family rooms' online counts through the given client.
 */
class RoomOnlineCountFunction(private val client: ApiClient) : (BaseRequest) -> Observable<String> {
    override fun invoke(request: BaseRequest): Observable<String> = client.get(request)
}

/**
 * Builds the request for a message sent into a room (text, @ mention, picture or gif).
 */
class SendRoomMessageCallable(private val roomId: String, private val msgType: String, private val atUid: String?, private val isTop: Int, private val message: String?, private val pic: String?, private val gif: String?, private val md5: String?) : Callable<RoomMessageUpload> {
    override fun call(): RoomMessageUpload {
        val request = RoomMessageUpload()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/sendMsg")
        request.roomId = roomId
        request.type = msgType
        request.toUid = atUid
        request.isTop = isTop
        request.message = message
        request.gif = gif
        request.md5 = md5
        // A picture goes up as a file part; without one the message is a plain form post.
        request.picFile = pic?.let { File(it) }
        return request
    }
}

/**
 * Sends the request for a message sent into a room (text, @ mention, picture or gif) through the given client.
 */
class SendRoomMessageFunction(private val client: ApiClient) : (RoomMessageUpload) -> Observable<String> {
    override fun invoke(request: RoomMessageUpload): Observable<String> = client.upload(request)
}

/**
 * Builds the request for whether the user may enter a room.
 */
class CheckCanEnterRoomCallable(private val roomId: String, private val needExtraInfo: Int) : Callable<RoomTypeExtraRequest> {
    override fun call(): RoomTypeExtraRequest {
        val request = RoomTypeExtraRequest()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/check")
        request.roomId = roomId
        request.needExtraInfo = needExtraInfo
        return request
    }
}

/**
 * Sends the request for whether the user may enter a room through the given client.
 */
class CheckCanEnterRoomFunction(private val client: ApiClient) : (RoomTypeExtraRequest) -> Observable<String> {
    override fun invoke(request: RoomTypeExtraRequest): Observable<String> = client.get(request)
}

/**
 * Builds the request for joining a room.
 */
class JoinRoomCallable(private val roomId: String) : Callable<RoomTypeRequest> {
    override fun call(): RoomTypeRequest {
        val request = RoomTypeRequest()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/joinOrQuit")
        request.roomId = roomId
        request.type = TYPE_JOIN
        return request
    }
}

/**
 * Sends the request for joining a room through the given client.
 */
class JoinRoomFunction(private val client: ApiClient) : (RoomTypeRequest) -> Observable<String> {
    override fun invoke(request: RoomTypeRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for leaving a room.
 */
class ExitRoomCallable(private val roomId: String) : Callable<RoomTypeRequest> {
    override fun call(): RoomTypeRequest {
        val request = RoomTypeRequest()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/joinOrQuit")
        request.roomId = roomId
        request.type = TYPE_QUIT
        return request
    }
}

/**
 * Sends the request for leaving a room through the given client.
 */
class ExitRoomFunction(private val client: ApiClient) : (RoomTypeRequest) -> Observable<String> {
    override fun invoke(request: RoomTypeRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for a page of a room's online members.
 */
class GetOnLineMemberCallable(private val roomId: String, private val type: Int, private val page: Int, private val limit: Int) : Callable<OnlineMemberRequest> {
    override fun call(): OnlineMemberRequest {
        val request = OnlineMemberRequest()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/members")
        request.roomId = roomId
        request.type = type
        request.pager = page
        request.pagerSize = limit
        return request
    }
}

/**
 * Sends the request for a page of a room's online members through the given client.
 */
class GetOnLineMemberFunction(private val client: ApiClient) : (OnlineMemberRequest) -> Observable<String> {
    override fun invoke(request: OnlineMemberRequest): Observable<String> = client.get(request)
}

/**
 * Builds the request for the rooms of the chat square.
 */
class GetChatSquareCallable() : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/list")
        return request
    }
}

/**
 * Sends the request for the rooms of the chat square through the given client.
 */
class GetChatSquareFunction(private val client: ApiClient) : (BaseRequest) -> Observable<String> {
    override fun invoke(request: BaseRequest): Observable<String> = client.get(request)
}

/**
 * Builds the request for forbidding a member to speak, or lifting it.
 */
class ForbidWordOrCancelCallable(private val roomId: String, private val isForbid: Boolean, private val uid: String) : Callable<RoomToUserRequest> {
    override fun call(): RoomToUserRequest {
        val request = RoomToUserRequest()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/forbiddenWords")
        request.roomId = roomId
        request.toUid = uid
        // type 1 forbids the user to speak, 2 lifts it.
        request.type = if (isForbid) 1 else 2
        return request
    }
}

/**
 * Sends the request for forbidding a member to speak, or lifting it through the given client.
 */
class ForbidWordOrCancelFunction(private val client: ApiClient) : (RoomToUserRequest) -> Observable<String> {
    override fun invoke(request: RoomToUserRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for whether a member may speak in a room.
 */
class CheckRoomForbidStateCallable(private val roomId: String, private val uid: String) : Callable<RoomToUserRequest> {
    override fun call(): RoomToUserRequest {
        val request = RoomToUserRequest()
        request.url = ApiPaths.serverUrl("/mf/chatRoom/checkBanStatus")
        request.roomId = roomId
        request.toUid = uid
        return request
    }
}

/**
 * Sends the request for whether a member may speak in a room through the given client.
 */
class CheckRoomForbidStateFunction(private val client: ApiClient) : (RoomToUserRequest) -> Observable<String> {
    override fun invoke(request: RoomToUserRequest): Observable<String> = client.get(request)
}

/**
 * Builds the request for flipping the do-not-disturb setting.
 */
class SwitchUndisturbedStatusCallable() : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiPaths.serverUrl("/mf/user/setConfig")
        return request
    }
}

/**
 * Sends the request for flipping the do-not-disturb setting through the given client.
 */
class SwitchUndisturbedStatusFunction(private val client: ApiClient) : (BaseRequest) -> Observable<String> {
    override fun invoke(request: BaseRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for the family's daily sign-in.
 */
class SignFamilyCallable() : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiPaths.serverUrl("/mf/family/sign")
        return request
    }
}

/**
 * Sends the request for the family's daily sign-in.
 */
class SignFamilyFlatMapper : Function<BaseRequest, ObservableSource<String>> {
    override fun apply(request: BaseRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for moving the family group to the IM.
 */
class Family2TimCallable() : Callable<BaseRequest> {
    override fun call(): BaseRequest {
        val request = BaseRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.familyUpgradePath)
        return request
    }
}

/**
 * Sends the request for moving the family group to the IM.
 */
class Family2TimFlatMapper : Function<BaseRequest, ObservableSource<String>> {
    override fun apply(request: BaseRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for the voice room's notice.
 */
class EditVoiceNoticeCallable(private val notice: String) : Callable<VoiceNoticeRequest> {
    override fun call(): VoiceNoticeRequest {
        val request = VoiceNoticeRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.familyEditVoiceNoticePath)
        request.notice = notice
        return request
    }
}

/**
 * Sends the request for the voice room's notice.
 */
class EditVoiceNoticeFlatMapper : Function<VoiceNoticeRequest, ObservableSource<String>> {
    override fun apply(request: VoiceNoticeRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for opening a room's voice chat.
 */
class StartVoiceRoomCallable(private val roomId: String) : Callable<RoomIdRequest> {
    override fun call(): RoomIdRequest {
        val request = RoomIdRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomStartVoiceRoomPath)
        request.roomId = roomId
        return request
    }
}

/**
 * Sends the request for opening a room's voice chat.
 */
class StartVoiceRoomFlatMapper : Function<RoomIdRequest, ObservableSource<String>> {
    override fun apply(request: RoomIdRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for closing a room's voice chat.
 */
class CloseVoiceRoomCallable(private val roomId: String, private val logId: Int) : Callable<MicSeatRequest> {
    override fun call(): MicSeatRequest {
        val request = MicSeatRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomCloseVoiceRoomPath)
        request.roomId = roomId
        request.logId = logId
        return request
    }
}

/**
 * Sends the request for closing a room's voice chat.
 */
class CloseVoiceRoomFlatMapper : Function<MicSeatRequest, ObservableSource<String>> {
    override fun apply(request: MicSeatRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for the mic seats of a room.
 */
class GetMicPosCallable(private val roomId: String) : Callable<RoomIdRequest> {
    override fun call(): RoomIdRequest {
        val request = RoomIdRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomMicPosPath)
        request.roomId = roomId
        return request
    }
}

/**
 * Sends the request for the mic seats of a room through the given client.
 */
class GetMicPosFunction(private val client: ApiClient) : (RoomIdRequest) -> Observable<String> {
    override fun invoke(request: RoomIdRequest): Observable<String> = client.get(request)
}

/**
 * Builds the request for taking a mic seat.
 */
class EnterMicSeatCallable(private val position: Int, private val logId: Int) : Callable<MicSeatRequest> {
    override fun call(): MicSeatRequest {
        val request = MicSeatRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomEnterMicSeatPath)
        request.position = position
        request.logId = logId
        return request
    }
}

/**
 * Sends the request for taking a mic seat through the given client.
 */
class EnterMicSeatFunction(private val client: ApiClient) : (MicSeatRequest) -> Observable<String> {
    override fun invoke(request: MicSeatRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for leaving one's mic seat.
 */
class LeaveMicSeatCallable(private val logId: Int) : Callable<MicSeatRequest> {
    override fun call(): MicSeatRequest {
        val request = MicSeatRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomLeaveMicSeatPath)
        request.logId = logId
        return request
    }
}

/**
 * Sends the request for leaving one's mic seat through the given client.
 */
class LeaveMicSeatFunction(private val client: ApiClient) : (MicSeatRequest) -> Observable<String> {
    override fun invoke(request: MicSeatRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for opening or closing one's own mic.
 */
class ChangeMicStatusCallable(private val logId: Int, private val status: Boolean) : Callable<MicSeatRequest> {
    override fun call(): MicSeatRequest {
        val request = MicSeatRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomChangeMicStatusPath)
        request.logId = logId
        // status 1 opens the mic, 0 closes it.
        request.status = if (status) 1 else 0
        return request
    }
}

/**
 * Sends the request for opening or closing one's own mic through the given client.
 */
class ChangeMicStatusFunction(private val client: ApiClient) : (MicSeatRequest) -> Observable<String> {
    override fun invoke(request: MicSeatRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for muting a seat or letting it speak.
 */
class MuteMicSeatCallable(private val position: Int, private val targetUid: String, private val logId: Int, private val status: Boolean) : Callable<MicSeatRequest> {
    override fun call(): MicSeatRequest {
        val request = MicSeatRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomMuteMicSeatPath)
        request.position = position
        request.toUid = targetUid
        request.logId = logId
        // status 1 mutes the seat, 0 lets it speak again.
        request.status = if (status) 1 else 0
        return request
    }
}

/**
 * Sends the request for muting a seat or letting it speak through the given client.
 */
class MuteMicSeatFunction(private val client: ApiClient) : (MicSeatRequest) -> Observable<String> {
    override fun invoke(request: MicSeatRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for taking a member off a seat.
 */
class KickMicSeatCallable(private val position: Int, private val targetUid: String, private val logId: Int) : Callable<MicSeatRequest> {
    override fun call(): MicSeatRequest {
        val request = MicSeatRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomKickMicSeatPath)
        request.position = position
        request.toUid = targetUid
        request.logId = logId
        return request
    }
}

/**
 * Sends the request for taking a member off a seat through the given client.
 */
class KickMicSeatFunction(private val client: ApiClient) : (MicSeatRequest) -> Observable<String> {
    override fun invoke(request: MicSeatRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for starting the voice stream of a session.
 */
class StartPushCallable(private val logId: Int) : Callable<MicSeatRequest> {
    override fun call(): MicSeatRequest {
        val request = MicSeatRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomStartPushPath)
        request.logId = logId
        return request
    }
}

/**
 * Sends the request for starting the voice stream of a session through the given client.
 */
class StartPushFunction(private val client: ApiClient) : (MicSeatRequest) -> Observable<String> {
    override fun invoke(request: MicSeatRequest): Observable<String> = client.post(request)
}

/**
 * Builds the request for following a user.
 */
class FollowCallable(private val userId: String) : Callable<ToUidRequest> {
    override fun call(): ToUidRequest {
        val request = ToUidRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.attentionPath)
        request.toUid = userId
        return request
    }
}

/**
 * Sends the request for following a user.
 */
class FollowFlatMapper : Function<ToUidRequest, ObservableSource<String>> {
    override fun apply(request: ToUidRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for unfollowing a user.
 */
class UnfollowCallable(private val userId: String) : Callable<ToUidRequest> {
    override fun call(): ToUidRequest {
        val request = ToUidRequest()
        request.url = ApiPaths.serverUrl(ApiPaths.removeAttentionPath)
        request.toUid = userId
        return request
    }
}

/**
 * Sends the request for unfollowing a user.
 */
class UnfollowFlatMapper : Function<ToUidRequest, ObservableSource<String>> {
    override fun apply(request: ToUidRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for blocking a user.
 */
class AddBlackCallable(private val uid: String?) : Callable<UidRequest> {
    override fun call(): UidRequest {
        val request = UidRequest()
        request.url = ApiPaths.serverUrl("/user/addBlack")
        request.uid = uid
        return request
    }
}

/**
 * Sends the request for blocking a user.
 */
class AddBlackFlatMapper : Function<UidRequest, ObservableSource<String>> {
    override fun apply(request: UidRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for unblocking a user.
 */
class RemBlackCallable(private val uid: String?) : Callable<UidRequest> {
    override fun call(): UidRequest {
        val request = UidRequest()
        request.url = ApiPaths.serverUrl("/user/remBlack")
        request.uid = uid
        return request
    }
}

/**
 * Sends the request for unblocking a user.
 */
class RemBlackFlatMapper : Function<UidRequest, ObservableSource<String>> {
    override fun apply(request: UidRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for removing a member from the family.
 */
class KickCallable(private val uid: String?) : Callable<UidRequest> {
    override fun call(): UidRequest {
        val request = UidRequest()
        request.url = ApiPaths.serverUrl("/mf/family/kickMember")
        request.uid = uid
        return request
    }
}

/**
 * Sends the request for removing a member from the family.
 */
class KickFlatMapper : Function<UidRequest, ObservableSource<String>> {
    override fun apply(request: UidRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for whether the user may apply to a family.
 */
class CanApplyFamilyCallable(private val fid: String?) : Callable<FidRequest> {
    override fun call(): FidRequest {
        val request = FidRequest()
        request.url = ApiPaths.serverUrl("/mf/family/canApply")
        request.fid = fid
        return request
    }
}

/**
 * Sends the request for whether the user may apply to a family.
 */
class CanApplyFamilyFlatMapper : Function<FidRequest, ObservableSource<String>> {
    override fun apply(request: FidRequest): ObservableSource<String> = ApiClient.getInstance().get(request)
}

/**
 * Builds the request for leaving a family (type 2) or applying to one (type 1).
 */
class ExitOrApplyFamilyCallable(private val fid: String, private val reason: String, private val type: Int) : Callable<FamilyApplyRequest> {
    override fun call(): FamilyApplyRequest {
        val request = FamilyApplyRequest()
        request.url = ApiPaths.serverUrl("/mf/family/apply")
        request.fid = fid
        request.reason = reason
        request.type = type
        return request
    }
}

/**
 * Sends the request for leaving a family (type 2) or applying to one (type 1).
 */
class ExitOrApplyFamilyFlatMapper : Function<FamilyApplyRequest, ObservableSource<String>> {
    override fun apply(request: FamilyApplyRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}

/**
 * Builds the request for a guest leaving a family.
 */
class ExitGuestCallable(private val fid: String?) : Callable<FidRequest> {
    override fun call(): FidRequest {
        val request = FidRequest()
        request.url = ApiPaths.serverUrl("/mf/family/guestExit")
        request.fid = fid
        return request
    }
}

/**
 * Sends the request for a guest leaving a family.
 */
class ExitGuestFlatMapper : Function<FidRequest, ObservableSource<String>> {
    override fun apply(request: FidRequest): ObservableSource<String> = ApiClient.getInstance().post(request)
}
