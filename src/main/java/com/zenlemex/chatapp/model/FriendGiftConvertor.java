/*
 * Turns a FriendGiftModel broadcast into one styled SpannableStringBuilder. convert picks a layout
 * from broadType and showType, then convertSocialGift or convertFamilyEnvelopeGift append text,
 * icon and image spans in reading order. initLongName and initLongRoomName cap name lengths, and
 * setVipSpan puts a VIP badge right after the sender's name. Tapping the sender posts a
 * UserClickEvent on the default EventBus, and tapping the room goes through
 * toFamilyOrFamilySquareActivity. The class keeps no state of its own; everything comes from the
 * model.
 */
package com.zenlemex.chatapp.model;

import android.text.SpannableStringBuilder;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.utils.SpanFactory;
import com.gj.basemodule.utils.SpanOptions;
import com.gj.rong.room.RoomChatActivity;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.event.UserClickEvent;
import com.llanyu.yll.R;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.UiUtils;

/**
 * Gift convertor
 */
public class FriendGiftConvertor {

    /**
     * Builds a fixed sample model for previewing the broadcast layout; it leaves roomId null, so
     * convert renders it without a room segment.
     */
    public static FriendGiftModel generateTest() {
        FriendGiftModel friendGiftModel = new FriendGiftModel();
        friendGiftModel.uid = "1389143";
        // Nicknames are built from the ids, e.g. "From1389143" and "To1389149". Fields not set
        // here, such as broadType, showType, vipLevel and totalCoin, stay 0.
        friendGiftModel.uNickname = "From" + friendGiftModel.uid;
        friendGiftModel.toUid = "1389149";
        friendGiftModel.tNickname = "To" + friendGiftModel.toUid;
        friendGiftModel.giftName = "爱的魔力转圈圈";
        friendGiftModel.num = "2";
        friendGiftModel.img = "http://static.giftcdn.example/mf/gift/msg/2.png";
        return friendGiftModel;
    }

    /**
     * A new builder is made on each call. Only broadType 1 (social gift) and 4 (family envelope)
     * append anything, so any other value, such as 2 or 3, returns an empty builder. spanOptions
     * goes to every image span.
     */
    public static SpannableStringBuilder convert(FriendGiftModel model, SpanOptions spanOptions) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        switch (model.broadType) {
            case FriendGiftModel.BROADCAST_TYPE_SOCIAL_GIFT:
                // This is the only layout that shortens the sender's name even when there is no
                // room, because it passes isBoxGift true.
                if (model.showType == 2) { // Box gift
                    convertSocialGift(model, spanOptions, spannableStringBuilder,
                            true, false, R.color.color_5564ff, R.color.a_text_color_333333,
                            "个盲盒，爆出", "，赠送盲盒有机会爆出酷炫礼物哦~");
                } else if (model.showType == 5) { // King gift
                    // isKingGift tightens truncation to 4 name characters and 3 room characters.
                    convertSocialGift(model, spanOptions, spannableStringBuilder,
                            false, true, R.color.color_ffcc2121, R.color.a_text_color_333333,
                            "个帝王礼物", "，尽显帝王之气！\ufe0f");
                } else {
                    // Every other showType uses the default layout. showType 4 only swaps the
                    // highlight color: showType 1 gets color_5564ff and showType 4 gets
                    // color_ffe105a1.
                    int color = model.showType == 4 ? R.color.color_ffe105a1 : R.color.color_5564ff;
                    convertSocialGift(model, spanOptions, spannableStringBuilder,
                            false, false, color, R.color.a_text_color_333333,
                            "个", "，掌声响起来");

                    // Only the default layout ends with three 20x20 dp rc_emoji_1f44f image spans,
                    // appended after the closing text; each call gets its loop index 1, 2 or 3.
                    for (int i = 1; i <= 3; i++) {
                        spannableStringBuilder.append(SpanFactory.instance.create(
                                ChatApp.appContext, R.drawable.rc_emoji_1f44f, UiUtils.dpToPx(20), UiUtils.dpToPx(20), i, spanOptions
                        ));
                    }
                }
                break;

            case FriendGiftModel.BROADCAST_TYPE_FAMILY_ENVELOPE:
                convertFamilyEnvelopeGift(model, spanOptions, spannableStringBuilder,
                        R.color.color_5564ff, R.color.a_text_color_333333);
                break;

        }
        return spannableStringBuilder;

    }

    /**
     * Family envelope text truncates the sender's name only when roomId is non-null and non-zero,
     * since both flags are false.
     */
    private static void convertFamilyEnvelopeGift(FriendGiftModel model, SpanOptions spanOptions, SpannableStringBuilder spannableStringBuilder, int name_colorId, int other_colorId) {
        // User name
        CharSequence userInfo = SpanFactory.instance.create(initLongName(model.uNickname, model.roomId, false, false),
                name_colorId, false, () -> {
                    // Posts the sender's uid. The callback returns null because it has to return a
                    // value.
                    EventBus.getDefault().post(new UserClickEvent(model.uid));
                    return null;
                });
        spannableStringBuilder.append(userInfo);

        // User vip icon
        setVipSpan(spannableStringBuilder, model.vipLevel, spanOptions);

        // Message
        spannableStringBuilder.append(SpanFactory.instance.create("在", other_colorId));
        // Room
        CharSequence room = SpanFactory.instance.create(model.roomName, name_colorId, true, () -> {
            toFamilyOrFamilySquareActivity(model.roomId);
            return null;
        });
        // Unlike convertSocialGift, this room segment is appended without checking roomId or
        // roomName, and roomName is not shortened.
        spannableStringBuilder.append(room);

        // Message
        spannableStringBuilder.append(SpanFactory.instance.create("聊天室发", other_colorId));

        // Here the coin total is shown with no threshold check, e.g. 5000 becomes "5000金币".
        spannableStringBuilder.append(SpanFactory.instance.create(model.totalCoin + "金币", name_colorId));

        // Message
        spannableStringBuilder.append(SpanFactory.instance.create("红包啦，快去围观吧！", other_colorId));
    }

    /**
     * Appends, in order: the clickable sender name, the VIP badge, an optional room segment, the
     * "送了" phrase with num and messageSuffix, the gift name, the gift image, an optional value in
     * parentheses, and messageEnd. isBoxGift and isKingGift only change truncation. name_colorId
     * colors the names, gift name and coin total; other_colorId colors the connecting text.
     */
    private static void convertSocialGift(FriendGiftModel model, SpanOptions spanOptions, SpannableStringBuilder spannableStringBuilder,
                                          boolean isBoxGift, boolean isKingGift, int name_colorId, int other_colorId, String messageSuffix, String messageEnd) {
        // User name
        CharSequence userInfo = SpanFactory.instance.create(initLongName(model.uNickname, model.roomId, isBoxGift, isKingGift),
                name_colorId, false, () -> {
                    EventBus.getDefault().post(new UserClickEvent(model.uid));
                    return null;
                });
        spannableStringBuilder.append(userInfo);

        // User vip icon
        setVipSpan(spannableStringBuilder, model.vipLevel, spanOptions);

        // The room segment needs a non-null, non-zero roomId and a non-null roomName. Otherwise
        // the sentence skips the room, e.g. roomId 0 with num "2" gives "送了2个" followed by the
        // gift name.
        if (model.roomId != null && model.roomId != 0 && model.roomName != null) {
            // Message
            spannableStringBuilder.append(SpanFactory.instance.create("在", other_colorId));
            // Room
            CharSequence room = SpanFactory.instance.create(initLongRoomName(model.roomName, isKingGift), name_colorId, true, () -> {
                toFamilyOrFamilySquareActivity(model.roomId);
                return null;
            });
            spannableStringBuilder.append(room);
            // Message
            spannableStringBuilder.append(SpanFactory.instance.create("聊天室送了" + model.num + messageSuffix, other_colorId));

        } else {
            // Message
            spannableStringBuilder.append(SpanFactory.instance.create("送了" + model.num + messageSuffix, other_colorId));
        }

        // Gift name
        spannableStringBuilder.append(SpanFactory.instance.create(model.giftName, name_colorId));

        spannableStringBuilder.append(SpanFactory.instance.create(ChatApp.appContext, model.img, UiUtils.dpToPx(25), UiUtils.dpToPx(25), spanOptions));
        // Shown only when totalCoin is above 1: 520 gives "（价值520金币）", and 1 gives nothing.
        if (model.ifNeedToShowGiftValue()) {
            spannableStringBuilder.append(SpanFactory.instance.create("（价值", other_colorId));
            spannableStringBuilder.append(SpanFactory.instance.create(model.totalCoin + "金币", name_colorId));
            spannableStringBuilder.append(SpanFactory.instance.create("）", other_colorId));
        }
        spannableStringBuilder.append(SpanFactory.instance.create(messageEnd, other_colorId));
    }

    /**
     * Levels 1 and 4 share the month icon, 2 uses season and 3 uses year. Any other level,
     * including 0, returns before appending. The badge is 23 dp wide and 13 dp tall.
     */
    private static void setVipSpan(SpannableStringBuilder spannableStringBuilder, int vipLevel, SpanOptions spanOptions) {
        int vipIconResId;
        switch (vipLevel) {
            case 1:
            case 4:
                vipIconResId = R.drawable.icon_vip_month;
                break;

            case 2:
                vipIconResId = R.drawable.icon_vip_season;
                break;

            case 3:
                vipIconResId = R.drawable.icon_vip_year;
                break;

            default:
                return;
        }
        spannableStringBuilder.append(SpanFactory.instance.create(
                ChatApp.appContext, vipIconResId, UiUtils.dpToPx(23), UiUtils.dpToPx(13), spanOptions
        ));
    }

    /**
     * Caps the name at 3 characters for king gifts and 5 otherwise, adding "..." only when it is
     * longer. "ABCDEF" becomes "ABC..." or "ABCDE...", and "ABCDE" is kept in the non-king case.
     */
    private static String initLongRoomName(String roomName, boolean isKingGift) {
        if (isKingGift) {
            if (roomName.length() > 3) {
                roomName = roomName.substring(0, 3) + "...";
            }
        } else {
            if (roomName.length() > 5) {
                roomName = roomName.substring(0, 5) + "...";
            }
        }
        return roomName;
    }

    /**
     * Shortens only when there is a room (roomId non-null and non-zero) or a box gift, so a king
     * gift without a room keeps the full name. The limit is 4 for king gifts and 5 otherwise:
     * "abcdefg" with roomId 88 becomes "abcde...".
     */
    private static String initLongName(String uname, Long roomId, boolean isBoxGift, boolean isKingGift) {
        if ((roomId != null && roomId != 0) || isBoxGift) {
            if (isKingGift) {
                if (uname.length() > 4) {
                    uname = uname.substring(0, 4) + "...";
                }
            } else {
                if (uname.length() > 5) {
                    uname = uname.substring(0, 5) + "...";
                }
            }
        }
        return uname;
    }

    /**
     * Does nothing when UiUtils.isRapidCall returns true. Ids above 10000 open the family detail
     * route with the id as the FID_KEY string. Other ids start RoomChatActivity from the current
     * activity, cast to FragmentActivity. For example, 10001 opens the family page and 10000 opens
     * the room chat.
     */
    private static void toFamilyOrFamilySquareActivity(Long rid) {
        if (UiUtils.isRapidCall(new long[0])) return;
        if (rid > 10000) {
            ARouter.getInstance().build("/chat/FamilyDetailActivity")
                    .withString("FID_KEY", String.valueOf(rid)).navigation();
        } else {
            RoomChatActivity.start((FragmentActivity) ChatApp.getCurrentActivityRef().get(), String.valueOf(rid));
        }
    }
}
