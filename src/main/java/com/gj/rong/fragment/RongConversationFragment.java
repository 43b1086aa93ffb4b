/*
 * Reads the chat partner from the fragment arguments into one IMUserInfo, builds a list whose
 * items the adapter and both message binders share, and connects the input controls to
 * RongConversationPresenter. The presenter calls back through the ChatContract.ConversationView
 * methods, which change that shared list in place, update the title, banner, input bar and gift
 * sheet, or show toasts. The static currentConversationId is set while the view lives and cleared
 * when it goes, and currentIntimacy follows bindConversation. Binders and adapter are wired before
 * the presenter is created, and loading and any pending send start only at the end of
 * onViewCreated.
 */
package com.gj.rong.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.ConversationEntity;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.album.activity.FolderListActivity;
import com.gj.rong.contract.ChatContract;
import com.gj.rong.conversations.viewmodel.ImVoiceMsgViewModel;
import com.gj.rong.emoji.FaceSelectHelper;
import com.gj.rong.event.RechargeEvent;
import com.gj.rong.gift.ChatGiftBottomSheetFragment;
import com.gj.rong.gift.GiftCallback;
import com.gj.rong.itembinder.InformationMessageBinder;
import com.gj.rong.itembinder.MeMessageBinder;
import com.gj.rong.itembinder.OthersMessageBinder;
import com.gj.rong.itembinder.MeMessageHolder;
import com.gj.rong.itembinder.OthersMessageHolder;
import com.gj.rong.itembinder.UserInfoMessageItemBinder;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatActivityBean;
import com.gj.rong.model.ChatRelationInfo;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.PicInfo;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.live.model.LiveGift;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.zenlemex.chatapp.mine.setting.ImagePathUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import org.greenrobot.eventbus.EventBus;

/**
 * The chat with one user: the messages, most recent at the bottom, and the input to send text,
 * emojis, a picture from the chat album, a voice message held down to record, a quick reply and a
 * gift from the gift sheet (opened at once when the chat is opened to give a gift). The presenter
 * loads and sends; this view shows what it hands over.
 */
public class RongConversationFragment extends Fragment implements ChatContract.ConversationView, OthersMessageHolder.MenuListener,
        MeMessageHolder.ErrorIconClickListener {

    /** The user whose chat is open now, "" when none is. */
    public static String currentConversationId = "";
    /** The intimacy with that user, as the open chat last learnt it. */
    public static int currentIntimacy = 0;

    /**
     * Created in onViewCreated; attachPresenter can replace it.
     */
    private RongConversationPresenter presenter;
    /**
     * Built from the arguments and handed to both message binders; applyChatTarget and showAvatar
     * change its nickname and picture later.
     */
    private IMUserInfo userInfo;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * The one list shared by the adapter and both binders; it is only cleared and refilled, never
     * reassigned, so every holder of it sees the same items.
     */
    private final List<Object> items = new ArrayList<>();
    private MeMessageBinder meBinder;
    private OthersMessageBinder othersBinder;

    private TextView titleView;
    private TextView bannerView;
    private RecyclerView listView;
    private View inputBar;
    private EditText inputView;
    private Button sendButton;
    private View emojiPanel;
    private FaceSelectHelper faceSelectHelper;
    private ImVoiceMsgViewModel voiceModel;
    private ChatGiftBottomSheetFragment giftSheet;

    /**
     * Request code used to match the album's result in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 4113;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rong_fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments an empty bundle is used, so every field below gets null or its
        // default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        userInfo = new IMUserInfo();
        userInfo.uid = args.getString(RongConversationActivity.EXTRA_UID);
        userInfo.nickname = args.getString(RongConversationActivity.EXTRA_NICKNAME);
        userInfo.headPic = args.getString(RongConversationActivity.EXTRA_HEAD_PIC);
        // Defaults to 2 when the argument is absent.
        userInfo.systemId = args.getInt(RongConversationActivity.EXTRA_SYSTEM_ID, 2);
        String type = args.getString(RongConversationActivity.EXTRA_TYPE);
        // Parsed only when non-empty and all digits (isDigitsOnly alone accepts ""), else 1: "3"
        // gives 3, while "abc" or null give 1.
        userInfo.type = type != null && TextUtils.isDigitsOnly(type) && !type.isEmpty() ? Integer.parseInt(type) : 1;
        // Never null: a missing uid stores "".
        currentConversationId = userInfo.uid != null ? userInfo.uid : "";

        titleView = view.findViewById(R.id.rong_title);
        bannerView = view.findViewById(R.id.rong_banner);
        listView = view.findViewById(R.id.rong_message_list);
        inputBar = view.findViewById(R.id.rong_input_bar);
        inputView = view.findViewById(R.id.rong_input);
        sendButton = view.findViewById(R.id.rong_send);
        emojiPanel = view.findViewById(R.id.rong_emoji_panel);
        showNickname(userInfo.nickname);

        // The fragment is passed as the listener(s) for menus and error icons.
        meBinder = new MeMessageBinder(this, this);
        othersBinder = new OthersMessageBinder(this);
        meBinder.setUserInfo(userInfo);
        meBinder.setItems(items);
        othersBinder.setUserInfo(userInfo);
        othersBinder.setItems(items);
        // The linker returns an index into the order given to to(): 0 own, 1 other user's, 2
        // notice, 3 profile card. The last binder goes through the raw ItemViewBinder type so it
        // fits this group's generic signature.
        adapter.register(V2TIMMessage.class)
                .to(meBinder, othersBinder, new InformationMessageBinder(), (ItemViewBinder<V2TIMMessage, ?>) (ItemViewBinder) new UserInfoMessageItemBinder())
                .withLinker((position, message) -> linkBinder((V2TIMMessage) message));
        // The adapter gets the same list object, so later in-place changes only need a notify
        // call.
        adapter.setItems(items);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);

        // Each control hands its action to a method of this fragment, which passes it to the
        // presenter.
        sendButton.setOnClickListener(v -> sendInput());
        view.findViewById(R.id.rong_emoji_toggle).setOnClickListener(v -> toggleEmojiPanel());
        view.findViewById(R.id.rong_image).setOnClickListener(v ->
                startActivityForResult(new Intent(requireContext(), FolderListActivity.class), REQUEST_IMAGE));
        // Scoped to this fragment, so it lives as long as the fragment.
        voiceModel = new ViewModelProvider(this).get(ImVoiceMsgViewModel.class);
        voiceModel.setConversation(userInfo.uid);
        // The listener returns recordVoice's result, which decides whether the button gets the
        // rest of the gesture.
        view.findViewById(R.id.rong_voice).setOnTouchListener((v, event) -> recordVoice(event));
        view.findViewById(R.id.rong_gift).setOnClickListener(v -> showGiftPanel());
        view.findViewById(R.id.rong_quick_reply).setOnClickListener(v -> showQuickReply());

        // Created after the list is set up and given the target before any load starts.
        presenter = new RongConversationPresenter(this);
        presenter.setTargetId(userInfo.uid);
        // Observed with the view's lifecycle; each result passes its duration and file path to the
        // presenter.
        voiceModel.getRecordResult().observe(getViewLifecycleOwner(), result ->
                presenter.updateConversationTime(result.getDuration(), result.getFile().getPath()));
        // Loading the history, the room info and marking read all start once the view is ready.
        presenter.loadHistoryMessages(true);
        presenter.loadRoomInfo(true);
        presenter.markAsRead(true);

        // A text handed over when the chat is opened is sent once, then removed from the arguments
        // so a recreated view does not send it again.
        String sendContent = args.getString(RongConversationActivity.EXTRA_SEND_CONTENT);
        if (!TextUtils.isEmpty(sendContent)) {
            presenter.sendText(sendContent, false, true, false);
            args.remove(RongConversationActivity.EXTRA_SEND_CONTENT);
        }
        // Posted to run after onViewCreated returns, so the sheet is added once this view is fully
        // set up.
        if (args.getBoolean(RongConversationActivity.EXTRA_IS_GIFT)) {
            view.post(this::showGiftPanel);
        }
    }

    /** The quick replies of the configuration; the one chosen is sent as a quick reply. */
    private void showQuickReply() {
        QuickReplyBottomSheetFragment sheet = new QuickReplyBottomSheetFragment();
        // Sent with the same flags as a text handed over on opening, unlike typed text, which
        // sends with the first flag true.
        sheet.setOnSendListener(content -> presenter.sendText(content, false, true, false));
        sheet.show(getChildFragmentManager(), "quickReply");
    }

    /**
     * Which binder shows a message: notices and profile cards have their own; the rest are the
     * signed-in user's (right) or the other user's (left).
     */
    private int linkBinder(V2TIMMessage message) {
        // Example: a CustomNotifMessage returns 2 and is drawn by InformationMessageBinder; a
        // plain text of one's own returns 0.
        MessageContent content = MessageUtils.toMessageContent(message);
        if (content instanceof CustomNotifMessage) {
            return 2;
        }
        if (content instanceof CustomUserInfoMessage) {
            return 3;
        }
        return message.isSelf() ? 0 : 1;
    }

    private void sendInput() {
        Editable text = inputView.getText();
        // Trimmed, so input of only spaces sends nothing and stays in the field.
        String content = text != null ? text.toString().trim() : "";
        if (content.isEmpty()) {
            return;
        }
        presenter.sendText(content, true, true, false);
        inputView.setText("");
    }

    /**
     * Held down, the voice button records; let go, also beside it, the recording is sent; a touch
     * the system cancels drops it. Without the microphone permission it is asked for first.
     */
    private boolean recordVoice(MotionEvent event) {
        // Returning false on ACTION_DOWN makes the view miss the rest of that gesture, so no
        // stopRecord follows; after granting the permission the user must press again, as no
        // permission result is handled here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (requireContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                    return false;
                }
                voiceModel.startRecord();
                return true;
            case MotionEvent.ACTION_UP:
                voiceModel.stopRecord();
                return true;
            case MotionEvent.ACTION_CANCEL:
                voiceModel.cancelRecord();
                return true;
            // Returning true keeps ACTION_MOVE and later events coming until the finger lifts.
            default:
                return true;
        }
    }

    /**
     * The picture chosen in the chat album is sent as an image message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's album request with a successful result and a content Uri goes on.
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The Uri is turned into a file path first; any failure shows its message as a toast,
            // which showTip skips when the message is empty.
            presenter.showText(ImagePathUtils.getPath(requireContext(), data.getData()));
        } catch (Exception e) {
            showTip(e.getMessage());
        }
    }

    private void toggleEmojiPanel() {
        // Created once, on the first toggle, and reused afterwards.
        if (faceSelectHelper == null) {
            faceSelectHelper = new FaceSelectHelper(requireContext(), emojiPanel);
            faceSelectHelper.setOnEmojiActionListener(new FaceSelectHelper.FaceSelectListener() {
                @Override
                public void onEmojiSent(android.text.SpannableString string) {
                    // getSelectionStart returns -1 when the field has no cursor; the clamp then
                    // inserts at the start.
                    inputView.getText().insert(Math.max(inputView.getSelectionStart(), 0), string);
                }

                @Override
                public void onDelete() {
                    // Removes the one character before the cursor; at the start of the text
                    // nothing happens.
                    int start = inputView.getSelectionStart();
                    if (start > 0) {
                        inputView.getText().delete(start - 1, start);
                    }
                }
            });
        }
        emojiPanel.setVisibility(emojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on resume, as another chat screen may have taken the static value while this
        // one was hidden.
        currentConversationId = userInfo.uid != null ? userInfo.uid : "";
    }

    @Override
    public void onDestroyView() {
        // Reading is recorded before the view goes.
        if (presenter != null) {
            presenter.markReadOnExit();
        }
        // Cleared only if it still names this user, so a chat opened later keeps its own value.
        if (TextUtils.equals(currentConversationId, userInfo.uid)) {
            currentConversationId = "";
        }
        super.onDestroyView();
    }

    /* ========================= ChatContract.ConversationView ========================= */

    @Override
    public void setTabIndex(int index) {
        // Index 1 opens the emoji panel; any other index closes it.
        emojiPanel.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindConversation(ConversationEntity entity, boolean paidState, boolean mute) {
        // A null entity keeps the intimacy known before.
        if (entity != null) {
            currentIntimacy = entity.intimacy;
        }
    }

    @Override
    public void showGreetingCard(AutoGreetContentBean content) {
        if (content != null && content.getTxt() != null) {
            showBanner(content.getTxt().getText());
        }
    }

    @Override
    public void loadHistory() {
    }

    @Override
    public void setChatTarget(ChatRelationInfo entity) {
        // Delegates with saveData true.
        applyChatTarget(entity, true);
    }

    @Override
    public void applyChatTarget(ChatRelationInfo entity, boolean saveData) {
        // Only a non-empty nickname replaces the title; the picture is taken with it even when
        // empty.
        if (entity != null && entity.toUserInfo != null && !TextUtils.isEmpty(entity.toUserInfo.nickname)) {
            userInfo.nickname = entity.toUserInfo.nickname;
            userInfo.headPic = entity.toUserInfo.headPic;
            showNickname(entity.toUserInfo.nickname);
        }
    }

    @Override
    public void setMessages(List<Object> data) {
        // Replaced in place, redrawn as a whole, then scrolled to the newest message.
        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    @Override
    public void updateList(List<Object> messages) {
        setMessages(messages);
    }

    @Override
    public void appendMessages(List<Object> earlier, boolean sampleTip) {
        // Older messages go in front; the list is not scrolled.
        items.addAll(0, earlier);
        adapter.notifyItemRangeInserted(0, earlier.size());
    }

    @Override
    public void appendContent(MessageContent data, String roomId) {
        // Only notices show as a banner; other content is ignored here.
        if (data instanceof CustomNotifMessage) {
            showBanner(((CustomNotifMessage) data).getContent());
        }
    }

    /** A gift was sent: the coins left, and the gift plays on the chat's gift effects. */
    @Override
    public void showChatInfo(GiftResponse response) {
        // A null response changes nothing.
        if (response != null) {
            showMfCoin(response.totalMfCoin);
            // Scoped to the activity, so everything in it that asks for this ViewModel shares the
            // played gift.
            RongConversationGiftPlayViewModel play = new ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel.class);
            // The sender is the signed-in user, read from UserInfoConfig.
            MsgUserInfo me = new MsgUserInfo();
            me.id = UserInfoConfig.getInstance().id;
            me.name = UserInfoConfig.getInstance().nickname;
            me.icon = UserInfoConfig.getInstance().headPic;
            play.senGiftSuccess(play.convertToGiftPlay(response.gift, me));
        }
    }

    @Override
    public void showRecords(List<PicInfo> pics, String roomId) {
    }

    @Override
    public void attachPresenter(RongConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTitle(String title) {
        // An empty title keeps the previous one.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void showTitleBar(String nickName, boolean b) {
        showNickname(nickName);
    }

    @Override
    public void setInputVisible(boolean visible) {
        inputBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    @Override
    public void setUnreadCount(int unreadCount) {
    }

    @Override
    public void showNickname(String nickname) {
        // Falls back to the uid: no nickname and uid "123" shows "123".
        titleView.setText(TextUtils.isEmpty(nickname) ? userInfo.uid : nickname);
    }

    @Override
    public void setConversations(List<ChatActivityBean> data) {
    }

    @Override
    public void setMuted(boolean isMute) {
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showAvatar(String avatar) {
        userInfo.headPic = avatar;
    }

    /**
     * Called after the list changed: the newest message is brought into view.
     */
    @Override
    public void clearMessages() {
        scrollToBottom();
    }

    private void scrollToBottom() {
        // On an empty list nothing scrolls, so position -1 is never asked for.
        if (!items.isEmpty()) {
            listView.scrollToPosition(items.size() - 1);
        }
    }

    @Override
    public void showBanner(String content) {
        // An empty text leaves the banner as it was.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        bannerView.setText(content);
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        bannerView.setVisibility(View.GONE);
    }

    @Override
    public void showTip(String msg) {
        // After the fragment is detached getContext is null and no toast is shown.
        if (!TextUtils.isEmpty(msg) && getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void scrollToTop() {
        listView.scrollToPosition(0);
    }

    @Override
    public void onRefreshDone() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void enableSend() {
        sendButton.setEnabled(true);
    }

    @Override
    public void disableSend() {
        sendButton.setEnabled(false);
    }

    /** The gift list arrived (presenter.getRoomGifts): the gift sheet shows it. */
    @Override
    public void showEmptyState() {
        // Without a sheet nothing happens; each call reads the gifts again from the presenter.
        if (giftSheet != null) {
            giftSheet.setRoomGifts(presenter.getRoomGifts());
            giftSheet.setGiftData();
        }
    }

    @Override
    public void hideEmptyState() {
    }

    @Override
    public void startCountdown() {
    }

    @Override
    public void stopCountdown() {
    }

    /**
     * The gift sheet slides up, added with its gift list on the first time; the gift chosen is sent
     * to the user, and a tap on the balance leads to the recharge.
     */
    @Override
    public void showGiftPanel() {
        // Only the first call creates the sheet, sets its listener and clears the input; later
        // calls reuse it.
        if (giftSheet == null) {
            giftSheet = new ChatGiftBottomSheetFragment();
            giftSheet.setListener(new GiftCallback() {
                @Override
                public void onGiftSelected(LiveGift liveGift, String str) {
                    presenter.showGift(liveGift, str);
                }

                @Override
                public void onShow() {
                    // false asks for the recharge page rather than the tip dialog.
                    EventBus.getDefault().post(new RechargeEvent(false));
                }
            });
            // Committed at once, so showPanel below acts on an added fragment, and allowed even
            // after state was saved.
            getChildFragmentManager().beginTransaction().add(R.id.rong_gift_panel, giftSheet).commitNowAllowingStateLoss();
            presenter.clearInput();
        }
        // Runs on every call, before the sheet is shown.
        presenter.showEmptyView();
        giftSheet.showPanel();
    }

    @Override
    public void hideGiftPanel() {
        if (giftSheet != null) {
            giftSheet.dismissPanel();
        }
    }

    /** Too few coins: the gift sheet goes, and the user is offered the recharge. */
    @Override
    public void showRechargeTip() {
        // The sheet is dismissed before the dialog so it does not cover it.
        hideGiftPanel();
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.call_no_balance_title)
                .setPositiveButton(R.string.msg_recharge_task_3, (dialog, which) -> EventBus.getDefault().post(new RechargeEvent(false)))
                .show();
    }

    @Override
    public IMUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onPaidSuccess() {
        hideBanner();
    }

    @Override
    public void onPaidFailed() {
    }

    @Override
    public void finishLoadHistory() {
    }

    /**
     * A notice of the chat arrived: it is shown above the messages.
     */
    @Override
    public void notifyMessage(MessageContent content, String userId) {
        // Only notices for the user of this chat are shown.
        if (content instanceof CustomNotifMessage && TextUtils.equals(userId, userInfo.uid)) {
            showBanner(((CustomNotifMessage) content).getContent());
        }
    }

    @Override
    public void showMfCoin(String totalMfCoin) {
        // An empty balance is ignored; otherwise it is toasted and, when the sheet exists, shown
        // there too.
        if (!TextUtils.isEmpty(totalMfCoin)) {
            showTip("金币余额：" + totalMfCoin);
            if (giftSheet != null) {
                giftSheet.showBalance(totalMfCoin);
            }
        }
    }

    @Override
    public void showLimitDialog() {
        showBanner("今日消息已达上限");
    }

    @Override
    public void showGreetLimit() {
        showTip("今日打招呼次数已用完");
    }

    @Override
    public void showIntimacyTip(int intimacyLimit) {
        // Example: a limit of 50 puts 50 into the banner text.
        showBanner("亲密度达到" + intimacyLimit + "后解锁更多功能");
    }

    /* ========================= message menu ========================= */

    @Override
    public void onShowMenu(View contentView, List<String> options, Object message, String contentStr, boolean isMine) {
        // No options, no menu.
        if (options == null || options.isEmpty()) {
            return;
        }
        // The picked index is mapped back to its option string.
        new AlertDialog.Builder(requireContext())
                .setItems(options.toArray(new String[0]), (dialog, which) -> onMenuItem(options.get(which), message, contentStr))
                .show();
    }

    private void onMenuItem(String option, Object message, String contentStr) {
        // Options are matched by their shown text against the string resources; a text matching
        // none does nothing, and revoke needs a V2TIMMessage.
        if (getString(R.string.im_copy).equals(option)) {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("message", contentStr));
            }
        } else if (getString(R.string.im_delete).equals(option)) {
            presenter.deleteMessage(message, false);
        } else if (getString(R.string.im_revoke).equals(option) && message instanceof V2TIMMessage) {
            presenter.revokeMessage(((V2TIMMessage) message).getMsgID());
        }
    }

    /**
     * A tap on the error icon of a failed message of one's own sends it again.
     */
    @Override
    public void onErrorIconClick(Object message) {
        // The failed message is passed back to the presenter through onDataLoaded.
        presenter.onDataLoaded(message);
    }

    /**
     * A revoked message of one's own is put back into the input to edit it.
     */
    @Override
    public void onRevoke(String contentStr) {
        inputView.setText(contentStr);
        // The cursor is put after the restored text.
        inputView.setSelection(inputView.getText().length());
    }
}
