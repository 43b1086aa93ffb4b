/*
 * Renders one chat row for a message object, converting it to a MessageContent and choosing a
 * text, image, voice, gift, call, invite, live-report or link layout. bind is the entry point: it
 * stores the message and its content in fields that every later click and long-press handler
 * reads, resets the recycled views, then sets revoke text, avatar, time header and VIP styling
 * before a per-type binder runs. Most clicks post a ClickMessage on RxBus; avatar clicks route
 * through ARouter and voice clicks drive the voice player and downloader. Long presses hand copy,
 * delete and revoke options to MenuListener. setMessageList must be called before bind so the time
 * header works.
 */
package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.audiochat.onevone.common.CallManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.image.EmptyImageLoadCallback;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.LocalBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.SpeakerView;
import com.gj.basemodule.utils.ImageUtils;
import com.gj.rong.R2;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.intimacy2.MessageIntimacyKt;
import com.gj.rong.message.CardMessage;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.IMVoiceMsgDownloader;
import com.gj.rong.message.IMVoiceMsgHelper;
import com.gj.rong.message.IMVoiceMsgPlayer;
import com.gj.rong.message.InviteCallMessage;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.message.MessageTypeChecks;
import com.gj.rong.message.PlainMessage;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.route.LocalTagsSource;
import com.gj.rong.room.at.PartClickListener;
import com.gj.rong.room.at.RoomTextLinker;
import com.gj.rong.utils.DateFormatUtils;
import com.gj.rong.utils.EmojiImageGetter;
import com.gj.rong.utils.EmojiTextBuilder;
import com.gj.rong.utils.MessageUtils;
import com.gj.basemodule.common.RxBus;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

public class OthersMessageHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "OthersMessageHolder";
    protected SpeakerView speakerView;
    /**
     * The raw message object passed to bind. Handlers test it with MessageUtils and
     * MessageTypeChecks, and bindRevokeState and bindTime use it only when it is a V2TIMMessage.
     * It is null until the first bind, which makes showMenu return false.
     */
    protected Object message;
    protected ProgressBar progressBar;
    /**
     * MessageContent converted from message at bind time. Most branching in binding and click
     * handling uses instanceof checks on this field rather than on message, so the two are always
     * set together in bind.
     */
    protected MessageContent content;

    /**
     * Three minutes in milliseconds (3 × 60 × 1000 = 180000). It is passed to
     * DateFormatUtils.isGapExceeded as the threshold that decides whether this row shows a time
     * header.
     */
    private static final int MESSAGE_TIME_GAP = 3 * 60 * 1000;
    private Context context;
    private ImageView avatarView;
    private TextView messageText;
    private TextView subMessageText;
    private ImageView imageView;
    private ImageView giftView;
    private TextView timeText;
    private TextView coinText;
    private final MenuListener menuListener;
    private ViewGroup contentGroup;
    private ImageView vipLogoView;
    private View voiceStatusView;
    private View messageLayout;
    private TextView contentText;
    private ImageView callView;
    /**
     * The adapter's backing list. bindTime reads it at getAdapterPosition() - 1 to find the
     * previous row; when it is unset that lookup throws and the time header is hidden.
     */
    private List<Object> messageList;
    private PlainMessage revokeState;
    /**
     * Set when the long-press menu is shown and cleared on each bind. The multi-link click
     * listener in bindJumpLinks consumes it, so the first link click after the menu opens is
     * ignored.
     */
    private boolean menuShowing = false;
    private LinearLayout liveLayout;

    /**
     * Looks up every child view once. callView, voiceStatusView, liveLayout and coinText are
     * null-checked wherever they are used, so layouts without them still bind.
     */
    public OthersMessageHolder(View itemView, MenuListener menuListener) {
        super(itemView);
        this.menuListener = menuListener;
        context = itemView.getContext();
        avatarView = itemView.findViewById(R2.id.iv_avatar);
        messageText = itemView.findViewById(R2.id.tv_message);
        subMessageText = itemView.findViewById(R2.id.tvSubMessage);
        imageView = itemView.findViewById(R2.id.iv_image);
        giftView = itemView.findViewById(R2.id.iv_gift);
        timeText = itemView.findViewById(R2.id.tv_time);
        coinText = itemView.findViewById(R2.id.tvCoin);
        contentGroup = itemView.findViewById(R2.id.group_content);
        vipLogoView = itemView.findViewById(R2.id.ivVipLogo);
        speakerView = itemView.findViewById(R2.id.vVoiceSpeaker);
        voiceStatusView = itemView.findViewById(R2.id.vVoiceStatus);
        progressBar = itemView.findViewById(R2.id.progressbar);
        contentText = itemView.findViewById(R2.id.tv_content);
        messageLayout = itemView.findViewById(R2.id.rl_msg);
        callView = itemView.findViewById(R2.id.ivCall);
        liveLayout = itemView.findViewById(R2.id.llLive);
        // 设置链接可点击的属性
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just above lets the ClickableSpan that bindRevokeState puts
        // into contentText receive taps. Image taps go to openImage.
        imageView.setOnClickListener(v -> openImage(v));

        // The text, the image and the whole bubble share one long-press path into showMenu.
        // Returning its true result consumes the press, so the view's own click listener does not
        // also fire.
        messageText.setOnLongClickListener(v -> onLongClick(menuListener, v));
        imageView.setOnLongClickListener(v -> onLongClick(menuListener, v));
        contentGroup.setOnLongClickListener(v -> onLongClick(menuListener, v));
    }

    /**
     * Posts an "image" ClickMessage carrying the image URL. For a CustomerMessage the URL is
     * msgInfo.content when the type is CUSTOM_TYPE_IMAGE, and getImageUrl otherwise; for an
     * auto-greet message it comes from getImageUrl. A null URL, or a CustomerMessage URL
     * containing ".gif", posts nothing. Other content types post the event with the empty string
     * the method starts with.
     */
    private void openImage(View v) {
        String content = "";
        MessageContent mContent = MessageUtils.toMessageContent(message);
        if (mContent instanceof CustomerMessage) {

            content =  ((CustomerMessage)mContent).type == CustomerMessage.CUSTOM_TYPE_IMAGE ? ((CustomerMessage)mContent).getExtra().msgInfo.content : getImageUrl(((CustomerMessage) mContent).getExtra());
            if (content == null || content.contains(".gif")) {
                return;
            }
        }

        if (mContent instanceof CustomAutoGreetMessage) {
            //自动打招呼消息条添加点击打开图片
            content = getImageUrl(((CustomAutoGreetMessage) mContent).getExtra());
            if (content == null) {
                return;
            }
        }

        ClickMessage clickMessage = new ClickMessage("image");
        clickMessage.imgMessageUrl = content;
        RxBus.getInstance().send(clickMessage);
    }


    private boolean onLongClick(MenuListener menuListener, View view) {
        return showMenu(menuListener);
    }

    /**
     * Prefers local imageData, which ImageUtils.getImagePath turns into a path. Otherwise it uses
     * imageUri, but returns null when that contains ".gif", so openImage posts nothing. Example:
     * empty imageData and an imageUri ending in "a.gif" give null.
     */
    private String getImageUrl(CustomExtra extra) {
        if (!TextUtils.isEmpty(extra.msgInfo.imageData)) {
            return ImageUtils.getImagePath(extra.msgInfo.imageData);
        }
        if (extra.msgInfo.imageUri.contains(".gif")) {
            return null;
        } else {
            return extra.msgInfo.imageUri;
        }
    }


    /**
     * Builds the option list for the long-press menu. Copy is offered only for rows that show no
     * image and are not audio, video-match (msgInfo.messageType 11), invite-call or live-report
     * rows. Delete follows canShowMenu. Revoke needs revokeState.canRevoke(), a self-sent message
     * and the two-minute window. The method returns false only when nothing is bound, and true
     * otherwise, even without a listener.
     */
    private boolean showMenu(MenuListener menuListener) {
        if (message == null) {
            return false;
        }
        boolean isVideoMatch = false;

        if (content instanceof CustomerMessage) {
            if (((CustomerMessage) content).getExtra() == null || ((CustomerMessage) content).getExtra().msgInfo == null) {

            } else if (((CustomerMessage) content).getExtra().msgInfo.messageType == 11) {

                isVideoMatch = true;
            }
        }


        // Collects the non-copyable cases first and then inverts the result, so copyable ends up
        // true only when none of the four conditions hold.
        boolean copyable = imageView.getVisibility() == View.VISIBLE
                || MessageTypeChecks.hasAudioMessage(message)
                || isVideoMatch
                || content instanceof InviteCallMessage;
        copyable = !copyable;

        if (content instanceof CustomerMessage) {
            if (((CustomerMessage) content).type == CustomerMessage.CUSTOM_TYPE_LIVE) {
                copyable = false;
            }
        }


        List<String> actions = new ArrayList<>();
        if (copyable) {
            actions.add(UiUtils.getString(R2.string.im_copy));
        }

        if (canShowMenu(message)) {
            actions.add(UiUtils.getString(R2.string.im_delete));
        }

        // 两分钟内可撤回
        if (revokeState != null && revokeState.canRevoke()
                && MessageUtils.isSelfMessage(message)
                && MessageUtils.getTimestampMillis(message) + 2 * 60 * 1000 > System.currentTimeMillis()) {
            // Example of the window check: for a message stamped at T, revoke is offered while T +
            // 120000 ms is still later than now. At 90 s after sending it is offered; at 130 s it
            // is not.
            actions.add(UiUtils.getString(R2.string.im_revoke));
        }

        if (menuListener != null) {
            menuShowing = true;
            // contentGroup is the menu's anchor view and the trimmed messageText is passed as the
            // copy text. isMine is true only for MeMessageHolder rows.
            menuListener.onShowMenu(contentGroup, actions, message, messageText.getText().toString().trim(), this instanceof MeMessageHolder);
        }
        return true;
    }

    /**
     * Decides whether the delete option appears. Only other users' messages qualify. Live reports
     * are excluded, and so are card messages, meaning content JSON whose type is "CardMsg" or an
     * extra whose msgCat is "CardMsg". CustomCallMessage records with logType 0 or 1 are excluded
     * too. A video-match CustomerMessage is allowed before the card checks run, and any other
     * content type defaults to allowed.
     */
    private boolean canShowMenu(Object message) {
        if (!MessageUtils.isOtherUserMessage(message))
            return false;

        if (content instanceof CustomerMessage) {

            if (((CustomerMessage) content).type == CustomerMessage.CUSTOM_TYPE_LIVE) {
                return false;
            }
            CustomExtra customExtra = ((CustomerMessage) content).getExtra();
            if (customExtra != null && customExtra.videoMatch) {
                return true;
            }


            if (customExtra != null && customExtra.msgInfo != null) {
                try {
                    // Parsing the content as a CardMessage is only a probe. A JSON failure is
                    // printed and ignored, and the msgCat check below still runs.
                    CardMessage cardMessage = new Gson().fromJson(((CustomerMessage) content).getContent(), CardMessage.class);
                    if (TextUtils.equals(cardMessage.getType(), "CardMsg")) {
                        return false;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                if (TextUtils.equals("CardMsg", customExtra.msgCat)) {

                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }

        if (content instanceof CustomCallMessage) {
            CustomExtra customExtra = ((CustomCallMessage) content).extra;
            if (customExtra.msgInfo.logType == 0 || customExtra.msgInfo.logType == 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Must be the same list the adapter renders, because bindTime indexes it with this holder's
     * adapter position.
     */
    public void setMessageList(List<Object> messageList) {
        this.messageList = messageList;
    }

    /**
     * Binds one row, and the order matters because later steps read fields set here. message and
     * content are stored first and menuShowing is cleared. Then revoke state is resolved, VIP
     * level and member id are gathered, and avatar and time are bound. Every optional view is
     * reset to hidden, click listeners are re-attached for this message, and finally the per-type
     * binder runs. clickable only toggles link clicks on messageText.
     */
    public void bind(Object message, IMUserInfo userInfo, boolean clickable, List<V2TIMMessage> revokeMessages) {
        menuShowing = false;
        this.message = message;
        content = MessageUtils.toMessageContent(message);
        messageText.setLinksClickable(clickable);
        bindRevokeState(userInfo, revokeMessages);

        if (liveLayout != null) {
            liveLayout.setVisibility(View.GONE);
        }

        // vipType and mbId default to 0, which later means no VIP logo and no member bubble.
        // Custom, call and invite messages read both values from msgInfo; other content falls back
        // to the user info's rt string.
        int vipType = 0;
        int mbId = 0;

        if (content instanceof CustomerMessage) {

            if (((CustomerMessage) content).getExtra() != null
                    && ((CustomerMessage) content).getExtra().msgInfo != null) {

                vipType = ((CustomerMessage) content).getExtra().msgInfo.vipLevel;
                mbId = ((CustomerMessage) content).getExtra().msgInfo.mbId;
            }

        } else if (content instanceof CustomCallMessage) {

            if (((CustomCallMessage) content).extra != null
                    && ((CustomCallMessage) content).extra.msgInfo != null) {

                vipType = ((CustomCallMessage) content).extra.msgInfo.vipLevel;
                mbId = ((CustomCallMessage) content).extra.msgInfo.mbId;
            }

        } else if (content instanceof InviteCallMessage) {

            if (((InviteCallMessage) content).getExtra() != null
                    && ((InviteCallMessage) content).getExtra().msgInfo != null) {

                vipType = ((InviteCallMessage) content).getExtra().msgInfo.vipLevel;
                mbId = ((InviteCallMessage) content).getExtra().msgInfo.mbId;
            }

        } else if (content != null
                && content.getUserInfo() != null
                && content.getUserInfo().getRt() != null
                && !content.getUserInfo().getRt().isEmpty()) {

            // rt must hold at least two comma-separated integers, VIP level first and member id
            // second. For example "2,5" gives vipType 2 and mbId 5.
            vipType = Integer.parseInt(content.getUserInfo().getRt().split(",")[0]);
            mbId = Integer.parseInt(content.getUserInfo().getRt().split(",")[1]);
        }

        bindAvatar(userInfo);
        bindTime(message);
        // These views are hidden here so that only the branch for this message's type turns its
        // own views back on. Without this, a recycled holder would keep the previous message's
        // image, gift icon, spinner or speaker.
        subMessageText.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        speakerView.setVisibility(View.GONE);

        if (callView != null) {
            callView.setVisibility(View.GONE);
        }

        if (voiceStatusView != null) {
            voiceStatusView.setVisibility(View.GONE);
        }
        setCoinVisible(false);
        // Taps on messageText go to onCallClick and taps on the bubble go to onVoiceClick. Both
        // lambdas capture this bind's message, while the handlers also read the content field.
        messageText.setOnClickListener(v -> onCallClick(message, v));
        contentGroup.setOnClickListener(v -> onVoiceClick(message, v));
        if (content instanceof TextMessage) {
            String contentStr = ((TextMessage) content).getContent();
            bindPlainText(contentStr);
        } else if (content instanceof CustomerMessage) {
            String contentStr = ((CustomerMessage) content).getContent();
            // Only plain CustomerMessage rows pass the real self flag as isMe. Auto-greet, call
            // and invite rows pass true, which in bindExtra hides the coin reward label and picks
            // the own-side gift background.
            bindExtra(contentStr, ((CustomerMessage) content).getExtra(), MessageUtils.isSelfMessage(message), vipType, mbId);
        } else if (content instanceof CustomAutoGreetMessage) {
            String contentStr = ((CustomAutoGreetMessage) content).getContent();
            bindExtra(contentStr, ((CustomAutoGreetMessage) content).getExtra(), true, vipType, mbId);
        } else if (content instanceof CustomCallMessage) {
            String contentStr = ((CustomCallMessage) content).content;
            bindExtra(contentStr, ((CustomCallMessage) content).extra, true, vipType, mbId);
        } else if (content instanceof InviteCallMessage) {
            // Invite rows need the call button. When the layout has none, bind returns here,
            // before the avatar listener below is set.
            if (callView == null)
                return;
            InviteCallMessage inviteMessage = ((InviteCallMessage) content);
            String contentStr = inviteMessage.getContent();
            bindExtra(contentStr, inviteMessage.getExtra(), true, vipType, mbId);
            // logType 1 shows the voice-call button and any other value the video button.
            // onInviteCallClick uses the same split to post "audio" or "video".
            if (1 == inviteMessage.getExtra().msgInfo.logType) {
                callView.setImageResource(R2.drawable.btn_message_toast_call);
            } else {
                callView.setImageResource(R2.drawable.btn_message_toast_video);
            }
            callView.setVisibility(View.VISIBLE);
            callView.setOnClickListener(v -> onInviteCallClick(inviteMessage, v));
        }
        avatarView.setOnClickListener(v -> onAvatarClick(userInfo, v));
    }

    /**
     * Handles taps on the message text. A CustomCallMessage with logType 1 posts "audio", logType
     * 0 without videoMatch posts "video", and other call logs post nothing. Everything else goes
     * through buildJumpInfo, which casts content to CustomerMessage. Any exception, including that
     * cast failing, is logged, and for voice rows it is turned into a bubble click. Events are
     * skipped while UiUtils.isRapidCall() reports true.
     */
    private void onCallClick(Object message, View v) {
        ClickMessage clickMessage = null;
        try {
            if (content instanceof CustomCallMessage) {
                CustomExtra extra = ((CustomCallMessage) content).extra;
                if (extra.msgInfo.logType == 1) {
                    clickMessage = new ClickMessage("audio");
                } else if (extra.msgInfo.logType == 0 && !extra.videoMatch) {
                    clickMessage = new ClickMessage("video");
                }
            } else {
                clickMessage = buildJumpInfo();
            }

            if (clickMessage != null && !UiUtils.isRapidCall()) {
                RxBus.getInstance().send(clickMessage);
            }
        } catch (Exception e) {

            Logger.info("mmmm", "点击失败:" + e);
            // 语音消息点击空白处也触发播放
            if (MessageTypeChecks.hasAudioMessage(message)
                    || MessageTypeChecks.hasAutoGreetAudio(message)) {
                contentGroup.performClick();
            }
        }
    }

    /**
     * Handles taps on the bubble, refusing with a toast while CallManager reports an active room.
     * Voice rows, normal or auto-greet, control playback directly. A received voice message that
     * is still unread is marked read in memory, in the database and through a "voice_click" event.
     * Live reports post a "live" event. Other content does nothing, and any exception is only
     * logged.
     */
    private void onVoiceClick(Object message, View v) {

        try {
            if (CallManager.getInstance().isInRoom()) {
                UiUtils.showToast("通话中，无法使用此功能");
                return;
            }
            ClickMessage clickMessage = null;
            if (MessageTypeChecks.hasAudioMessage(message)
                    || MessageTypeChecks.hasAutoGreetAudio(message)) {//这边直接处理音频播放


                GiftMsgInfo msgInfo;

               // The casts assume that hasAudioMessage means content is a CustomerMessage and
               // hasAutoGreetAudio means a CustomAutoGreetMessage. A mismatch throws and ends in
               // the catch at the bottom.
               if (MessageTypeChecks.hasAudioMessage(message)){

                    //语音消息
                    msgInfo = ((CustomerMessage) content).getExtra().msgInfo;
                } else {

                   //自动打招呼语音消息
                    msgInfo = ((CustomAutoGreetMessage) content).getExtra().msgInfo;
                }

                //消息类型验证
                if (!MessageUtils.isSelfMessage(message) && !MessageTypeChecks.hasAutoGreetAudio(message)) {
                    //收到的消息
                    if (msgInfo.voiceMsgCmp.getReadStatus() != 0) {

                        //消息条已经点开了，所以音频是已读状态
                        Log.d("TAG", "bind() called with: 点击了一条已读读语音消息");

                        // A received message with a non-zero readStatus only toggles. A playing
                        // companion stops the shared player. An idle one resets the player to a
                        // single-item array and is queued with addToListeningQueue(…, false).
                        if (msgInfo.voiceMsgCmp.isPlaying()) {
                            //点击已读消息消息声音停止
                            IMVoiceMsgPlayer.Companion.getINSTANCE().stop();
                        } else {
                            //开始播放（资源下载好后的）
                            IMVoiceMsgPlayer.Companion.getINSTANCE().reset(new IMVoiceMsgCompanion[]{msgInfo.voiceMsgCmp});

                            List<IMVoiceMsgCompanion> playList = new ArrayList<>();
                            playList.add(msgInfo.voiceMsgCmp);
                            IMVoiceMsgDownloader.INSTANCE.addToListeningQueue(playList, false);
                        }
                    } else {

                        //点击未读消息条，开始转成已读语音
                        Log.d("TAG", "bind() called with: 点击了一条未读语音消息");

                        //把消息条设置为已读
                        msgInfo.voiceMsgCmp.setRead(true);
                        // bindVoice redraws the bubble at once from the companion just marked
                        // read. The database gets a copy with readStatus 1, so the copy, not the
                        // shown object, carries that status. The event that follows carries the
                        // sender id, this row's adapter position and msgInfo.
                        bindVoice(msgInfo);
                        // 更新数据库中的已读状态
                        IMVoiceMsgCompanion msg = msgInfo.voiceMsgCmp.copy();
                        msg.setReadStatus(1);

                        /*
                          更新数据库已读
                          修改界面的read状态
                         */
                        MessageUtils.setCustomData(message, content);

                        new IMVoiceMsgHelper().insert(msg);

                        clickMessage = new ClickMessage("voice_click", MessageUtils.getSenderId(message), getAdapterPosition(), msgInfo);
                    }
                } else {
                    //自己发送的消息或自动打招呼语音，点击即可播放

                    if (msgInfo.voiceMsgCmp == null) {
                        // Own and auto-greet voice get a companion on first tap. It is built with
                        // the same arguments bindVoice uses, except the sixth is always 1, where
                        // bindVoice passes 1 only for self-sent messages.
                        msgInfo.voiceMsgCmp = new IMVoiceMsgCompanion(-1,
                                MessageUtils.getMessageTime(message),
                                MessageUtils.getSenderId(message),
                                msgInfo.audioUri,
                                msgInfo.audioUri,
                                1,
                                MessageUtils.getTimestampMillis(message));

                    } else {

                        // A plain audio message whose companion has no file path borrows audioUri
                        // when that contains no "http", using it as a local path.
                        if (MessageTypeChecks.hasAudioMessage(message)
                                && TextUtils.isEmpty(msgInfo.voiceMsgCmp.getFilePath())
                                && !TextUtils.isEmpty(msgInfo.audioUri)
                                && !msgInfo.audioUri.contains("http")) {
                            msgInfo.voiceMsgCmp.setFilePath(msgInfo.audioUri);
                        }
                    }


                    if (msgInfo.voiceMsgCmp.isPlaying()) {
                        //点击已读消息消息声音停止
                        IMVoiceMsgPlayer.Companion.getINSTANCE().stop();
                    } else {
                        //开始播放（资源下载好后的）
                        IMVoiceMsgPlayer.Companion.getINSTANCE().reset(new IMVoiceMsgCompanion[]{msgInfo.voiceMsgCmp});

                        String voiceUrl = msgInfo.voiceMsgCmp.getFilePath();

                        // The existing file is kept when its path contains "wav", unless this is a
                        // plain audio message with an empty path. Otherwise the path is cleared
                        // and the companion is queued on the downloader. Example: an auto-greet
                        // companion with path "x.wav" is left as is, while one with "x.mp3" is
                        // re-queued.
                        if (!(MessageTypeChecks.hasAudioMessage(message)
                                && TextUtils.isEmpty(voiceUrl))
                                && voiceUrl.contains("wav")) {
                            // 本地文件可用，无需重新下载
                        } else {
                            msgInfo.voiceMsgCmp.setFilePath("");
                            List<IMVoiceMsgCompanion> playList = new ArrayList<>();
                            playList.add(msgInfo.voiceMsgCmp);

                            IMVoiceMsgDownloader.INSTANCE.addToListeningQueue(playList, false);
                        }
                    }
                }
            } else if (content instanceof CustomerMessage) {
                // Live-report bubbles post "live" with the report id in extraTitle. A report
                // without extra posts nothing.
                if (((CustomerMessage) content).type == CustomerMessage.CUSTOM_TYPE_LIVE) {
                    CustomerMessage customerMessage = ((CustomerMessage) content);
                    if (customerMessage.getExtra() != null) {

                        clickMessage = new ClickMessage("live");
                        clickMessage.extraTitle = customerMessage.getExtra().mReportId;
                    }
                }
            }
            if (clickMessage != null && !UiUtils.isRapidCall()) {
                RxBus.getInstance().send(clickMessage);
            }
        } catch (Exception e) {
            Logger.info("mmmm", "点击失败:" + e);
        }

    }

    /**
     * Static handler for the invite call button. logType 1 posts "audio" and any other value posts
     * "video".
     */
    private static void onInviteCallClick(InviteCallMessage inviteMessage, View inviteCallView) {
        ClickMessage chatInviteClickMessage = new ClickMessage(inviteMessage.getExtra().msgInfo.logType == 1 ? "audio" : "video");
        RxBus.getInstance().send(chatInviteClickMessage);
    }

    /**
     * Opens the profile page only for rows from another user or for live reports; other rows
     * ignore the tap. A MeMessageHolder row opens the current user's own id from UserInfoConfig,
     * and other rows open the uid of the IMUserInfo passed to bind.
     */
    private void onAvatarClick(IMUserInfo parseUser, View view) {

        if (!MessageUtils.isOtherUserMessage(message) &&
                !((content instanceof CustomerMessage && ((CustomerMessage) content).type == CustomerMessage.CUSTOM_TYPE_LIVE))) {
            return;
        }
        if (this instanceof MeMessageHolder) {
            ARouter.getInstance()
                    .build("/chat/OtherInfoActivity")
                    .withString("USER_ID", UserInfoConfig.getInstance().id)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/chat/OtherInfoActivity")
                    .withString("USER_ID", parseUser.uid)
                    .navigation();
        }
    }


    /**
     * Only V2TIMMessage rows can show as revoked. A row counts as revoked when its local extra or
     * the message itself has status V2TIM_MSG_STATUS_LOCAL_REVOKED. Then the bubble layout is
     * hidden and contentText shows a notice; otherwise the bubble is shown and the notice hidden.
     * Because this runs on every bind, both views are reset for recycled holders.
     */
    private void bindRevokeState(IMUserInfo userInfo, List<V2TIMMessage> revokeMessages) {
        if (!(message instanceof V2TIMMessage)) {
            return;
        }

        revokeState = MessageIntimacyKt.getLocalExtra((V2TIMMessage) message);
        if ((revokeState != null && revokeState.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) ||
                ((V2TIMMessage) message).getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {

            // Own revoked messages start with revoke_msg3. A blue clickable revoke_msg4 follows if
            // this message id is still in revokeMessages. A suffix chosen by the user's gender is
            // added when the id matches userInfo.revokeMsgIdMe.
            if (((V2TIMMessage) message).isSelf()) {

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(UiUtils.getString(R2.string.revoke_msg3));
                // Linear scan by message id. The break stops at the first match, so a duplicate id
                // adds only one link.
                for (V2TIMMessage item : revokeMessages) {
                    if (item.getMsgID().equals(((V2TIMMessage) message).getMsgID())) {
                        SpannableString clickStr = new SpannableString(UiUtils.getString(R2.string.revoke_msg4));
                        // Tapping the link removes the entry from the shared revokeMessages list
                        // and re-runs bindRevokeState, so the rebuilt notice has no link. It then
                        // passes onRevoke the trimmed messageText text, which still holds the text
                        // bind gave it. The span starts at index 1, so the string's first
                        // character is neither coloured nor clickable.
                        clickStr.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                revokeMessages.remove(item);
                                bindRevokeState(userInfo, revokeMessages);
                                if (menuListener != null) {
                                    menuListener.onRevoke(messageText.getText().toString().trim());
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(UiUtils.getColorById(R2.color.color_46a6ff));
                            }
                        }, 1, clickStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(clickStr);
                        break;
                    }
                }

                if (((V2TIMMessage) message).getMsgID().equals(userInfo.revokeMsgIdMe)) {
                    if (UserInfoConfig.getInstance().isFemale()) {
                        builder.append(UiUtils.getString(R2.string.revoke_msg5));
                    } else {
                        builder.append(UiUtils.getString(R2.string.revoke_msg6));
                    }
                }

                contentText.setText(builder);
            } else {
                // Other users' revoked messages show revoke_msg1 only to female users, and only
                // for the id stored in userInfo.revokeMsgIdOther. Every other case shows
                // revoke_msg2.
                if (UserInfoConfig.getInstance().isFemale() &&
                        ((V2TIMMessage) message).getMsgID().equals(userInfo.revokeMsgIdOther)) {
                    contentText.setText(R2.string.revoke_msg1);
                } else {
                    contentText.setText(R2.string.revoke_msg2);
                }
            }
            messageLayout.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the CustomerMessage extra's jumpKey to a ClickMessage; the cast throws into
     * onCallClick's catch for other content. Order matters: the voice check sits midway. A voice
     * row whose key matches none of the earlier keys clicks the bubble and returns null. The
     * loveStoryEdit, userReportDetail and api keys are reached only by non-voice rows. Unknown
     * keys, including null, become ClickMessage(jumpKey) with no extra data.
     */
    private ClickMessage buildJumpInfo() {
        ClickMessage clickMessage = null;
        CustomExtra extra = ((CustomerMessage) content).getExtra();
        String jumpKey = extra.jumpKey;
        if ("familyAnn".equals(jumpKey)) {
            clickMessage = new ClickMessage("familyAnn", null, extra.fid, false);
        } else if ("family".equals(jumpKey)) {
            clickMessage = new ClickMessage("family", null, extra.fid, false);
        } else if ("createFamily".equals(jumpKey)) {
            clickMessage = new ClickMessage("createFamily", null, null, false);
        } else if ("familyPlaza".equals(jumpKey)) {
            clickMessage = new ClickMessage("familyPlaza", null, null, false);
        } else if ("familyRoom".equals(jumpKey)) {
            clickMessage = new ClickMessage("familyRoom", null, extra.fid, false);
        } else if ("familyApply".equals(jumpKey)) {
            clickMessage = new ClickMessage("familyApply", null, null, false);
        } else if ("url".equals(jumpKey)) {
            // "url" carries extra.url, the family keys that take an id carry extra.fid, and "user"
            // carries jumpUid. The two mfChat keys carry jumpUid, nickname and headPic.
            clickMessage = new ClickMessage("url", extra.url, null, false);
        } else if ("uploadUserHeaderPic".equals(jumpKey)) {
            clickMessage = new ClickMessage("uploadUserHeaderPic", null, null, false);
        } else if ("truePersonAuth".equals(jumpKey)) {
            clickMessage = new ClickMessage("truePersonAuth", null, null, false);
        } else if ("videoDating".equals(jumpKey)) {
            clickMessage = new ClickMessage("videoDating", null, null, false);
        } else if ("uploadRecord".equals(jumpKey)) {
            clickMessage = new ClickMessage("uploadRecord", null, null, false);
        } else if ("user".equals(jumpKey)) {
            clickMessage = new ClickMessage("user", null, extra.jumpUid, false);
        } else if ("mfChat".equals(jumpKey)) {
            clickMessage = new ClickMessage("mfChat", extra.jumpUid, extra.nickname, extra.headPic);
        } else if ("mfChatGift".equals(jumpKey)) {
            clickMessage = new ClickMessage("mfChatGift", extra.jumpUid, extra.nickname, extra.headPic);
        }  else if ("mfOfflineRemind".equals(jumpKey)) {
            clickMessage = new ClickMessage("mfOfflineRemind");
        } else if ("videoDatingList".equals(jumpKey)) {
            clickMessage = new ClickMessage("videoDatingList");
        } else if ("vip_center".equals(jumpKey)) {
            clickMessage = new ClickMessage("vip_center");
        } else if ("personal_dress".equals(jumpKey)) {
            clickMessage = new ClickMessage("personal_dress");
        } else if (MessageTypeChecks.hasAudioMessage(message) || MessageTypeChecks.hasAutoGreetAudio(message)) {

            // 触发内容区域点击以播放语音
            contentGroup.performClick();


        } else if ("loveStoryEdit".equals(jumpKey)) {
            clickMessage = new ClickMessage("loveStoryEdit", null, null, false);
        } else if ("userReportDetail".equals(jumpKey)) {
            clickMessage = ClickMessage.createUserReportDetail(extra.uid, extra.nickname, extra.mReportId);
        } else if ("api".equals(jumpKey)) {
            clickMessage = new ClickMessage(jumpKey);
            // "api" differs from the default only by copying extra.url onto the event.
            clickMessage.url = extra.url;
        } else {
            clickMessage = new ClickMessage(jumpKey);
        }
        return clickMessage;
    }

    /**
     * Gift-style bubbles get a fully transparent ColorDrawable so only their content shows; all
     * others use the bg_talk_others drawable. The method is protected, so subclasses can override
     * it.
     */
    protected Drawable getBubbleDrawable(boolean isGift) {
        if (isGift) {
            return new ColorDrawable(0);
        } else {
            return UiUtils.getResources().getDrawable(R2.drawable.bg_talk_others);
        }
    }

    /**
     * This is the layout bindExtra applies to every row without a member bubble. It sets 3 dp top
     * and left margins, places the bubble right of the avatar, and adds 3 dp vertical padding with
     * no horizontal padding.
     */
    protected void setMeBubbleLayout() {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(UiUtils.dpToPx(3), UiUtils.dpToPx(3), 0, 0);
        lp.addRule(RelativeLayout.RIGHT_OF, R2.id.rlAvatar);
        contentGroup.setLayoutParams(lp);
        contentGroup.setPadding(0, UiUtils.dpToPx(3), 0, UiUtils.dpToPx(3));
    }

    /**
     * Layout for member bubbles, applied when the nine-patch background arrives. It sets 1 dp
     * margins, places the bubble right of the avatar, and adds 5 dp horizontal and 3 dp vertical
     * padding.
     */
    protected void setOthersBubbleLayout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(UiUtils.dpToPx(1), UiUtils.dpToPx(1), 0, 0);
        lp.addRule(RelativeLayout.RIGHT_OF, R2.id.rlAvatar);
        contentGroup.setLayoutParams(lp);
        contentGroup.setPadding(UiUtils.dpToPx(5), UiUtils.dpToPx(3), UiUtils.dpToPx(5), UiUtils.dpToPx(3));
    }

    /**
     * Shows the time header for the first row. For later rows it shows only when
     * DateFormatUtils.isGapExceeded reports a gap to the previous row beyond MESSAGE_TIME_GAP.
     * Timestamps come from V2TIMMessage; other message types count as 0. Any failure, such as an
     * unset messageList or a stale position, hides the header.
     */
    private void bindTime(Object message) {
        try {

            Object previousMessage = null;
            if (getAdapterPosition() == 0) {
                previousMessage = null;
            } else {
                previousMessage = messageList.get(getAdapterPosition() - 1);
            }
            long time = 0;
            long previousTime = 0;
            if (message instanceof V2TIMMessage) {
                // Converts seconds to milliseconds. A timestamp of 1200 s becomes 1200000 ms; with
                // the previous row at 1000 s, the 200000 ms difference is checked against the
                // 180000 ms threshold.
                time = ((V2TIMMessage) message).getTimestamp() * 1000;
            }

            if (previousMessage != null) {
                if (previousMessage instanceof V2TIMMessage) {
                    previousTime = ((V2TIMMessage) previousMessage).getTimestamp() * 1000;
                }
                if (DateFormatUtils.isGapExceeded(time, previousTime, MESSAGE_TIME_GAP)) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(DateFormatUtils.formatSmartWithTime(time, UiUtils.getContext()));
                } else {
                    timeText.setVisibility(View.GONE);
                }
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(DateFormatUtils.formatSmartWithTime(time, UiUtils.getContext()));
            }

        } catch (Exception e) {
            timeText.setVisibility(View.GONE);
        }

    }

    /**
     * Own rows (MeMessageHolder) use the current user's headPic, and other rows use the passed
     * user's. A failure reading a null user is swallowed. A null headPic shows the default head
     * image without any network load.
     */
    private void bindAvatar(IMUserInfo user) {
        String headPic = null;
        try {
            headPic = this instanceof MeMessageHolder ? UserInfoConfig.getInstance().headPic : user.headPic;
        } catch (Exception e) {

        }

        if (headPic != null) {
            avatarView.setVisibility(View.VISIBLE);
            ImageManager.getInstance().newRequest()
                    .placeholder(R2.drawable.bg_head_default)
                    .error(R2.drawable.bg_head_default)
                    .load(headPic)
                    .into(context, avatarView);
        } else {
            avatarView.setImageResource(R2.drawable.bg_head_default);
        }
    }

    /**
     * Shows a message image through bindImage. When msgInfo is null it hides both the image and
     * the text row.
     */
    private void bindGiftImage(GiftMsgInfo msg, ImageView img) {

        if (msg != null)
            bindImage(msg.imageData, msg.imageUri);
        else {
            imageView.setVisibility(View.GONE);
            ((View) messageText.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Switches the bubble into image mode: transparent background, image shown, text row hidden.
     * Local imageData loads through ImageUtils.loadImage. Otherwise the remote uri loads with a
     * loading placeholder and a failure image.
     */
    private void bindImage(String data, String uri) {
        Logger.debug(TAG, "当前 UI 显示的图片，imageData : " + data);
        Logger.debug(TAG, "当前 UI 显示的图片，imageUri : " + uri);
        contentGroup.setBackgroundColor(0);
        imageView.setVisibility(View.VISIBLE);
        ((View) messageText.getParent()).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data)) {
            ImageUtils.loadImage(context, data, imageView);
        } else {
            ImageLoaderFacade.getInstance()
                    .loadWithResourceIds(context, imageView,
                            uri,
                            R2.drawable.img_talk_picture_loadinging,
                            R2.drawable.img_loading_lose);
        }

    }

    /**
     * Used for text-like rows. It shows the text row again, since image binding may have hidden
     * it, and hides the image.
     */
    private void bindPlainText(String content) {
        ((View) messageText.getParent()).setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        bindText(content);
    }

    /**
     * Chooses the layout for messages that carry a CustomExtra. With msgInfo, it first applies the
     * VIP logo and member or default bubble styling. CUSTOM_TYPE_TEXT, IMAGE and LIVE return
     * early. Otherwise it dispatches on msgInfo.messageType: 3 is voice or image, 22 is jump
     * links, 6 and 5 are voice, text or image (5 also shows the coin reward), and anything else is
     * gift or text. Without msgInfo, content is shown with or without links. Any exception is
     * logged and the content shown as plain text.
     */
    private void bindExtra(String content, CustomExtra extra, boolean isMe, int vipType, int mbId) {
        ((View) messageText.getParent()).setVisibility(View.VISIBLE);
        if (extra != null) {
            try {
                if (extra.msgInfo != null) {

                    CustomerMessage customerMessage = null;
                    if (this.content instanceof CustomerMessage) {
                        customerMessage = ((CustomerMessage) this.content);

                    }

                    // VIP 等级
                    if (!AppConfig.getInstance().isCheckMode()) {
                        // Outside check mode, vipType 1 and 4 show the month icon, 2 the season
                        // icon and 3 the year icon. Any other value hides the logo.
                        switch (vipType) {
                            case 1:
                            case 4:
                                vipLogoView.setVisibility(View.VISIBLE);
                                vipLogoView.setImageResource(R2.drawable.icon_vip_month);
                                break;
                            case 2:
                                vipLogoView.setVisibility(View.VISIBLE);
                                vipLogoView.setImageResource(R2.drawable.icon_vip_season);
                                break;
                            case 3:
                                vipLogoView.setVisibility(View.VISIBLE);
                                vipLogoView.setImageResource(R2.drawable.icon_vip_year);
                                break;
                            default:
                                vipLogoView.setVisibility(View.GONE);
                                break;
                        }
                    }

                    // mbId is 1-based, so mbId 1 reads item 0. The lookup runs for every mbId. Its
                    // result styles the bubble only when vipType is non-zero, mbId is positive,
                    // there is no imageUri, and the row is not an image CustomerMessage.
                    LocalBean.MbListDTO mb = LocalTagsSource.getItem(mbId - 1);
                    if (vipType != 0 && mbId > 0 && (extra.msgInfo.imageUri == null || extra.msgInfo.imageUri.isEmpty())
                            && mb != null
                            && !(this.content instanceof CustomerMessage && ((CustomerMessage) this.content).type == CustomerMessage.CUSTOM_TYPE_IMAGE)
                    ) {

                        ImageLoaderFacade.getInstance()
                                .loadWithCallback(context,
                                        mb.leftImg9,
                                        Integer.MIN_VALUE, Integer.MIN_VALUE,
                                        new EmptyImageLoadCallback() {
                                            @Override
                                            public void onLoadStarted(Drawable placeholder) {
                                                super.onLoadStarted(placeholder);

                                                // The member bubble is taken from the placeholder
                                                // passed to onLoadStarted. When that is a
                                                // BitmapDrawable, its bitmap becomes a
                                                // NinePatchDrawable if it carries a nine-patch
                                                // chunk, and a plain BitmapDrawable otherwise. The
                                                // bubble switches to the member layout at the same
                                                // moment.
                                                if (placeholder != null && placeholder instanceof BitmapDrawable) {
                                                    Bitmap bitmap = ((BitmapDrawable) placeholder).getBitmap();

                                                    setOthersBubbleLayout();
                                                    contentGroup.setBackgroundDrawable(bitmap.getNinePatchChunk() != null ? new android.graphics.drawable.NinePatchDrawable(UiUtils.getResources(),
                                                            bitmap, bitmap.getNinePatchChunk(), new android.graphics.Rect(),
                                                            null) : new BitmapDrawable(UiUtils.getResources(), bitmap));
                                                }
                                            }
                                        });

                        // Member text and speaker colours come from mb.color through
                        // Color.parseColor, so it must be a colour string that method accepts. A
                        // value it rejects throws into the catch below, and the row falls back to
                        // bindText.
                        messageText.setTextColor(Color.parseColor(mb.color));
                        speakerView.setColor(Color.parseColor(mb.color));

                    } else {
                        messageText.setTextColor(UiUtils.getColorById(R2.color.rong_text_color_333333));
                        speakerView.setColor(UiUtils.getColorById(R2.color.rong_text_color_333333));
                        setMeBubbleLayout();


                        // Default styling: dark grey text and speaker, the default bubble layout,
                        // and a bubble background. The background is transparent when msgInfo has
                        // an imageUri and the row is not an image CustomerMessage; otherwise it is
                        // the others-side bubble drawable.
                        contentGroup.setBackgroundDrawable(getBubbleDrawable(extra.msgInfo.imageUri != null &&
                                !extra.msgInfo.imageUri.isEmpty() && !(customerMessage != null && customerMessage.type == CustomerMessage.CUSTOM_TYPE_IMAGE)));
                    }


                    // These three CustomerMessage types skip the messageType dispatch. Text shows
                    // msgInfo.content, image loads msgInfo.content as a URL, and live reports show
                    // liveLayout plus the message content.
                    if (customerMessage != null && customerMessage.type == CustomerMessage.CUSTOM_TYPE_TEXT) {

                        bindPlainText(customerMessage.getExtra().msgInfo.content);
                        return;
                    } else if (customerMessage != null && customerMessage.type == CustomerMessage.CUSTOM_TYPE_IMAGE) {

                        bindImage(null, extra.msgInfo.content);
                        return;
                    } else if (customerMessage != null && customerMessage.type == CustomerMessage.CUSTOM_TYPE_LIVE) {
                        //直播报告
                        if (liveLayout != null) {
                            liveLayout.setVisibility(View.VISIBLE);
                        }
                        bindPlainText(customerMessage.getContent());
                        return;
                    }


                    // For messageType 3, voice is checked first and anything that is not text
                    // counts as an image. A type 3 text message falls through to the final else,
                    // where it is shown as gift or plain text.
                    if (extra.msgInfo.messageType == 3 && extra.msgInfo.isVoice()) {
                        bindVoice(extra.msgInfo);
                    } else if (extra.msgInfo.messageType == 3 && !extra.msgInfo.isText()) {
                        bindGiftImage(extra.msgInfo, imageView);
                    } else if (extra.msgInfo.messageType == 22) {
                        bindJumpLinks(content, extra.msgInfo.jumps);
                    } else if (extra.msgInfo.messageType == 6) {

                        if (extra.msgInfo.isVoice()) {
                            bindVoice(extra.msgInfo);
                        } else if (extra.msgInfo.isText()) {
                            bindText(extra.msgInfo.content);
                        } else {
                            bindGiftImage(extra.msgInfo, imageView);
                        }
                    } else if (extra.msgInfo.messageType == 5) {

                        if (extra.msgInfo.isVoice()) {
                            bindVoice(extra.msgInfo);
                        } else if (extra.msgInfo.isText()) {
                            bindText(extra.msgInfo.content);
                        } else {
                            bindGiftImage(extra.msgInfo, imageView);
                        }

                        // The coin label shows for received type 5 messages when
                        // AppConfig.isKsChannel is false. mfBean is parsed as a float: "0" or "-1"
                        // hides the label, and "5" shows "+5" followed by the gold_bean string.
                        // The expired icon is used when mfCoinStatus is -1.
                        if (!isMe && !AppConfig.getInstance().isKsChannel) {
                            setCoinVisible(true);
                            if (coinText != null) {
                                if (Float.valueOf(extra.msgInfo.mfBean) <= 0) {
                                    setCoinVisible(false);
                                } else {
                                    coinText.setText("+" + extra.msgInfo.mfBean + context.getResources().getString(R2.string.gold_bean));

                                    if (extra.msgInfo.mfCoinStatus == -1) {
                                        coinText.setCompoundDrawablesWithIntrinsicBounds(R2.drawable.icon_talk_beans_guoqi, 0, 0, 0);
                                    } else {
                                        coinText.setCompoundDrawablesWithIntrinsicBounds(R2.drawable.icon_talk_beans_nor, 0, 0, 0);
                                    }
                                }
                            }
                        }
                    } else {
                        setCoinVisible(false);
                        // Gift extras get a 25 dp gift icon, expired or normal by mfCoinStatus.
                        // Its tag holds the chosen drawable id as a string, and the text is shown
                        // beside it.
                        if (MessageTypeChecks.isGiftExtra(extra)) {
                            giftView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                            params.width = UiUtils.dpToPx(25);
                            params.height = UiUtils.dpToPx(25);
                            giftView.setLayoutParams(params);
                            if (extra.msgInfo.mfCoinStatus == -1) {
                                giftView.setTag(R2.drawable.icon_talk_gift_guoqi + "");
                                giftView.setImageResource(R2.drawable.icon_talk_gift_guoqi);

                            } else {
                                giftView.setTag(R2.drawable.btn_talk_gift_nor + "");
                                giftView.setImageResource(R2.drawable.btn_talk_gift_nor);
                            }

                            bindText(extra.msgInfo.content);
                        } else {
                            giftView.setTag(null);
                            // A messageType 11 message with gift info shows the 39 dp gift preview
                            // and the gift sentence from bindGift. Effect gifts get the dedicated
                            // gift bubble only when no member item was found, so member styling
                            // takes precedence.
                            if (extra.msgInfo.messageType == 11 && extra.gift != null) {
                                if (!TextUtils.isEmpty(extra.gift.androidEffect)
                                        || !TextUtils.isEmpty(extra.gift.androidVapEffect)) {
                                    if (mb == null) {
                                        contentGroup.setBackgroundDrawable(UiUtils.getResources()
                                                .getDrawable(isMe ?
                                                        R2.drawable.bg_talk_me_gift :
                                                        R2.drawable.bg_talk_others_gift));
                                    }
                                }

                                giftView.setImageDrawable(null);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                                params.width = UiUtils.dpToPx(39);
                                params.height = UiUtils.dpToPx(39);
                                giftView.setLayoutParams(params);
                                giftView.setVisibility(View.VISIBLE);
                                ImageLoaderFacade.getInstance().loadPlain(giftView.getContext(), giftView, extra.gift.imgPreview);
                                bindGift(extra.gift, vipType, mbId);
                            } else {
                                giftView.getVisibility();
                                // Other rows prefer the passed content and fall back to
                                // msgInfo.content when it is empty.
                                bindText(TextUtils.isEmpty(content) ? extra.msgInfo.content : content);
                            }
                        }
                    }
                } else {

                    // Extras without msgInfo show content, as links when extra.jumps is set. Empty
                    // content leaves messageText unchanged.
                    if (!TextUtils.isEmpty(content)) {
                        if (extra.jumps != null) {
                            bindJumpLinks(content, extra.jumps);
                        } else {
                            bindText(content);
                        }
                    }
                }
            } catch (Exception e) {

                // Any failure while styling or dispatching, such as a null nested field, is logged
                // and the raw content shown as plain text.
                com.orhanobut.logger.Logger.e(e, e.getMessage() == null ? "null" : e.getMessage());
                bindText(content);
            }

        } else {
            bindText(content);
        }
    }

    /**
     * Draws a voice bubble from msgInfo. On first bind it creates the IMVoiceMsgCompanion and
     * stores it back in msg, so later binds and clicks share the same object. The speaker
     * animation follows isPlaying and the spinner follows isDownloading. The unread dot shows
     * unless the companion is read or its readStatus is 1.
     */
    private void bindVoice(GiftMsgInfo msg) {


        speakerView.setVisibility(View.VISIBLE);

        // In this class messageLayout is hidden only for revoked rows, so binding voice on a
        // revoked row stops the shared player, whatever it is playing.
        if (messageLayout.getVisibility() == View.GONE) {
            //停止播放
            IMVoiceMsgPlayer.Companion.getINSTANCE().stop();
        }
        if (msg.voiceMsgCmp == null) {
            msg.voiceMsgCmp = new IMVoiceMsgCompanion(-1,
                    MessageUtils.getMessageTime(message),
                    MessageUtils.getSenderId(message),
                    msg.audioUri,
                    msg.audioUri,
                    MessageUtils.isSelfMessage(message) ? 1 : 0,
                    MessageUtils.getTimestampMillis(message));
        } else {
            // Same local-path rule as in onVoiceClick: a plain audio message with no file path
            // takes audioUri when that contains no "http".
            if (MessageTypeChecks.hasAudioMessage(message)
                    && TextUtils.isEmpty(msg.voiceMsgCmp.getFilePath())
                    && !TextUtils.isEmpty(msg.audioUri)
                    && !msg.audioUri.contains("http")) {
                msg.voiceMsgCmp.setFilePath(msg.audioUri);
            }

        }

        if (msg.voiceMsgCmp.isPlaying()) {
            speakerView.play();
        } else {
            speakerView.stop();
        }


        if (msg.voiceMsgCmp.isDownloading()) {
            //等待下载动画
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }


        if (voiceStatusView != null) {
            if (msg.voiceMsgCmp.isRead() || msg.voiceMsgCmp.getReadStatus() == 1) {
                voiceStatusView.setVisibility(View.GONE);
            } else {
                voiceStatusView.setVisibility(View.VISIBLE);
            }
        }

        ((View) messageText.getParent()).setVisibility(View.VISIBLE);

        // The length text is the audioLength string plus a double quote, padded with one space per
        // second so longer clips give wider text. For example "3" gives the quoted length plus
        // three spaces. The spaces go before the text for own and auto-greet rows and after it for
        // received ones. audioLength must parse as an integer.
        StringBuilder voiceText = new StringBuilder(msg.audioLength + "\"");
        for (int i = 0; i < Integer.parseInt(msg.audioLength); i++) {

            if (MessageUtils.isSelfMessage(message) || MessageTypeChecks.hasAutoGreetAudio(message)) {//自己发送的，语音图标在右边
                voiceText.insert(0, " ");
            } else {
                voiceText.append(" ");
            }
        }
        messageText.setText(voiceText.toString());
    }

    private void setCoinVisible(boolean visible) {
        if (coinText != null) {
            if (visible) {
                coinText.setVisibility(View.VISIBLE);
            } else {
                coinText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the gift sentence as prefix, name, " x" and count; name "Rose" with num 3 gives the
     * prefix followed by "Rose x3". Lucky-box gifts (showType 2) put a fixed label in messageText
     * and the sentence in subMessageText; others put the sentence in messageText. Member rows
     * colour both halves with mb.color. Other rows colour the prefix dark grey and the gift part
     * with rong_list_gift.
     */
    private void bindGift(GiftInfo giftInfo, int vipType, int mbId) {

        LocalBean.MbListDTO mb = LocalTagsSource.getItem(mbId - 1);

        if (giftInfo.showType == 2) {
            messageText.setText(UiUtils.getString(R2.string.send_msg_lucky_box));
            String send_pre = UiUtils.getString(R2.string.send_lucky_box_gift2);
            String content = send_pre + giftInfo.name + " x" + giftInfo.num;
            SpannableString contentSpan = new SpannableString(content);
            // The spans split at the prefix length. For a 3-character prefix, [0,3) covers the
            // prefix and [3, length) covers the gift name and count.
            if (vipType != 0 && mbId > 0 && mb != null) {

                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(mb.color)),
                        0,
                        send_pre.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(mb.color)),
                        send_pre.length(),
                        content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                subMessageText.setTextColor(Color.parseColor(mb.color));
            } else {

                contentSpan.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R2.color.rong_text_color_333333)),
                        0,
                        send_pre.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentSpan.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R2.color.rong_list_gift)),
                        send_pre.length(),
                        content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            subMessageText.setText(contentSpan);
            subMessageText.setVisibility(View.VISIBLE);
        } else {

            String send_pre = UiUtils.getString(R2.string.send_out);
            String content = send_pre + giftInfo.name + " x" + giftInfo.num;
            SpannableString contentSpan = new SpannableString(content);
            if (vipType != 0 && mbId > 0 && mb != null) {

                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(mb.color)),
                        0,
                        send_pre.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(mb.color)),
                        send_pre.length(),
                        content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                subMessageText.setTextColor(Color.parseColor(mb.color));
            } else {

                contentSpan.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R2.color.rong_text_color_333333)),
                        0,
                        send_pre.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentSpan.setSpan(new ForegroundColorSpan(UiUtils.getColorById(R2.color.rong_list_gift)),
                        send_pre.length(),
                        content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageText.setText(contentSpan);
        }
    }

    /**
     * Exactly one jump makes the whole text clickable through onSingleJumpClick. Zero or several
     * jumps get per-part links from RoomTextLinker, and the whole-text listener is cleared, so
     * taps outside the links do nothing.
     */
    private void bindJumpLinks(String content, List<MessageJumpInfo> jumpInfos) {
        if (jumpInfos.size() == 1) {
            bindText(content);
            messageText.setOnClickListener(v -> onSingleJumpClick(jumpInfos, v));
        } else {
            messageText.setOnClickListener(null);
            CharSequence spannable = RoomTextLinker.INSTANCE.buildLinkText(content, jumpInfos, messageText, 0, new PartClickListener() {
                @Override
                public void onClick(@NotNull MessageJumpInfo info) {

                    // The first link click after a long-press menu opens is swallowed, and the
                    // flag is reset.
                    if(menuShowing){
                        menuShowing = false;
                        return;
                    }

                    // Recognised keys map to ClickMessage events, most carrying fid or uid.
                    // familyInvite also carries inviteId and puts fid in extraTitle. Unlisted keys
                    // post nothing here, unlike buildJumpInfo's default.
                    ClickMessage clickMessage = null;
                    if (info.jumpKey.equals("family")) {
                        clickMessage = new ClickMessage("family", null, info.fid, false);
                    } else if (info.jumpKey.equals("familyRoom")) {
                        clickMessage = new ClickMessage("familyRoom",
                                null, info.fid, false);
                    } else if ("truePersonAuth".equals(info.jumpKey)) {
                        clickMessage = new ClickMessage("truePersonAuth", null, null, false);
                    } else if ("videoDating".equals(info.jumpKey)) {
                        clickMessage = new ClickMessage("videoDating", null, null, false);
                    } else if (info.jumpKey.equals("familyAnn")) {
                        clickMessage = new ClickMessage("familyAnn", null, info.fid, false);
                    } else if (info.jumpKey.equals("familyInvite")) {
                        clickMessage = new ClickMessage("familyInvite", info.inviteId, info.uid, false);
                        clickMessage.extraTitle = info.fid;
                    } else if ("videoDatingList".equals(info.jumpKey)) {
                        clickMessage = new ClickMessage("videoDatingList", null, null, false);
                    } else if ("loveStoryEdit".equals(info.jumpKey)) {
                        clickMessage = new ClickMessage("loveStoryEdit", null, null, false);
                    } else if ("userReportDetail".equals(info.jumpKey)) {
                        clickMessage = ClickMessage.createUserReportDetail(info.uid, info.nickname, info.mReportId);
                    } else if ("user".equals(info.jumpKey)) {
                        clickMessage = new ClickMessage("user", null, info.uid, false);
                    }else if("fillData".equals(info.jumpKey)){
                        clickMessage = new ClickMessage("fillData");
                    } else if ("publishMoment".equals(info.jumpKey)) {
                        clickMessage = new ClickMessage("publishMoment");
                    }else if ("userProfileEdit".equals(info.jumpKey)) {
                        clickMessage = new ClickMessage("userProfileEdit");
                    }

                    if (clickMessage != null) {
                        RxBus.getInstance().send(clickMessage);
                    }
                }
            });
            messageText.setText(spannable);
        }
    }

    /**
     * Posts the single jump. "user" carries the target uid; any other key is posted with its key
     * alone. jumpInfos is a raw List, so each element is cast to MessageJumpInfo.
     */
    private static void onSingleJumpClick(List jumpInfos, View v) {

        ClickMessage clickMessage = null;
        if ("user".equals(((MessageJumpInfo) jumpInfos.get(0)).jumpKey)) {
            clickMessage = new ClickMessage("user", null, ((MessageJumpInfo) jumpInfos.get(0)).uid, false);
        } else {
            clickMessage = new ClickMessage(((MessageJumpInfo) jumpInfos.get(0)).jumpKey);
        }
        RxBus.getInstance().send(clickMessage);
    }

    /**
     * Empty text returns without touching messageText. Other users' messages go through
     * EmojiParser; all other messages are built by EmojiTextBuilder with an EmojiImageGetter sized
     * at 120 dp.
     */
    private void bindText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (MessageUtils.isOtherUserMessage(message)) {
            messageText.setText(EmojiParser.parse(text));
        } else {
            SpannableString spannableString = EmojiTextBuilder.build(context, text,
                    new EmojiImageGetter(messageText, UiUtils.dpToPx(120)),
                    null);
            messageText.setText(spannableString);
        }
    }

    /**
     * onShowMenu receives the anchor view, the option labels, the message, its trimmed text and
     * whether the row is the user's own. onRevoke receives the trimmed text of the message whose
     * revoke link was tapped.
     */
    public interface MenuListener {
        void onShowMenu(View contentView, List<String> options, Object message, String contentStr, boolean isMine);

        void onRevoke(String contentStr);
    }

}
