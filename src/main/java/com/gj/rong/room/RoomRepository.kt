/*
 * Wraps each chat-room, mic-seat, family, block-list and follow request in a cold RxJava
 * Observable, exposed through one shared RoomRepository. Every method runs the same chain.
 * fromCallable builds the request object on subscription. flatMap runs it, either through
 * InvokeFunctionAdapter with ApiClient.getInstance() or through a dedicated FlatMapper. compose
 * then applies a model, list or empty-response transformer followed by ResultTransformer. An
 * optional map reshapes the value, and doOnEach passes every notification to a LoggingObserver
 * tagged with the endpoint path. Nothing runs until a caller subscribes, and each subscription
 * builds and runs the request again.
 */
package com.gj.rong.room

import androidx.annotation.IntRange
import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.network.LoggingObserver
import com.gj.rong.model.ChatSquareModel
import com.gj.rong.model.MicPosBean
import com.gj.rong.room.model.JoinRoomData
import com.gj.rong.room.model.RoomForbidState
import com.gj.rong.room.model.RoomMember
import com.gj.rong.room.model.RoomFamilyData
import com.gj.rong.room.model.SendMessageReponse
import com.gj.rong.room.model.SimpleRoomData
import io.reactivex.Observable
import tv.zenlemex.core.network.ApiClient
import tv.zenlemex.core.network.response.EmptyResponseTransformer
import tv.zenlemex.core.network.response.ListResponseTransformer
import tv.zenlemex.core.network.response.ModelResponseTransformer
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.rx.ResultTransformer

/**
 * Holds no state of its own. The companion keeps the shared instance, but the default public
 * constructor still lets separate instances be created.
 */
class RoomRepository {

    companion object {

        /**
         * Volatile so that a thread reading a non-null reference in the unlocked first check sees
         * a fully constructed object, not a partly published one.
         */
        @Volatile
        private var instance: RoomRepository? = null

        /**
         * JvmStatic lets Java callers write RoomRepository.getInstance() instead of going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): RoomRepository {
            // This first check skips the lock on every call once the instance exists.
            if (instance == null) {
                // Locks on the companion object, so only one thread at a time can reach the
                // creation step.
                synchronized(this) {
                    // Two threads that both saw null queue on the lock. The second finds the
                    // instance already set here and does not build another.
                    if (instance == null) {
                        instance = RoomRepository()
                    }
                }
            }
            // The cast is needed because a mutable nullable property cannot be smart-cast. The
            // instance has been assigned by this point.
            return instance as RoomRepository
        }
    }

    /**
     * ResultTransformer is typed with nullable RoomFamilyData?, and RoomOnlineCountMapper's output
     * must be RoomFamilyData to match the declared return type.
     */
    fun getRoomOnlineCount(): Observable<RoomFamilyData> = Observable.fromCallable(RoomOnlineCountCallable())
            .flatMap(InvokeFunctionAdapter(RoomOnlineCountFunction(ApiClient.getInstance())))
            .compose(ModelResponseTransformer(RoomFamilyData::class.java))
            .compose(ResultTransformer<RoomFamilyData?>())
            .map(RoomOnlineCountMapper())
            .doOnEach(LoggingObserver("/mf/chatRoom/info"))

    /**
     * Only roomId and msgType are required. atUid, message, pic, gif and md5 default to null and
     * isTop to 0, and all are handed positionally to SendRoomMessageCallable, so reordering
     * parameters here must match its constructor.
     */
    fun sendRoomMessage(roomId: String, msgType: String, atUid: String? = null, isTop: Int = 0,
                        message: String? = null, pic: String? = null, gif: String? = null,
                        md5: String? = null): Observable<SendMessageReponse> = Observable.fromCallable(SendRoomMessageCallable(roomId, msgType, atUid,
            isTop, message, pic, gif, md5))
            .flatMap(InvokeFunctionAdapter(SendRoomMessageFunction(ApiClient.getInstance())))
            .compose(ModelResponseTransformer(SendMessageReponse::class.java))
            .compose(ResultTransformer<SendMessageReponse>())
            .map(SendRoomMessageMapper())
            .doOnEach(LoggingObserver("/mf/chatRoom/sendMsg"))

    /**
     * needExtraInfo defaults to 0 and is passed through unchanged. As in getRoomOnlineCount, the
     * nullable result goes through ResultTransformer before the mapper.
     */
    fun checkCanEnterRoom(roomId: String, needExtraInfo: Int = 0): Observable<SimpleRoomData> = Observable.fromCallable(CheckCanEnterRoomCallable(roomId, needExtraInfo))
            .flatMap(InvokeFunctionAdapter(CheckCanEnterRoomFunction(ApiClient.getInstance())))
            .compose(ModelResponseTransformer(SimpleRoomData::class.java))
            .compose(ResultTransformer<SimpleRoomData?>())
            .map(CheckCanEnterRoomMapper())
            .doOnEach(LoggingObserver("/mf/chatRoom/check"))

    /**
     * Logs under the same path as exitRoom, so the tag alone does not tell a join from an exit.
     */
    fun joinRoom(roomId: String): Observable<JoinRoomData> = Observable.fromCallable(JoinRoomCallable(roomId))
            .flatMap(InvokeFunctionAdapter(JoinRoomFunction(ApiClient.getInstance())))
            .compose(ModelResponseTransformer(JoinRoomData::class.java))
            .compose(ResultTransformer<JoinRoomData>())
            .map(JoinRoomMapper())
            .doOnEach(LoggingObserver("/mf/chatRoom/joinOrQuit"))

    /**
     * Uses EmptyResponseTransformer because no model is parsed, so the stream emits the Response
     * itself.
     */
    fun exitRoom(roomId: String): Observable<Response> = Observable.fromCallable(ExitRoomCallable(roomId))
            .flatMap(InvokeFunctionAdapter(ExitRoomFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver("/mf/chatRoom/joinOrQuit"))

    /**
     * Unlike the model endpoints, the list endpoints run their mapper before ResultTransformer.
     * ResultTransformer therefore sees the mapped List<RoomMember>, not the raw output of
     * ListResponseTransformer. page and limit (default 20) go to the callable as given.
     */
    fun getOnLineMember(roomId: String, type: Int, page: Int, limit: Int = 20): Observable<List<RoomMember>> = Observable.fromCallable(GetOnLineMemberCallable(roomId, type, page, limit))
            .flatMap(InvokeFunctionAdapter(GetOnLineMemberFunction(ApiClient.getInstance())))
            .compose(ListResponseTransformer(RoomMember::class.java))
            .map(GetOnLineMemberMapper())
            .compose(ResultTransformer<List<RoomMember>>())
            .doOnEach(LoggingObserver("/mf/chatRoom/members"))

    /**
     * Takes no arguments and uses the same map-before-ResultTransformer order as getOnLineMember.
     */
    fun getChatSquare(): Observable<List<ChatSquareModel>> = Observable.fromCallable(GetChatSquareCallable())
            .flatMap(InvokeFunctionAdapter(GetChatSquareFunction(ApiClient.getInstance())))
            .compose(ListResponseTransformer(ChatSquareModel::class.java))
            .map(GetChatSquareMapper())
            .compose(ResultTransformer<List<ChatSquareModel>>())
            .doOnEach(LoggingObserver("/mf/chatRoom/list"))

    /**
     * The parameter order differs: the method takes (roomId, uid, isForbid) but passes (roomId,
     * isForbid, uid) to the callable. Keep that mapping when editing either signature.
     */
    fun forbidWordOrCancel(roomId: String, uid: String, isForbid: Boolean): Observable<Response> = Observable.fromCallable(ForbidWordOrCancelCallable(roomId, isForbid, uid))
            .flatMap(InvokeFunctionAdapter(ForbidWordOrCancelFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver("/mf/chatRoom/forbiddenWords"))

    /**
     * Here ResultTransformer is typed non-null RoomForbidState before CheckRoomForbidStateMapper
     * runs.
     */
    fun checkRoomForbidState(roomId: String, uid: String): Observable<RoomForbidState> = Observable.fromCallable(CheckRoomForbidStateCallable(roomId, uid))
            .flatMap(InvokeFunctionAdapter(CheckRoomForbidStateFunction(ApiClient.getInstance())))
            .compose(ModelResponseTransformer(RoomForbidState::class.java))
            .compose(ResultTransformer<RoomForbidState>())
            .map(CheckRoomForbidStateMapper())
            .doOnEach(LoggingObserver("/mf/chatRoom/checkBanStatus"))

    /**
     * Takes no arguments, so everything the request carries comes from
     * SwitchUndisturbedStatusCallable.
     */
    fun switchUndisturbedStatus(): Observable<Response> = Observable.fromCallable(SwitchUndisturbedStatusCallable())
            .flatMap(InvokeFunctionAdapter(SwitchUndisturbedStatusFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver("/mf/user/setConfig"))

    /**
     * This method, like others below, passes a dedicated FlatMapper to flatMap instead of wrapping
     * a Function in InvokeFunctionAdapter. ApiClient.getInstance() is therefore not referenced in
     * this chain.
     */
    fun sign(): Observable<Response> = Observable.fromCallable(SignFamilyCallable())
            .flatMap(SignFamilyFlatMapper())
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver("/mf/family/sign"))

    /**
     * The logging path comes from an ApiPaths constant rather than an inline string, as for most
     * methods that follow.
     */
    fun family2Tim(): Observable<Response> = Observable.fromCallable(Family2TimCallable())
            .flatMap(Family2TimFlatMapper())
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.familyUpgradePath))

    /**
     * The notice text is passed unchanged to the callable.
     */
    fun editVoiceNotice(notice: String): Observable<Response> = Observable.fromCallable(EditVoiceNoticeCallable(notice))
            .flatMap(EditVoiceNoticeFlatMapper())
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.familyEditVoiceNoticePath))

    /**
     * Starting needs only roomId, while closeVoiceRoom also needs an Int logId.
     */
    fun startVoiceRoom(roomId: String): Observable<Response> = Observable.fromCallable(StartVoiceRoomCallable(roomId))
            .flatMap(StartVoiceRoomFlatMapper())
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomStartVoiceRoomPath))

    /**
     * roomId and logId are passed to CloseVoiceRoomCallable in that order.
     */
    fun closeVoiceRoom(roomId: String, logId: Int): Observable<Response> = Observable.fromCallable(CloseVoiceRoomCallable(roomId, logId))
            .flatMap(CloseVoiceRoomFlatMapper())
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomCloseVoiceRoomPath))

    /**
     * Follows the model pattern: nullable MicPosBean? through ResultTransformer, then
     * GetMicPosMapper produces the non-null MicPosBean.
     */
    fun micPos(roomId: String): Observable<MicPosBean> = Observable.fromCallable(GetMicPosCallable(roomId))
            .flatMap(InvokeFunctionAdapter(GetMicPosFunction(ApiClient.getInstance())))
            .compose(ModelResponseTransformer(MicPosBean::class.java))
            .compose(ResultTransformer<MicPosBean?>())
            .map(GetMicPosMapper())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomMicPosPath))

    /**
     * The mic-seat calls from here on take logId but no roomId. position is an Int passed as
     * given.
     */
    fun enterMicSeat(position: Int, logId: Int): Observable<Response> = Observable.fromCallable(EnterMicSeatCallable(position, logId))
            .flatMap(InvokeFunctionAdapter(EnterMicSeatFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomEnterMicSeatPath))

    /**
     * Needs only logId, with the same empty-response chain as enterMicSeat.
     */
    fun leaveMicSeat(logId: Int): Observable<Response> = Observable.fromCallable(LeaveMicSeatCallable(logId))
            .flatMap(InvokeFunctionAdapter(LeaveMicSeatFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomLeaveMicSeatPath))

    /**
     * The Boolean status is passed to ChangeMicStatusCallable unchanged.
     */
    fun changeMicStatus(logId: Int, status: Boolean): Observable<Response> = Observable.fromCallable(ChangeMicStatusCallable(logId, status))
            .flatMap(InvokeFunctionAdapter(ChangeMicStatusFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomChangeMicStatusPath))

    /**
     * position, targetUid, logId and status reach MuteMicSeatCallable in exactly this order.
     */
    fun muteMicSeat(position: Int, targetUid: String, logId: Int, status: Boolean): Observable<Response> = Observable.fromCallable(MuteMicSeatCallable(position, targetUid, logId, status))
            .flatMap(InvokeFunctionAdapter(MuteMicSeatFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomMuteMicSeatPath))

    /**
     * Same arguments as muteMicSeat without the status flag.
     */
    fun kickMicSeat(position: Int, targetUid: String, logId: Int): Observable<Response> = Observable.fromCallable(KickMicSeatCallable(position, targetUid, logId))
            .flatMap(InvokeFunctionAdapter(KickMicSeatFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomKickMicSeatPath))

    /**
     * Needs only logId and logs under its own ApiPaths entry.
     */
    fun startPush(logId: Int): Observable<Response> = Observable.fromCallable(StartPushCallable(logId))
            .flatMap(InvokeFunctionAdapter(StartPushFunction(ApiClient.getInstance())))
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.chatRoomStartPushPath))

    /**
     * Follow and unfollow use separate callables, flat mappers and logging paths rather than one
     * method with a flag.
     */
    fun follow(userId: String): Observable<Response> = Observable.fromCallable(FollowCallable(userId))
            .flatMap(FollowFlatMapper())
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.attentionPath))

    /**
     * Mirrors follow, with the removal path constant.
     */
    fun unfollow(userId: String): Observable<Response> = Observable.fromCallable(UnfollowCallable(userId))
            .flatMap(UnfollowFlatMapper())
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response>())
            .doOnEach(LoggingObserver(ApiPaths.removeAttentionPath))

    /**
     * uid is nullable and goes to AddBlackCallable as-is, with no check here. The stream is typed
     * Response? throughout.
     */
    fun addBlack(uid:String?): Observable<Response?> = Observable.fromCallable(AddBlackCallable(uid))
        .flatMap(AddBlackFlatMapper())
        .compose(EmptyResponseTransformer())
        .compose(ResultTransformer<Response?>())
        .doOnEach(LoggingObserver("/user/addBlack"))

    /**
     * Mirrors addBlack with its own callable, flat mapper and path.
     */
    fun remBlack(uid:String?): Observable<Response?> = Observable.fromCallable(RemBlackCallable(uid))
        .flatMap(RemBlackFlatMapper())
        .compose(EmptyResponseTransformer())
        .compose(ResultTransformer<Response?>())
        .doOnEach(LoggingObserver("/user/remBlack"))

    // 踢出家族成员
    fun kick(uid:String?): Observable<Response?> = Observable.fromCallable(KickCallable(uid))
        .flatMap(KickFlatMapper())
        .compose(EmptyResponseTransformer())
        .compose(ResultTransformer<Response?>())
        .doOnEach(LoggingObserver("/mf/family/kickMember"))

    // 申请家族检查
    fun canApplyFamily(fid:String?): Observable<Response?> = Observable.fromCallable(CanApplyFamilyCallable(fid))
        .flatMap(CanApplyFamilyFlatMapper())
        .compose(EmptyResponseTransformer())
        .compose(ResultTransformer<Response?>())
        .doOnEach(LoggingObserver("/mf/family/canApply"))

    // 退出家族 申请家族
    fun exitOrApplyFamily(fid:String, reason:String, @IntRange(from = 1, to = 2) type:Int): Observable<Response?> = Observable.fromCallable(ExitOrApplyFamilyCallable(fid, reason, type))
        .flatMap(ExitOrApplyFamilyFlatMapper())
        .compose(EmptyResponseTransformer())
        .compose(ResultTransformer<Response?>())
        .doOnEach(LoggingObserver("/mf/family/apply"))

    /**
     * Written with a block body, but it builds the same chain as the expression-bodied methods.
     * fid may be null and is passed through unchecked.
     */
    fun exitGuestexit(fid:String?): Observable<Response?> {
        // Same empty-response shape as the other family calls: callable, flat mapper,
        // EmptyResponseTransformer, ResultTransformer, then logging.
        return Observable.fromCallable(ExitGuestCallable(fid))
            .flatMap(ExitGuestFlatMapper())
            .compose(EmptyResponseTransformer())
            .compose(ResultTransformer<Response?>())
            .doOnEach(LoggingObserver("/mf/family/guestExit"))
    }
}
