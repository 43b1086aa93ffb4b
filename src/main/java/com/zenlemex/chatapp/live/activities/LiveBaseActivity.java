/*
 * Base screen for a live room. It binds room and anchor data to the shared overlay views and keeps
 * a WebSocket to the room's message server open. It turns server callbacks into chat lines, combo
 * banners, full-screen effects and web dialogs. Socket callbacks post Message codes that
 * handleMessage turns into view work, and several queues (effects, entrances, bonus times, reward
 * payloads) are drained one item at a time behind busy flags such as isGiftEffectPlaying.
 * initListeners needs the views found in initPreferences, and loadRoomInfo and onResume need the
 * socket manager and presenter built in initViews. Empty protected hooks such as isAnchorRoom,
 * getAnchorRid and onPrivateModeChanged return defaults here and can be overridden by a subclass.
 */
package com.zenlemex.chatapp.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lormedex.calridex.ui.dialog.DialogUtils;
import com.lormedex.calridex.support.StringUtils;
import com.lormedex.calridex.fragments.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.LiveHalfWebViewDialog;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveGiftNum;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.ui.GiftAnimations;
import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.model.GiftEffectViewHolder;
import com.lormedex.calridex.ui.ShadowGradientTextView;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.DanmuActionListener;
import com.gj.basemodule.danmu.DanmuBase;
import com.gj.basemodule.danmu.ShareEntity;
import com.gj.basemodule.danmu.UrlNavigator;
import com.gj.basemodule.emoji.EmojiHelper;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.ConfirmDialog;
import com.gj.basemodule.ui.dialog.MessageDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.GTValidateRequest;
import com.gj.basemodule.utils.Utils;
import com.gj.effect.EffectListener;
import com.gj.effect.GJEffectManager;
import com.gj.effect.GJEffectResult;
import com.gj.effect.GJEffectView;
import com.gj.upload.task.DefaultGJEffectSource;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.event.IMUnreadCountEvent;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;
import com.zenlemex.chatapp.common.share.LiveMiniAppBean;
import com.zenlemex.chatapp.common.share.SocialShareDialog;
import com.zenlemex.chatapp.live.LiveDialogShowTask;
import com.zenlemex.chatapp.live.LiveFullDialogQueue;
import com.zenlemex.chatapp.live.adapter.ModeratorGuardAdapter;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.constants.LiveExtraKeys;
import com.zenlemex.chatapp.live.event.BoxChatEvent;
import com.zenlemex.chatapp.live.event.ConnectWebSocketFailureEvent;
import com.zenlemex.chatapp.live.event.OnKeyboardEvent;
import com.zenlemex.chatapp.live.fansmedal.FansMedalView;
import com.zenlemex.chatapp.live.fansmedal.LiveMessageHandler;
import com.zenlemex.chatapp.live.fragment.LiveChatFragment;
import com.zenlemex.chatapp.live.message.MessageEventListener;
import com.zenlemex.chatapp.live.message.SocketCallback;
import com.zenlemex.chatapp.live.message.WebSocketManager;
import com.zenlemex.chatapp.live.model.CoinBean;
import com.zenlemex.chatapp.live.model.FansMedalBean;
import com.zenlemex.chatapp.live.model.FansMedalListBean;
import com.zenlemex.chatapp.live.model.LiveBoxBean;
import com.zenlemex.chatapp.live.model.LiveBroadcastCard;
import com.zenlemex.chatapp.live.model.LiveRoomActivityBean;
import com.zenlemex.chatapp.live.model.LiveRoomConfig;
import com.zenlemex.chatapp.live.model.LiveRoomExtraInfo;
import com.zenlemex.chatapp.live.model.LiveRoomInfoBean;
import com.zenlemex.chatapp.live.model.LiveRoomInfoMessageBean;
import com.zenlemex.chatapp.live.model.LiveRoomInfoMsgDataBean;
import com.zenlemex.chatapp.live.model.MaterialAwardBean;
import com.zenlemex.chatapp.live.model.OnActivityPairInfo;
import com.zenlemex.chatapp.live.model.OnBeFansBean;
import com.zenlemex.chatapp.live.model.OnBroadcastMessageBean;
import com.zenlemex.chatapp.live.model.OnHoldScreen;
import com.zenlemex.chatapp.live.model.OnLoginBean;
import com.zenlemex.chatapp.live.model.OnPlayAnimationBean;
import com.zenlemex.chatapp.live.model.OnSendFirstFlowerBean;
import com.zenlemex.chatapp.live.model.OnSendGifBean;
import com.zenlemex.chatapp.live.model.OnSendMsgBean;
import com.zenlemex.chatapp.live.model.OnUserShareBean;
import com.zenlemex.chatapp.live.model.PKInfoBean;
import com.zenlemex.chatapp.live.model.PkgGiftBean;
import com.zenlemex.chatapp.live.model.PlatformAnimationBean;
import com.zenlemex.chatapp.live.model.RankInfoBean;
import com.zenlemex.chatapp.live.model.RankListBean;
import com.zenlemex.chatapp.live.model.SysMessageBean;
import com.zenlemex.chatapp.live.model.TimedRewardBean;
import com.zenlemex.chatapp.live.ui.CameraPreviewRelativeView;
import com.zenlemex.chatapp.live.ui.GiftPanelView;
import com.zenlemex.chatapp.live.ui.HorizontalListView;
import com.zenlemex.chatapp.live.ui.LiveFansMedalLayout;
import com.zenlemex.chatapp.live.ui.NoticeView;
import com.zenlemex.chatapp.live.ui.QuickSpeakDelegate;
import com.zenlemex.chatapp.live.ui.RippleBackground;
import com.zenlemex.chatapp.live.ui.SwipeBackLayout;
import com.zenlemex.chatapp.live.ui.dialog.LiveAudienceDialog;
import com.zenlemex.chatapp.live.ui.dialog.LiveManageDialog;
import com.zenlemex.chatapp.live.ui.dialog.PersonInfoDialog;
import com.zenlemex.chatapp.live.view.LiveRoomView;
import com.zenlemex.chatapp.d.UserRepository;
import com.zenlemex.chatapp.utils.ActivityJumpUtil;
import com.zenlemex.chatpay.common.ui.RechargeHelper;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.LoginActivity;
import com.llanyu.yll.R;
import com.umeng.analytics.MobclickAgent;
import com.github.florent37.viewanimator.ViewAnimator;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.zenlemex.core.keyboard.KeyboardHelper;
import tv.zenlemex.core.keyboard.PanelRootLayout;
import tv.zenlemex.core.keyboard.PanelSwitchHelper;
import tv.zenlemex.core.keyboard.util.WindowUtils;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.NetworkUtils;
import tv.zenlemex.core.util.UiUtils;

/**
 * Abstract, so it only runs as a subclass. It implements the room view, message listener, fans
 * medal and preview touch interfaces, and initViews passes this instance to the socket callback
 * and to the message presenter as their listener.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        FansMedalView, LiveRoomView, MessageEventListener,
        CameraPreviewRelativeView.OnPreviewTouchListener, LiveFansMedalLayout.Callback {
    /**
     * Values for exitReason, which starts at 1 (EXIT_REASON_NORMAL); joinRoom writes the literal
     * 3, which equals EXIT_REASON_SWITCH_ROOM.
     */
    protected static final int EXIT_REASON_NORMAL = 1;
    protected static final int EXIT_REASON_OTHER = 2;
    protected static final int EXIT_REASON_SWITCH_ROOM = 3;
    protected static final int REQUEST_CODE_20481 = 20481;
    protected static final String CODE_17 = "17";
    protected static final int REQUEST_CODE_12289 = 12289;
    /**
     * Static, so the value is shared by every live screen in the process rather than kept per
     * activity; videoStateOn and videoStateOff are the two named values it is compared with.
     */
    protected static int videoState;
    protected static int videoStateOn = 1;
    protected static int videoStateOff = 2;
    private static final int REQUEST_CODE_514 = 514;
    private static final int REQUEST_CODE_515 = 515;
    /**
     * Handler "what" codes; handleMessage switches on them, so a new code needs its own case there
     * or it falls into default and is dropped.
     */
    private static final int MSG_UPDATE_CROWD_COUNT = 4356;
    private static final int MSG_SEND_GIFT_SUCCESS = 4358;
    private static final int MSG_SHOW_GIF_GIFT_SUCCESS = 4359;
    private static final int MSG_BARRAGE_SENT_SUCCESS = 4360;
    private static final int MSG_ROOM_INFO_MESSAGE = 4361;
    private static final int MSG_DEDUCT_COIN = 4368;
    private static final int MSG_GUARD_UPDATE = 4369;
    private static final int MSG_COST_UPDATE = 4370;
    private static final int MSG_RESERVED = 4371;
    private static final int MSG_HIDE_MVP = 4372;
    /**
     * Task types stored in LiveFullDialogQueue when a web dialog cannot be shown;
     * restorePendingDialogs maps type 1 back to showFullUrlDialog and type 2 to
     * showFireRoomDialog.
     */
    private static final int DIALOG_TASK_FULL_WEB = 1;
    private static final int DIALOG_TASK_FIRE_ROOM = 2;
    /**
     * Count of abnormal socket closes after which onSocketClose begins showing an error toast on
     * every further close; onSocketOpen resets the count to 0.
     */
    private static final int MAX_SOCKET_ERROR_COUNT = 5;
    private static final int MSG_SHOW_MOUNT = 4384;
    private static final int MSG_MODERATOR_LEVEL = 4385;
    /**
     * Log tag, assigned once in the static initializer below.
     */
    public static final String TAG2;
    public static final String EXTRA_LAST_RID_KEY = "EXTRA_LAST_RID";
    public static final String EXTRA_LAST_SOCIAL_TYPE_KEY = "EXTRA_LAST_SOCAIL_TYPE";
    public static final int REQUEST_CODE_ACT_513 = 513;
    public static final int REQUEST_CODE_ACT_517 = 517;
    public static final String ROOM_INFO_KEY = "room_info";
    /**
     * Server error code that onError maps, per command (gift, barrage, broadcast), to one of the
     * no-coins handler codes below.
     */
    public static final String ROOM_CODE_50203 = "50203";
    public static final int MSG_GIFT_NO_COINS = 4357;
    public static final int MSG_BROADCAST_NO_COINS = 4627;
    public static final int MSG_BARRAGE_NO_COINS = 4628;
    public static final int MSG_4629 = 4629;
    protected static final int REQUEST_CODE_528 = 528;
    protected boolean isLiveStarted;
    /**
     * Built in initViews; onResume, startWebSocket and every send path call it without a null
     * check, so initViews must have run before them.
     */
    protected WebSocketManager webSocketManager;
    /**
     * Launch parameters keyed by strings such as rid, anchor_private, videoPlayUrl and via. It is
     * restored from saved state and replaced in onNewIntent, and initData already reads rid from
     * it, so it must be filled before initData.
     */
    protected Map<String, String> anchorParams;
    /**
     * Current room, set through updateRoomInfo or restored from saved state and cleared in
     * resetRoomState. loadRoomInfo, reconnect and several click paths branch on it being null.
     */
    protected LiveRoomInfoBean roomInfo;
    protected AlertDialog exitDialog;
    /**
     * Logged-in user's id, read in initData and again after a successful login; compared with
     * sender and target ids to single out the user's own gifts, guards and admin changes.
     */
    protected String myUid;
    protected CameraPreviewRelativeView cameraPreview;
    protected SwipeBackLayout swipeBackLayout;
    protected RelativeLayout guardLayout;
    protected ImageView privateUserLogo;
    protected LinearLayout leftLayout;
    protected ToggleButton inputTypeToggle;
    protected LiveChatFragment chatFragment;
    protected FrameLayout chatFragmentContainer;
    protected Animation actionSheetOutAnim;
    protected Animation actionSheetInAnim;
    protected Animation slideOutRightAnim;
    protected Animation slideInRightAnim;
    protected ImageView liveChatButton;
    protected ImageView giftButton;
    protected Button shareButton;
    protected View topLayout;
    protected ImageView exitButton;
    protected RelativeLayout giftInfoLayout;
    /**
     * Receives taps from chat lines and gift banners; created in initPreferences before the chat
     * fragment, which is given it in its constructor.
     */
    protected DanmuListener chatClickHandler;
    protected UserRepository userInfoManager;
    protected LiveRoomApi liveRoomService;
    protected LiveMessageHandler liveMessagePresenter;
    protected String moderatorId;
    protected String currentRid;
    protected String lastSocialType;
    /**
     * Passed to the presenter when reconnect enters or refreshes the room.
     */
    protected String socialToken;
    private TextView nicknameTextView;
    private CornerImageView anchorAvatar;
    private ImageView anchorVerifiedIcon;
    private View anchorInfoLayout;
    private TextView uidTextView;
    private TextView uidTextView1;
    /**
     * Audience count kept from socket events: in fans-only mode it takes the server's number on
     * each join or leave, otherwise it steps by one; onOnlineCount overwrites it in both modes.
     */
    private int onlineCount;
    /**
     * Anchor's coin total shown in totalCoinText. It is seeded from moderator.earnCoin and raised
     * by gift costs, guard costs and cost updates, all on the handler path.
     */
    private long earnedCoin;
    private TextView totalCoinText;
    private RelativeLayout rankingLayout;
    private ImageView unreadChatIcon;
    private ImageView conversationButton;
    private TextView conversationUnreadText;
    private ImageView giftUnreadIcon;
    private LinearLayout bottomMenuLayout;
    private View menuLine;
    private ViewGroup titleView;
    private GJEffectView giftEffectView;
    private RelativeLayout mvpContainer;
    private GJEffectView mvpGiftEffectView;
    private ImageView giftUserPhoto;
    private TextView giftUserName;
    private TextView giftNameText;
    private LinearLayout batterEffectLayout;
    /**
     * Keep-alive timer; startWebSocket creates it only when null and stopWebSocket cancels and
     * nulls it, so at most one runs at a time.
     */
    private Timer webSocketTimer;
    private ConnectionChangeReceiver connectionReceiver;
    private long lastPingTime;
    private PersonInfoDialog userActionDialog;
    private LiveAudienceDialog audienceDialog;
    private LiveManageDialog moderatorPopup;
    private FragmentManager fragmentManager;
    private LiveFullWebViewDialog fullWebDialog;
    private ImageView guardArrow;
    private ImageView guardLogo;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    private LinearLayout groupChatLayout;
    private EditText messageInput;
    private ImageView emojiButton;
    private ImageView clearMessageButton;
    private Button sendButton;
    private RelativeLayout emojiPanel;
    private EmojiHelper emojiHelper;
    private GiftPanelView giftPanel;
    private TextView anchorNickname;
    /**
     * History chat held back until flushPendingMessages sees three room info messages; set to null
     * once replayed.
     */
    private List<OnSendMsgBean> pendingMessages;
    /**
     * Room info messages shown so far; the history flush fires only when this is exactly 3.
     */
    private int messageCount;
    private LiveHalfWebViewDialog halfWebDialog;
    private PopupWindow barragePopup;
    /**
     * 1元买粉丝 标示
     */
    private boolean pendingOneYuanFans;
    private PanelRootLayout keyboardPanelRoot;
    private SocialShareDialog shareDialog;
    private boolean isFansOnlyMode;
    private boolean isMedalMode;
    private LiveMiniAppBean shareMiniApp;
    /**
     * Reward dialog kept across calls so later payloads are pushed into its page instead of
     * opening a second dialog.
     */
    LiveFullWebViewDialog fireRoomDialog;
    private List<LiveGiftNum> giftNumList;
    private CornerImageView mvpAvatar;
    private TextView mvpNicknameText;
    private ImageView avatarFrameView;
    private LiveRoomExtraInfo roomExtraInfo;
    private String roomId;
    /**
     * Volatile so a write on one thread is seen by a read on another; it blocks a second reward
     * dialog while one is opening and is cleared by the dialog callbacks or a failed show.
     */
    volatile boolean isFirePending;
    private TextView quickSpeakText;
    private RecyclerView quickSpeakList;
    private QuickSpeakDelegate quickSpeakDelegate;
    private boolean isQuickSpeakShown;
    private KeyboardHelper keyboardHelper;
    private FrameLayout noticeContainer;
    private NoticeView noticeView;
    private RippleBackground bonusRipple;
    private boolean criticalAnimating;
    private boolean awardAnimating;
    private AnimationSet giftScaleAnim;
    private AnimationSet rotateAnim;
    private Animation bonusInAnim;
    private Animation bonusOutAnim;
    private Animation bonusScaleAnim;
    /**
     * Last entrance time per uid in whole seconds of elapsedRealtime; created lazily by
     * shouldSkipMount.
     */
    private ArrayMap<String, Long> mountTimestamps;
    private ShareEntity shareEntity;
    private String shareUrl;
    private AlertDialog giftDialog;
    private FansMedalListBean medalListBean;
    private int broadcastPrice;
    private boolean isReportShown;
    private PanelSwitchHelper panelSwitchHelper;
    @NonNull
    private RechargeHelper payDialogHelper;
    private final String SEND_SUCCESS_TIP = "\u8d60\u9001\u6210\u529f";
    // message ids that hide the three gift group views
    private final int MSG_HIDE_GIFT_GROUP_1 = 4353;
    private final int MSG_HIDE_GIFT_GROUP_2 = 4354;
    private final int MSG_HIDE_GIFT_GROUP_3 = 4355;
    /**
     * Banner visibility time in milliseconds; bindGiftView and fillGiftViewData write the same
     * 3500 as a literal.
     */
    private final int GIFT_SHOW_DURATION = 3500;
    /**
     * Passed to LiveRankActivity when the ranking opens; set by setPlayPosition.
     */
    public int playPosition = 0;
    protected int exitReason = 1;
    protected boolean isNetworkDown = false;
    /**
     * Admin ids of the room; loadRoomInfo replaces it with roomInfo.adminUids, admin events add
     * and remove ids, and DanmuListener uses it to give user type "3".
     */
    protected List<String> adminUids = new ArrayList<>();
    /**
     * Portrait by default; switchToLandscape sets landscape. Effects, connect-status chat tips and
     * swipe-back changes only happen while it is portrait.
     */
    protected int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Reward payloads from onNewRewards waiting for the reward page; a ConcurrentLinkedQueue lets
     * offers and polls come from different threads without a lock.
     */
    protected ConcurrentLinkedQueue<JSONObject> webSocketUrlQueue = new ConcurrentLinkedQueue<>();
    /**
     * Full-screen effects played one at a time; a deque so level-up entries can be moved to the
     * front with offerFirst while gifts append at the tail.
     */
    protected LinkedBlockingDeque<OnSendGifBean> giftAnimationQueue = new LinkedBlockingDeque<>();
    /**
     * The three combo banner rows, added in order by initPreferences; row i pairs with
     * giftViewData entry i and with hide code 4353 + i.
     */
    protected List<RelativeLayout> giftGroupLayouts = new ArrayList<>();
    /**
     * Bonus multipliers of the user's own gifts, offered by the gift case of handleMessage and
     * read by playNextBonus.
     */
    protected BlockingQueue<String> bonusQueue = new LinkedBlockingQueue<>();
    protected ArrayList<SparseArray<String>> sparseMessages = new ArrayList<>();
    protected boolean isPrivateRoom = false;
    protected boolean regimentPkWinFirst = true;
    protected boolean regimentPkWinSecond = true;
    private int chatNumberState = 1;
    /**
     * True while the socket is closed on purpose; onSocketClose and reconnect skip reconnecting
     * while it is set, and startWebSocket clears it.
     */
    private boolean isSocketClosing = false;
    private boolean isConnected = false;
    private boolean isRoomEntered = false;
    /**
     * Lets the user info reply after request 513 write the balance once; the observer clears it
     * when it applies the value.
     */
    private boolean isCoinRefreshPending = false;
    /**
     * One sender shared by the send button, the quick-speak list and reply mode, so the reply
     * target it holds applies to all of them.
     */
    private SendMessageListener barrageSender = new SendMessageListener();
    /**
     * Edits the input at the cursor: emoji spans are inserted, and delete removes either one
     * character or a whole bracketed tag.
     */
    EmojiHelper.Callback emojiCallback = new EmojiHelper.Callback() {
        @Override
        public void onEmojiSelected(SpannableString emoji) {
            if (emoji != null) {
                // A null emoji is ignored; otherwise it goes in at the selection start, so any
                // selected text is kept rather than replaced.
                messageInput.getText().insert(messageInput.getSelectionStart(), emoji);
            }
        }

        @Override
        public void onDelete() {
            int selectionStart = messageInput.getSelectionStart();
            String text = messageInput.getText().toString();
            // A cursor at position 0 has nothing before it, so delete does nothing.
            if (selectionStart > 0) {
                int lastIndex = selectionStart - 1;
                // remove a whole "[xxx]" emoji tag at once
                if ("]".equals(text.substring(lastIndex))) {
                    // substring(lastIndex) runs to the end of the text, so this branch only fires
                    // when the cursor is at the end; e.g. text "hi[ok]" with the cursor at 6 finds
                    // "[" at 2 and deletes 2 to 6, leaving "hi".
                    int tagStart = text.lastIndexOf("[");
                    if (tagStart >= 0) {
                        messageInput.getText().delete(tagStart, selectionStart);
                        return;
                    }
                }
                // Any other case removes one character before the cursor; a "]" with no "["
                // anywhere in the text is deleted on its own.
                messageInput.getText().delete(lastIndex, selectionStart);
            }
        }
    };
    /**
     * Guards the single full-screen effect slot. It is set before an effect starts loading and
     * cleared when it ends, when loading fails, and in onResume.
     */
    private boolean isGiftEffectPlaying = false;
    /**
     * Per-row banner state, one entry per banner row, built by initGiftViewData with msgWhat set
     * to that row's hide code.
     */
    private List<GiftEffectViewData> giftViewData = new ArrayList<>();
    /**
     * 三倍礼物倒计时毫秒数
     */
    private long countdownMillis = 5000L;
    /**
     * Ticks every 10 ms while the bonus ripple shows; startCountdown replaces it and cancelTimer
     * cancels and nulls it.
     */
    private Timer countdownTimer = null;
    private BlockingQueue<Integer> criticalNumQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<MaterialAwardBean> boxEventQueue = new LinkedBlockingQueue<>();
    private boolean isBonusPlaying = false;
    /**
     * Length in ms of the current MVP effect, copied from the loaded effect in playGiftEffect; the
     * MVP name and avatar fade 100 ms before it ends.
     */
    private int mvpDelayMs = 5000;
    /**
     * Entrance data per joining user as string maps, filled by onUserJoin and drained by
     * MSG_SHOW_MOUNT while mountPlayState is 0.
     */
    private BlockingQueue<Map<String, String>> mountQueue = new LinkedBlockingQueue<>();
    private int mountPlayState = 0;
    /**
     * Level messages with moderatorLevel 20 or above, offered by onModeratorLevel.
     */
    private BlockingQueue<JSONObject> rewardQueue = new LinkedBlockingQueue<>();
    private String lastChatText = "";
    private String lastChatTarget = "";
    private boolean hasGiftListLoaded = false;
    /**
     * Stops the bonus ripple when the finger lifts; returning false leaves the touch unconsumed
     * for the view's other handling.
     */
    private View.OnTouchListener rippleTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                bonusRipple.stopAnimation();
            }
            return false;
        }
    };
    /**
     * Abnormal closes since the last open, compared with MAX_SOCKET_ERROR_COUNT.
     */
    private int socketErrorCount = 0;

    static {
        TAG2 = "LiveBaseActivity";
    }

    /**
     * True on API 18 (JELLY_BEAN_MR2) and later.
     */
    protected static boolean isAtLeastApi18() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        payDialogHelper = new RechargeHelper();
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with the unregister in onDestroy; the @Subscribe methods here receive keyboard,
        // stop-live, box-chat, unread-count and socket-failure events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initPreferences() {
        // Finds the overlay views, adds the chat fragment and builds the gift dialog, guard views
        // and keyboard panels. initListeners, initKeyboardHelper and initGiftViewData rely on the
        // fields set here.
        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipebacklayout);
        swipeBackLayout.attachToActivity(activity);
        batterEffectLayout = (LinearLayout) findViewById(R.id.live_batter_effect_layout);
        giftEffectView = (GJEffectView) findViewById(R.id.live_gift_effect);
        mvpContainer = (RelativeLayout) findViewById(R.id.rl_mvp_container);
        mvpGiftEffectView = (GJEffectView) findViewById(R.id.live_gift_effect_mvp);
        giftInfoLayout = (RelativeLayout) findViewById(R.id.live_gift_gifview_info);
        giftUserPhoto = (ImageView) findViewById(R.id.item_gif_user_photo);
        giftUserName = (TextView) findViewById(R.id.item_gif_user_name);
        giftNameText = (TextView) findViewById(R.id.item_gif_gift_name);
        // Rows are added and bound in order so list index 0, 1, 2 matches hide codes 4353, 4354,
        // 4355; each row gets a view holder as its tag.
        giftGroupLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group1));
        initGiftViewHolder(giftGroupLayouts.get(0));
        giftGroupLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group2));
        initGiftViewHolder(giftGroupLayouts.get(1));
        giftGroupLayouts.add((RelativeLayout) findViewById(R.id.item_gift_group3));
        initGiftViewHolder(giftGroupLayouts.get(2));
        leftLayout = (LinearLayout) findViewById(R.id.playing_activity_left_layout);
        cameraPreview = (CameraPreviewRelativeView) findViewById(R.id.play_main_layout);
        anchorInfoLayout = findViewById(R.id.live_anchor_info_layout1);
        exitButton = (ImageView) findViewById(R.id.live_btn_exit);
        anchorAvatar = (CornerImageView) findViewById(R.id.fragment_playing_other_anchor_iv_photo1);
        avatarFrameView = (ImageView) findViewById(R.id.iv_avatar_box);
        anchorVerifiedIcon = (ImageView) findViewById(R.id.fragment_playing_other_anchor_iv_photo_v1);
        anchorNickname = (TextView) findViewById(R.id.fragment_playing_other_anchor_tv_nickname);
        nicknameTextView = (TextView) findViewById(R.id.fragment_playing_other_anchor_tv_nickname1);
        uidTextView = (TextView) findViewById(R.id.playing_activity_tv_uid);
        uidTextView1 = (TextView) findViewById(R.id.playing_activity_tv_uid1);
        totalCoinText = (TextView) findViewById(R.id.playing_p_total);
        rankingLayout = (RelativeLayout) findViewById(R.id.playing_ranking_layout_show);
        groupChatLayout = (LinearLayout) findViewById(R.id.groupChat);
        chatFragmentContainer = (FrameLayout) findViewById(R.id.live_chat_fragment);
        liveChatButton = (ImageView) findViewById(R.id.live_chat);
        unreadChatIcon = (ImageView) findViewById(R.id.iv_unread_chat);
        giftButton = (ImageView) findViewById(R.id.playing_rl_gift);
        shareButton = (Button) findViewById(R.id.live_share);
        conversationButton = (ImageView) findViewById(R.id.live_conversation_message);
        conversationUnreadText = (TextView) findViewById(R.id.live_conversation_message_unread);
        giftUnreadIcon = (ImageView) findViewById(R.id.live_gift_unread);
        clearMessageButton = (ImageView) findViewById(R.id.playing_iv_clear_msg_content);
        inputTypeToggle = (ToggleButton) findViewById(R.id.input_type_button);
        messageInput = (EditText) findViewById(R.id.playing_et_msg_content);
        emojiButton = (ImageView) findViewById(R.id.ivEmoji);
        sendButton = (Button) findViewById(R.id.playing_btn_send_msg);
        emojiPanel = (RelativeLayout) findViewById(R.id.panel_emoji);
        bottomMenuLayout = (LinearLayout) findViewById(R.id.live_bottom_menu_layout);
        menuLine = findViewById(R.id.menu_line_2);
        titleView = (ViewGroup) findViewById(R.id.view_title);
        topLayout = findViewById(R.id.live_top_layout1);
        // Created before the fragment, which receives it in its constructor for chat taps.
        chatClickHandler = new DanmuListener();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        chatFragment = new LiveChatFragment(chatClickHandler, isAnchorRoom());
        chatFragment.setTouchCallback(new ChatTouchListener());
        transaction.replace(R.id.live_chat_fragment, chatFragment);
        // commitAllowingStateLoss lets the transaction run even after state was saved, accepting
        // that it is lost if that state is restored later.
        transaction.commitAllowingStateLoss();
        noticeContainer = (FrameLayout) findViewById(R.id.flNoticeCon);
        giftPanel = new GiftPanelView(activity);
        initGiftDialog();
        initGuardViews();
        keyboardPanelRoot = (PanelRootLayout) findViewById(R.id.panel_root);
        quickSpeakText = (TextView) findViewById(R.id.tv_quick_speak);
        // The quick-speak button stays visible only on LiveMediaPlayerActivity; every other
        // subclass hides it.
        if (!(this instanceof LiveMediaPlayerActivity)) {
            quickSpeakText.setVisibility(View.GONE);
        }
        quickSpeakList = (RecyclerView) findViewById(R.id.panel_quick_speak);
        mvpAvatar = (CornerImageView) findViewById(R.id.civMVP);
        mvpNicknameText = (TextView) findViewById(R.id.tvMvpNickname);
        // Must come last, because the helper binds the panel root, the input, the emoji button and
        // the quick-speak views found above.
        initKeyboardHelper();
    }

    /**
     * Ties the keyboard and the two panels (emoji and quick speak) to the input field; the view
     * above the input closes them all when tapped.
     */
    private void initKeyboardHelper() {
        View emptyAnchorView = findViewById(R.id.aboveInputHelper);
        keyboardHelper = new KeyboardHelper(this);
        panelSwitchHelper = new PanelSwitchHelper(keyboardPanelRoot, messageInput);
        panelSwitchHelper.bindKeyboardHelper(keyboardHelper);
        // Each trigger pairs a button with the panel it opens; every switch also passes the tapped
        // view to handleViewClick, which builds the emoji helper on first use.
        panelSwitchHelper.setOnPanelSwitchListener(this::onPanelSwitch,
                new PanelSwitchHelper.Trigger[]{new PanelSwitchHelper.Trigger(emojiButton, emojiPanel),
                        new PanelSwitchHelper.Trigger(quickSpeakText, quickSpeakList)});
        panelSwitchHelper.setOnKeyboardChangeListener(
                (isKeyboardShowing, keyboardHeight) -> onKeyboardStateChanged(emptyAnchorView, isKeyboardShowing, keyboardHeight));
        // Paired with the unregister in onDestroy; OnKeyboardEvent toggles it in between.
        keyboardHelper.register();
        emptyAnchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                panelSwitchHelper.hidePanelAndKeyboard();
            }
        });
    }

    private void onPanelSwitch(View view, boolean isSwitchToPanel) {
        handleViewClick(view);
        Logger.debug(TAG2, "isSwitchToPanel : " + isSwitchToPanel);
    }

    /**
     * While the keyboard shows, the title, top bar, ranking and left column are hidden and the
     * chat panel opens; when it hides, they return and the panel closes. The combo banner row is
     * hidden in both cases.
     */
    private void onKeyboardStateChanged(View emptyAnchorView, boolean isKeyboardShowing, int keyboardHeight) {
        titleView.setVisibility(isKeyboardShowing ? View.GONE : View.VISIBLE);
        topLayout.setVisibility(isKeyboardShowing ? View.GONE : View.VISIBLE);
        rankingLayout.setVisibility(isKeyboardShowing ? View.GONE : View.VISIBLE);
        leftLayout.setVisibility(isKeyboardShowing ? View.GONE : View.VISIBLE);
        batterEffectLayout.setVisibility(View.GONE);
        // The anchor view only catches taps while the keyboard is up; at other times taps pass
        // through it.
        emptyAnchorView.setClickable(isKeyboardShowing);
        if (!isKeyboardShowing) {
            setChatPanelState(false);
        } else {
            showGroupChatPanel();
        }
        updateChatVisibility(!isKeyboardShowing);
    }

    private void handleViewClick(View view) {
        if (view.getId() == R.id.tv_quick_speak) {
            OperationHelper.build().onEvent("Click_QuickReplyButton_InChatPanel");
            // Quick-speak phrases go out through sendMessage, which sends barrage when the toggle
            // is on, so the toggle is switched off and they go out as plain chat.
            if (inputTypeToggle.isChecked()) {
                inputTypeToggle.setChecked(false);
            }
        } else if (view.getId() == R.id.ivEmoji && emojiHelper == null) {
            emojiHelper = new EmojiHelper(activity, emojiPanel);
            emojiHelper.setCallback(emojiCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always closes any open panel and the keyboard.
        panelSwitchHelper.hidePanelAndKeyboard();
    }

    private void initGiftDialog() {
        giftDialog = new AlertDialog.Builder(activity).create();
        // Dismissing the gift sheet brings back the bottom menu and exit button that
        // GiftButtonClickListener hid.
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomMenuLayout.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * true anchors the chat list above the input row, false above the bottom menu; addRule
     * overwrites the previous ABOVE rule.
     */
    protected void setChatAboveGift(boolean aboveGift) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatFragmentContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, aboveGift ? R.id.groupChat : R.id.live_bottom_menu_layout);
        chatFragmentContainer.setLayoutParams(layoutParams);
    }

    private void showGiftDialog() {
        // show() comes before setContentView so the panel replaces the content AlertDialog
        // installs on first show; the window is then bottom-aligned, full width, unpadded,
        // transparent and not dimmed.
        giftDialog.show();
        giftDialog.setContentView(giftPanel);
        Window giftWindow = giftDialog.getWindow();
        giftPanel.onShow();
        WindowManager.LayoutParams lp = giftWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        giftWindow.setAttributes(lp);
        giftWindow.getDecorView().setPadding(0, 0, 0, 0);
        giftWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        giftWindow.setWindowAnimations(R.style.bottom_dialog);
        giftWindow.setDimAmount(0.0F);
    }

    @Override
    public void initViews() {
        // on short screens the combo layout is moved below the title
        if (UiUtils.pxToDp(WindowUtils.getVisibleFrameHeight(getWindow())) < 620) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ABOVE);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.view_title);
            batterEffectLayout.setLayoutParams(layoutParams);
        }
        // The socket manager and presenter are created here; onResume, loadRoomInfo and the send
        // paths use them, so this has to run first.
        SocketCallback callback = new SocketCallback(this);
        webSocketManager = new WebSocketManager.Builder(callback).build();
        liveMessagePresenter = new LiveMessageHandler(this, this, isAnchorRoom());
        quickSpeakDelegate = new QuickSpeakDelegate(this);
        // A tapped phrase goes to everyone (target "0") without clearing what the user has typed.
        quickSpeakDelegate.attach(quickSpeakList, this::sendBarrageMessage);
    }

    /**
     * Returns null where the Kotlin Unit callback expects a value.
     */
    private Unit sendBarrageMessage(String phrase) {
        barrageSender.sendMessage(phrase, false, "0");
        return null;
    }

    @Override
    protected void initListeners() {
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter arriving as a key event is consumed so it neither sends nor adds a
                // newline; editor actions without a key event return false and get default
                // handling.
                if (event != null) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                            return true;
                    }
                }
                return false;
            }
        });
        anchorInfoLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        findViewById(R.id.liveList).setOnClickListener(this);
        exitButton.setOnClickListener(this);
        clearMessageButton.setOnClickListener(new BarrageResetListener());
        sendButton.setOnClickListener(barrageSender);
        inputTypeToggle.setOnCheckedChangeListener(new BarrageCheckListener());
        chatFragmentContainer.setOnClickListener(this);
        // The base getAnchorRid returns null, so the preview touch listener is set unless a
        // subclass returns "2".
        if (getAnchorRid() == null || !"2".equals(getAnchorRid())) {
            cameraPreview.setListener(this);
        }
        liveChatButton.setOnClickListener(this);
        giftButton.setOnClickListener(new GiftButtonClickListener());
        shareButton.setOnClickListener(this);
        conversationButton.setOnClickListener(this);
        giftUserPhoto.setOnClickListener(this);
        guardArrow.setOnClickListener(this);
        guardLogo.setOnClickListener(this);
        privateUserLogo.setOnClickListener(this);
        // Paired with unregisterNetworkReceiver in onDestroy.
        registerNetworkReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Loads animations and the user id, binds any roomInfo already present, and hooks the gift
        // panel callbacks; anchorParams must hold rid by this point.
        userInfoManager = UserRepository.getInstance();
        liveRoomService = LiveRoomApi.getInstance();
        Logger.error(TAG2, "initData");
        actionSheetOutAnim = AnimationUtils.loadAnimation(activity, R.anim.actionsheet_dialog_out);
        actionSheetInAnim = AnimationUtils.loadAnimation(activity, R.anim.actionsheet_dialog_in);
        slideInRightAnim = AnimationUtils.loadAnimation(activity, R.anim.a_slide_in_right);
        slideOutRightAnim = AnimationUtils.loadAnimation(activity, R.anim.a_slide_out_right);
        giftScaleAnim = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.anim_live_gift_num_times_scale);
        rotateAnim = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.rotate_0_360_anim);
        myUid = UserInfoConfig.getInstance().id;
        // Needs the three banner rows added in initPreferences, one data entry per row.
        initGiftViewData();
        // Returns at once when roomInfo is still null; otherwise binds the anchor and starts the
        // socket.
        loadRoomInfo();
        roomId = anchorParams.get("rid");
        // The stored balance is copied to the gift panel only for a logged-in user with a
        // non-empty value.
        if (AppLocalConfig.getInstance().isLogin) {
            String balance = UserInfoConfig.getInstance().coin;
            if (!Utils.isStrEmpty(balance)) {
                giftPanel.balance = balance;
            }
        }
        // Hook called again from resetRoomState with the new room's private flag.
        onPrivateModeChanged(isPrivateRoom);
        giftPanel.setCallback(new GiftPanelView.GiftPanelCallback() {
            @Override
            public void onCloseClick() {
                onPlayChatClick();
            }

            @Override
            public void onGuardTipChanged() {
                updateGuardTip();
            }

            @Override
            public int getLeftMedal() {
                // -1 tells the panel no medal data has arrived yet.
                if (medalListBean != null) {
                    return medalListBean.leftMedal;
                }
                return -1;
            }

            @Override
            public boolean hasModeratorMedal() {
                if (medalListBean != null) {
                    return medalListBean.modHasMedal;
                }
                return false;
            }

            @Override
            public void onNewGiftStateChanged(boolean hasNew) {
                giftUnreadIcon.setVisibility(hasNew ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onMoreClick() {
            }
        });
        findViewById(R.id.live_conversation_message_layout).setVisibility(View.GONE);
        // Coin changes from recharge flows update the balance until ON_DESTROY, when AutoDispose
        // disposes the subscription.
        subscribeRechargeEvents();
    }

    private void subscribeRechargeEvents() {
        RechargeHelper.observeCoinChange()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::sendLongText);
    }

    /**
     * Passes the new coin total on as a string, reusing onAdminNotice to update both the stored
     * value and the panel.
     */
    private void sendLongText(Long coin) throws Exception {
        onAdminNotice("" + coin);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.error(TAG2, "onSaveInstanceState");
        outState.putParcelable(ROOM_INFO_KEY, roomInfo);
        // The map is cast to Serializable, so anchorParams must be a serializable map such as
        // HashMap or this cast throws.
        outState.putSerializable("anchor_rid", (Serializable) anchorParams);
        outState.putInt("screenOrientation", screenOrientation);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.error(TAG2, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Restores what onSaveInstanceState wrote under the same keys; the casts assume those
        // types.
        screenOrientation = savedInstanceState.getInt("screenOrientation");
        Logger.info(TAG2, "onRestoreInstanceState : " + screenOrientation);
        anchorParams = (Map<String, String>) savedInstanceState.getSerializable("anchor_rid");
        roomInfo = (LiveRoomInfoBean) savedInstanceState.getParcelable(ROOM_INFO_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens a closed socket and re-registers the presenter's message handlers; an open
        // socket is left as is.
        if (!webSocketManager.isOpen()) {
            webSocketManager.resume();
            liveMessagePresenter.registerMessages();
        }
        // Frees the effect slot so a flag left set while the screen was away does not block the
        // queue.
        isGiftEffectPlaying = false;
        restorePendingDialogs();
        // Coin balance is refreshed on every resume.
        liveMessagePresenter.loadUserCoin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the panel and keyboard through the kpswitch helper.
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(keyboardPanelRoot);
    }

    // re-show web dialogs that could not be shown while the activity was stopped
    private void restorePendingDialogs() {
        // Size is read once so a task pushed back during this loop by a failing show is not
        // retried in the same pass; with 2 tasks queued, exactly 2 polls happen.
        int count = LiveFullDialogQueue.INSTANCE.size();
        for (int i = 0; i < count; i++) {
            LiveDialogShowTask task = LiveFullDialogQueue.INSTANCE.poll();
            if (task != null) {
                if (task.getType() == DIALOG_TASK_FULL_WEB) {
                    showFullUrlDialog(task.getUrl());
                } else if (task.getType() == DIALOG_TASK_FIRE_ROOM) {
                    showFireRoomDialog(task.getUrl());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The bottom menu is hidden while the chat input is open, so back closes the panel and
        // keyboard first and only finishes from the plain room view.
        if (!bottomMenuLayout.isShown()) {
            panelSwitchHelper.hidePanelAndKeyboard();
        } else {
            finish();
        }
    }

    protected boolean isChatPanelOpen() {
        // True whenever the bottom menu is not on screen, which includes the gift sheet state.
        return !bottomMenuLayout.isShown();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Read before the swap so the old and new rooms can be compared; the new intent must
            // carry anchor_rid.
            String originRid = anchorParams.get("rid");
            anchorParams = (Map<String, String>) intent.getSerializableExtra("anchor_rid");
            isPrivateRoom = Utils.strBool(anchorParams.get("anchor_private"));
            // The same rid keeps the running room; a different one clears it through
            // resetRoomState.
            if (originRid.equals(anchorParams.get("rid"))) {
                return;
            }
            resetRoomState();
        }
    }

    @Override
    public void onDestroy() {
        // Stops input, network, fragments and socket before the handler is dropped; handler is
        // nulled here, which is why later callbacks check it for null.
        keyboardHelper.unregister();
        unregisterNetworkReceiver();
        removeAllFragments();
        stopWebSocket();
        if (userActionDialog != null && userActionDialog.isShowing()) {
            userActionDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
        dismissAlertDialog();
        cancelTimer();
        liveMessagePresenter.unregisterMessages();
        if (giftDialog != null) {
            giftDialog.setOnDismissListener(null);
        }
        // Disposes the gift panel's count subscription only if it exists and is still live.
        if (giftPanel != null && giftPanel.numSubscription != null && !giftPanel.numSubscription.isDisposed()) {
            giftPanel.numSubscription.dispose();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the manager after stopWebSocket has already closed its socket.
        webSocketManager.release();
        criticalNumQueue.clear();
        boxEventQueue.clear();
        // Animation queues and flags are reset so nothing is left marked as playing.
        criticalAnimating = false;
        awardAnimating = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG2, "onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info(TAG2, "change screen full...begin");
            Logger.info(TAG2, "change screen full...finish");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info(TAG2, "change PORTRAIT_SREEN...begin");
            Logger.info(TAG2, "change PORTRAIT_SREEN...end");
        }
    }

    protected void resetRoomState() {
        // Clears everything tied to the previous room: queues, pending handler messages, socket,
        // chat, banners, effect views and deferred dialogs.
        roomInfo = null;
        onlineCount = 0;
        giftPanel.reset();
        webSocketUrlQueue.clear();
        giftAnimationQueue.clear();
        // Drops pending banner hides, delayed room info messages and queued effect shows in one
        // call.
        handler.removeCallbacksAndMessages(null);
        stopWebSocket();
        chatFragment.clearMessages();
        giftInfoLayout.setVisibility(View.GONE);
        for (RelativeLayout giftGroupLayout : giftGroupLayouts) {
            giftGroupLayout.clearAnimation();
            giftGroupLayout.setVisibility(View.GONE);
        }
        giftDialog.dismiss();
        giftEffectView.removeAllViews();
        giftEffectView.release();
        giftEffectView.setVisibility(View.GONE);
        mvpGiftEffectView.removeAllViews();
        mvpGiftEffectView.release();
        mvpGiftEffectView.setVisibility(View.GONE);
        mvpContainer.setVisibility(View.GONE);
        onPrivateModeChanged(isPrivateRoom);
        // Deferred dialogs of the old room are dropped so they do not open in the new one.
        LiveFullDialogQueue.INSTANCE.reset();
    }

    protected void switchToLandscape() {
        // Moves the guard strip into the preview, lays the bottom menu out horizontally left of
        // the gift button, lifts the combo row above the danmu layout and hides the effect views,
        // which only play in portrait.
        screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        ((ViewGroup) guardLayout.getParent()).removeView(guardLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.live_top_layout2);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.playing_ranking_layout_show);
        cameraPreview.addView(guardLayout, 0, layoutParams);
        RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams) bottomMenuLayout.getLayoutParams();
        menuLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        menuLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menuLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.live_gift_btn_layout);
        bottomMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLine.setVisibility(View.VISIBLE);
        bottomMenuLayout.setLayoutParams(menuLayoutParams);
        RelativeLayout.LayoutParams batterEffectLayoutParams = (RelativeLayout.LayoutParams) batterEffectLayout.getLayoutParams();
        batterEffectLayoutParams.leftMargin = 0;
        batterEffectLayoutParams.addRule(RelativeLayout.ABOVE, R.id.danmu_layout);
        batterEffectLayout.setLayoutParams(batterEffectLayoutParams);
        giftEffectView.setVisibility(View.GONE);
        mvpGiftEffectView.setVisibility(View.GONE);
        mvpContainer.setVisibility(View.GONE);
        chatFragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results go to the open share dialog before the request codes below are checked.
        if (shareDialog != null && shareDialog.isShown()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == Constants.REQUEST_CODE_LOGIN) {
            Logger.info(TAG2, "onActivityResult REQUEST_CODE_LOGIN " + resultCode);
            // After login, the balance and uid are refreshed and the socket reconnects so the new
            // session cookies go into the message url.
            if (resultCode == LoginActivity.RESULT_LOGIN_SUCCESS) {
                String balance = UserInfoConfig.getInstance().coin;
                if (!Utils.isStrEmpty(balance)) {
                    giftPanel.balance = balance;
                }
                giftPanel.balanceText.setText(giftPanel.balance);
                myUid = UserInfoConfig.getInstance().id;
                webSocketManager.reconnectWith(buildMessageUrl());
            }
        } else if (requestCode == REQUEST_CODE_ACT_513) {
            // Flag set before the request so only this reply writes the balance, and only once.
            isCoinRefreshPending = true;
            userInfoManager.fetchUserInfoConfig()
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver() {
                        @Override
                        public void onNext(Object o) {
                            onUserInfoLoaded((UserInfoConfig) o);
                        }

                        public void onUserInfoLoaded(UserInfoConfig userInfo) {
                            dismissAlertDialog();
                            if (isCoinRefreshPending) {
                                isCoinRefreshPending = false;
                                String balance = UserInfoConfig.getInstance().coin;
                                if (!Utils.isStrEmpty(balance)) {
                                    giftPanel.balance = balance;
                                    giftPanel.balanceText.setText(giftPanel.balance);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissAlertDialog();
                        }
                    });
        } else if (requestCode == REQUEST_CODE_514) {
            giftPanel.balance = UserInfoConfig.getInstance().coin;
            giftPanel.balanceText.setText(giftPanel.balance);
        } else if (requestCode == REQUEST_CODE_515) {
            // Request 515 reloads the panel's balance data for the current room.
            giftPanel.onBalanceChanged(anchorParams.get("rid"));
        } else if (requestCode == LiveExtraKeys.REQUEST_CODE_516) {
            giftPanel.balance = UserInfoConfig.getInstance().coin;
            giftPanel.balanceText.setText(giftPanel.balance);
            // Request 516 also resubscribes the broadcast card count.
            liveMessagePresenter.subscribeBroadcastCard();
        } else if (requestCode == REQUEST_CODE_ACT_517 && resultCode == RESULT_OK) {
            giftPanel.onBalanceChanged(anchorParams.get("rid"));
            liveMessagePresenter.loadUserCoin();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_chat) {
            // Opening chat loads the anchor's gift list, clears the unread dot, shows the input
            // row and raises the keyboard.
            if (roomInfo != null && roomInfo.moderator != null) {
                liveMessagePresenter.loadGiftList(roomInfo.moderator.id);
            }
            unreadChatIcon.setVisibility(View.GONE);
            showGroupChatPanel();
            panelSwitchHelper.showKeyboard();
            checkPrivateAnchor();
        } else if (id == R.id.playing_ranking_layout_show || id == R.id.liveList) {
            MobclickAgent.onEvent(ChatApp.appContext, "rankingListInLiveroom");
            LiveRankActivity.start(this, playPosition, anchorParams.get("rid"));
        } else if (id == R.id.live_btn_exit) {
            showExitDialog();
        } else if (id == R.id.live_share) {
            shareLiveRoom(true, false);
        } else if (id == R.id.live_conversation_message) {
            // Taps closer together than the action-sheet animation length are ignored.
            if (Utils.isFastDoubleClick(actionSheetInAnim.getDuration())) {
                return;
            }
            if (roomInfo == null || roomInfo.moderator == null) {
                return;
            }
            MobclickAgent.onEvent(ChatApp.appContext, "privateMessageInButtomButton");
        } else if (id == R.id.live_anchor_info_layout1) {
            // Ignored while swipeBackLayout.scrollRight is set or before the anchor is known.
            if (!swipeBackLayout.scrollRight && roomInfo != null && roomInfo.moderator != null) {
                showUserActionDialog(roomInfo.moderator.trueName, "2", roomInfo.moderator.id, roomInfo.moderator.headPic, anchorAvatar);
            }
        } else if (id == R.id.item_gif_user_photo) {
            MobclickAgent.onEvent(ChatApp.appContext, "clickHeadInGift");
            // The tapped photo carries nickname, uid and avatar under three tags written by
            // showGiftSender; "-1" is passed as the type.
            chatClickHandler.onShare((String) view.getTag(R.id.tag_first),
                    (String) view.getTag(R.id.tag_second),
                    (String) view.getTag(R.id.tag_three), "-1");
        } else if (id == R.id.swipebacklayout) {
            MobclickAgent.onEvent(ChatApp.appContext, "clickScreenToSendFlower");
            checkLoginForChat();
        } else if (id == R.id.guard_arrow || id == R.id.guard_logo || id == R.id.playing_gifts_guard_tip_btn) {
            if (roomInfo != null && roomInfo.moderator != null) {
                OperationHelper.build().onEvent("ClickGuardButtonOfBroadcastRoom", roomInfo.id);
                // Opens the anchor's guard page in a half sheet with style 8.
                showHalfWebDialog(WebConstants.getFullWebMDomain(WebConstants.WEB_MODERATOR_GUARD_URL) + roomInfo.moderator.id, 8);
            }
        } else if (id == R.id.private_user_logo) {
            MobclickAgent.onEvent(ChatApp.appContext, "clickUserImgOfTheOnlineAudience");
            // Uses the same three-tag convention as the gift sender photo.
            chatClickHandler.onShare((String) view.getTag(R.id.tag_first),
                    (String) view.getTag(R.id.tag_second),
                    (String) view.getTag(R.id.tag_three), "-1");
        }
    }

    public void setFansOnlyMode(boolean fansOnlyMode) {
        this.isFansOnlyMode = fansOnlyMode;
    }

    public void setMedalMode(boolean medalMode) {
        this.isMedalMode = medalMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnKeyboardEvent e) {
        // Unregisters the keyboard helper while the event reports the keyboard up and registers it
        // again when it reports it down.
        if (e.isKeyboardUp()) {
            keyboardHelper.unregister();
        } else {
            keyboardHelper.register();
        }
    }

    public void updateRoomInfo(LiveRoomInfoBean roomInfo, boolean init) {
        this.roomInfo = roomInfo;
        // With init, roomInfo.moderator must be non-null, since its earnCoin seeds the total.
        if (init) {
            earnedCoin = this.roomInfo.moderator.earnCoin;
            totalCoinText.setText("" + this.roomInfo.moderator.earnCoin);
        }
    }

    public void updateGifts(LiveRoomGifts gifts) {
        // Kept for hasGiftNum, which flags rows whose count matches an extra-number entry.
        giftNumList = gifts.giftSendItem;
        // The panel receives the current roomInfo, so it should already be set.
        giftPanel.initData(roomInfo, null, webSocketManager);
        giftPanel.showGeneralGifts(gifts);
        updateExtraGiftNums(gifts.giftSendItem);
    }

    public void updateGiftList(List<LiveGift> gifts) {
        // Marks the PK gift list as loaded so a later status change can show the switch without
        // another request.
        hasGiftListLoaded = true;
        giftPanel.showPkGifts(gifts);
    }

    public void applyRoomConfig(LiveRoomConfig config) {
        // Share data needs roomInfo.moderator when the config has no share title.
        updateShareData(config);
        scheduleRoomInfoMessages(config.messages);
        onRoomConfig(config);
        // Team PK win flags keep their default true unless the config carries regimentPkWin.
        if (config.regimentPkWin != null) {
            regimentPkWinFirst = config.regimentPkWin.isFirstWin();
            regimentPkWinSecond = config.regimentPkWin.isSecondWin();
        }
    }

    public void showNoticeBanner(OnHoldScreen screen) {
        // Any current banner is destroyed first, so at most one shows.
        if (noticeView != null) {
            noticeView.destroy();
            noticeView = null;
        }
        noticeView = new NoticeView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(params);
        noticeContainer.addView(noticeView);
        // The text is the message three times with two spaces between, e.g. "hi" becomes "hi  hi
        // hi ".
        String notices = screen.msg + "  " + screen.msg + "  " + screen.msg + " ";
        noticeView.setText(notices)
                .setOnNoticeClickListener(view -> onHoldScreenClick(screen, view))
                .setEndTime(screen.endTime)
                .setModeratorAvatar(screen.modHeadPic)
                .setUserAvatar(screen.userHeadPic)
                .show();
    }

    private void onHoldScreenClick(OnHoldScreen screen, View view) {
        // Taps for the current room do nothing; rid must be non-null here.
        if (screen.rid.equals(roomId)) {
            return;
        }
        // On the anchor's screen taps never switch rooms; viewers jump with no transition
        // animation.
        if (!isAnchorRoom()) {
            joinRoomFromLink(screen.rid, roomId, null);
            activity.overridePendingTransition(0, 0);
        }
    }

    public void hideNotice() {
        if (noticeView != null) {
            noticeView.dismiss();
            noticeView = null;
        }
    }

    public void onMaterialAward(MaterialAwardBean award) {
        // Queued for the award animation path.
        boxEventQueue.offer(award);
        flushChatQueue();
    }

    private void showHalfWebDialog(String url, int style) {
        boolean isCameraStream = this instanceof LiveCameraStreamActivity;
        // Only one half sheet at a time; a request while one shows is dropped.
        if (halfWebDialog != null && halfWebDialog.isShowing()) {
            return;
        }
        halfWebDialog = LiveHalfWebViewDialog.newInstance(url, isCameraStream, style);
        // After state is saved, the dialog is created but neither shown nor given its callbacks.
        if (!getSupportFragmentManager().isStateSaved()) {
            halfWebDialog.show(getSupportFragmentManager(), "LiveActivityDialogFragment");
            halfWebDialog.setJsBridgeCallback(new WebBridgeCallback(halfWebDialog));
            halfWebDialog.setOnDismissListener(new ShareDismissListener());
        }
    }

    private void showGroupChatPanel() {
        // The menu goes INVISIBLE here and then GONE inside setChatPanelState, which also disables
        // swipe-back in portrait.
        bottomMenuLayout.setVisibility(View.INVISIBLE);
        groupChatLayout.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.GONE);
        setChatPanelState(true);
    }

    private void checkPrivateAnchor() {
        if (Utils.strBool(anchorParams.get("anchor_private"))) {
            return;
        }
    }

    protected void openConversation(String toUid, String toNickname, String toProfile, int vip, String gender) {
        // Only uid, nickname and avatar are passed to the chat screen; vip and gender are not used
        // here.
        RongConversationActivity.start(activity, toUid, toNickname, toProfile, false);
    }

    private void playNextBonus() {
        // Only one bonus at a time; an empty or null head clears the whole queue.
        if (isBonusPlaying) {
            return;
        }
        String times = bonusQueue.poll();
        if (TextUtils.isEmpty(times)) {
            bonusQueue.clear();
            return;
        }
        isBonusPlaying = true;
        Utils.getFiledDrawable("ic_icon_bonus_times_", times);
    }

    private void startCountdown() {
        // Restarts a 5000 ms countdown that ticks every 10 ms on the UI thread, about 500 ticks;
        // at zero it hides the bonus ripple and cancels itself.
        cancelTimer();
        countdownMillis = 5000L;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdownMillis -= 10L;
                        if (countdownMillis <= 0L) {
                            bonusRipple.setVisibility(View.GONE);
                            cancelTimer();
                        }
                    }
                });
            }
        }, 10L, 10L);
    }

    @Override
    public boolean onPreviewTouch(MotionEvent event) {
        // Touching the preview sends guests to login; returning false leaves the touch unconsumed.
        checkLoginForChat();
        return false;
    }

    protected Bitmap readBitmap(Resources resources, int resId) {
        // Decodes at the resource's own density so the bitmap is not scaled to the screen; an
        // xxhdpi asset (density 480) keeps its pixel size on any device.
        TypedValue value = new TypedValue();
        resources.getValue(resId, value, true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    @Override
    protected void handleMessage(Message message) {
        // Every case returns, so exactly one branch runs per message.
        switch (message.what) {
            case MSG_HIDE_GIFT_GROUP_1:
                // Hide codes 4353 to 4355 map to rows 0 to 2; bindGiftView schedules them 3500 ms
                // after a row's last update.
                hideGiftView(giftGroupLayouts.get(0));
                return;
            case MSG_HIDE_GIFT_GROUP_2:
                hideGiftView(giftGroupLayouts.get(1));
                return;
            case MSG_HIDE_GIFT_GROUP_3:
                hideGiftView(giftGroupLayouts.get(2));
                return;
            case MSG_UPDATE_CROWD_COUNT:
            case MSG_BARRAGE_SENT_SUCCESS:
                return;
            case MSG_SEND_GIFT_SUCCESS: {
                // Gift sent: own bonuses and crits update the balance, effects are queued, own
                // package counts or balance refresh, and the cost is added to the anchor total.
                OnSendGifBean gift = (OnSendGifBean) message.obj;
                // An exception here, such as a missing giftBonus, is printed and the rest of the
                // case still runs.
                try {
                    if (gift.giftBonus.bonus_times != null && gift.giftBonus.bonus_times.length > 0
                            && gift.fromUid.equals(myUid)) {
                        for (String times : gift.giftBonus.bonus_times) {
                            bonusQueue.offer(times);
                        }
                        playNextBonus();
                        giftPanel.balance = gift.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Crit results only apply to the user's own gifts sent inside a combo window.
                if (gift.fromUid.equals(myUid) && gift.criticalComboTime > 0) {
                    if (gift.criticalNum > 0) {
                        giftPanel.balance = gift.leftCoin;
                        giftPanel.balanceText.setText(giftPanel.balance);
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                    }
                    if (gift.criticalAnimate) {
                        criticalNumQueue.offer(gift.criticalNum);
                        playCriticalAnimation();
                    }
                }
                // Effects only queue in portrait; animationTimes 3 queues the gift three times
                // with three show messages, which then play back to back.
                if ((!TextUtils.isEmpty(gift.androidSvgaEffect) || !TextUtils.isEmpty(gift.androidVapEffect))
                        && screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    for (int i = 0; i < gift.animationTimes; i++) {
                        giftAnimationQueue.offer(gift);
                        sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
                    }
                }
                boolean combo = gift.combo;
                // Package gifts update the count for their pkgItemsetId; coin gifts take the
                // server's leftCoin as the new balance.
                if (gift.fromUid.equals(myUid)) {
                    if (!TextUtils.isEmpty(gift.pkgItemsetId)) {
                        giftPanel.updatePackageGiftNum("" + gift.num, gift.pkgItemsetId);
                    } else {
                        giftPanel.balance = gift.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                        giftPanel.balanceText.setText(giftPanel.balance);
                    }
                }
                // cost must be an integer string; anything else throws here and the activity part
                // below is skipped.
                earnedCoin += Integer.parseInt(gift.cost);
                totalCoinText.setText(String.valueOf(earnedCoin));
                if (!TextUtils.isEmpty(gift.activityId)) {
                    handleActivity(gift);
                }
                return;
            }
            case MSG_SHOW_GIF_GIFT_SUCCESS:
                // Plays the next effect only when the slot is free; onEffectEnd and load failure
                // send this code again, which drains the queue one by one.
                if (!isGiftEffectPlaying) {
                    Logger.info(TAG2, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                    OnSendGifBean gift = giftAnimationQueue.poll();
                    if (gift != null) {
                        // Level-up entries go to showLevelUpEffect and do not take the slot.
                        if (gift.levelUpType != 0) {
                            showLevelUpEffect(gift);
                            return;
                        }
                        // Set before the async load so a second show message meanwhile does not
                        // start another effect.
                        isGiftEffectPlaying = true;
                        EffectListener listener = new EffectListener() {
                            @Override
                            public void onEffectEnd() {
                                giftInfoLayout.setVisibility(View.GONE);
                                isGiftEffectPlaying = false;
                                sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
                                giftEffectView.release();
                                if (gift.isPKMvp) {
                                    mvpGiftEffectView.release();
                                }
                                if (handler != null) {
                                    // Posted so view removal runs after the current callback
                                    // returns.
                                    handler.post(this::clearEffectView);
                                }
                            }

                            private void clearEffectView() {
                                giftEffectView.removeAllViews();
                                giftEffectView.setVisibility(View.GONE);
                                if (gift.isPKMvp) {
                                    mvpGiftEffectView.removeAllViews();
                                    mvpGiftEffectView.setVisibility(View.GONE);
                                    mvpContainer.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onEffectStart() {
                                showGiftSender(gift);
                                if (gift.isPKMvp) {
                                    showMvpEffect(gift);
                                    if (handler != null) {
                                        // Fades the MVP name and avatar 100 ms before the effect
                                        // ends; e.g. a 4000 ms effect fades at 3900 ms.
                                        handler.sendEmptyMessageDelayed(MSG_HIDE_MVP, mvpDelayMs - 100);
                                    }
                                }
                            }
                        };
                        // Source: useSkottie takes androidEffect1; otherwise the SVGA url, then
                        // VAP, then androidEffect1 when both are null.
                        String effectUrl;
                        if (gift.useSkottie) {
                            effectUrl = gift.androidEffect1;
                        } else if (gift.androidSvgaEffect == null) {
                            if (gift.androidVapEffect == null) {
                                effectUrl = gift.androidEffect1;
                            } else {
                                effectUrl = gift.androidVapEffect;
                            }
                        } else {
                            effectUrl = gift.androidSvgaEffect;
                        }
                        // MVP effects are loaded under the url with ".android" appended.
                        String effectKey = gift.isPKMvp ? effectUrl + ".android" : effectUrl;
                        GJEffectManager.with(activity)
                                .setSource(new DefaultGJEffectSource())
                                .load(effectKey, null, result -> playGiftEffect(gift, listener, result));
                    }
                }
                return;
            case MSG_ROOM_INFO_MESSAGE: {
                // Scheduled room info line, shown with a link when it has a url; each one counts
                // toward the history flush.
                LiveRoomInfoMsgDataBean data = (LiveRoomInfoMsgDataBean) message.obj;
                SpannableString msg = chatFragment.formatSystemMessage(data.msg);
                if (data.url != null) {
                    chatFragment.addMessage(chatFragment.addUrlLink(msg, data.url));
                } else {
                    chatFragment.addMessage(msg);
                }
                messageCount++;
                flushPendingMessages();
                return;
            }
            case MSG_DEDUCT_COIN:
                // arg1 holds the amount to deduct from the panel balance.
                giftPanel.deductBalance(message.arg1);
                return;
            case MSG_GUARD_UPDATE: {
                TimedRewardBean guard = (TimedRewardBean) message.obj;
                // Guard events for another anchor's beautyId are ignored; roomInfo.moderator must
                // be set.
                if (!roomInfo.moderator.beautyId.equals(guard.moderatorBeautyId)) {
                    return;
                }
                earnedCoin += Integer.parseInt(guard.cost);
                totalCoinText.setText(String.valueOf(earnedCoin));
                // An entry with the same uid and period is removed so the renewal is reinserted
                // rather than duplicated.
                List<TimedRewardBean> list = guardAdapter.getData();
                Iterator<TimedRewardBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    TimedRewardBean item = iterator.next();
                    if (item.uid.equals(guard.uid) && item.guardTimeType.equals(guard.guardTimeType)) {
                        iterator.remove();
                        break;
                    }
                }
                // insert before the first guard of the same type, or at the head
                int index = 0;
                while (true) {
                    if (index >= list.size()) {
                        index = 0;
                        break;
                    }
                    if (list.get(index).guardType.equals(guard.guardType)) {
                        break;
                    }
                    index++;
                }
                // With types [A, B, B], a new B goes in at 1 giving [A, B, B, B]; a new C finds no
                // match and goes to index 0.
                list.add(index, guard);
                ViewGroup.LayoutParams layoutParams = guardListView.getLayoutParams();
                // Each guard avatar is 44 dp wide, so five guards make the strip 220 dp.
                layoutParams.width = Utils.dip2px(44.0F) * list.size();
                guardListView.setLayoutParams(layoutParams);
                guardArrow.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                guardLogo.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                guardAdapter.notifyDataSetChanged();
                // The user's own purchase marks roomInfo.isGuard and updates the panel; cost must
                // parse as an integer.
                if (guard.uid.equals(myUid)) {
                    roomInfo.isGuard = true;
                    giftPanel.updateGuardState(Integer.valueOf(guard.cost));
                }
                return;
            }
            case MSG_COST_UPDATE:
                // obj is the boxed cost from onCostUpdate, 0 when the field was missing.
                earnedCoin += ((Integer) message.obj).intValue();
                totalCoinText.setText(String.valueOf(earnedCoin));
                return;
            case MSG_RESERVED:
                return;
            case MSG_HIDE_MVP:
                // Fades the MVP name and avatar only while the MVP container is showing.
                if (mvpContainer.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animate(mvpNicknameText, mvpAvatar).alpha(0.0F).duration(100L).start();
                }
                return;
            case MSG_SHOW_MOUNT:
                // Shows the next entrance only while mountPlayState is 0.
                if (mountPlayState == 0) {
                    Map<String, String> mount = mountQueue.poll();
                    if (mount != null) {
                        showMountMessage(mount);
                        // A positive mountId plays the SVGA mount unless useSkottie is set,
                        // otherwise androidMount; a null useSkottie string parses as false.
                        if (Utils.getInteger(mount.get("mountId"), 0) > 0) {
                            boolean useSkottie = Boolean.valueOf(mount.get("useSkottie"));
                            if (!TextUtils.isEmpty(mount.get("androidSvgaMount")) && !useSkottie) {
                                playMount(mount.get("androidSvgaMount"), useSkottie);
                                return;
                            }
                            if (!TextUtils.isEmpty(mount.get("androidMount"))) {
                                playMount(mount.get("androidMount"), useSkottie);
                                return;
                            }
                        }
                    }
                }
                return;
            case MSG_MODERATOR_LEVEL:
                return;
            // All four of these codes open the same recharge dialog. onError maps the 50203 error
            // of each send command to one of them.
            case MSG_GIFT_NO_COINS:
            case MSG_BROADCAST_NO_COINS:
            case MSG_BARRAGE_NO_COINS:
            case MSG_4629:
                // activity must be a BaseMFragmentActivity for this cast to succeed.
                payDialogHelper.showRechargeDialog((BaseMFragmentActivity) activity, 1);
                return;
            default:
                return;
        }
    }

    private void playGiftEffect(OnSendGifBean gift, EffectListener listener, GJEffectResult result) {
        Logger.info(TAG2, "showGifEffect...loading EffectComposition\uff1a" + result);
        // On success in portrait the effect plays in the MVP view or the normal view, and an MVP
        // effect's length becomes mvpDelayMs.
        if (result != null && screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (gift.isPKMvp) {
                mvpDelayMs = result.getDuration();
                mvpGiftEffectView.setConfig(result);
                mvpGiftEffectView.setVisibility(View.VISIBLE);
                mvpGiftEffectView.start(listener);
            } else {
                giftEffectView.setConfig(result);
                giftEffectView.setVisibility(View.VISIBLE);
                giftEffectView.start(listener);
            }
        } else {
            Logger.info(TAG2,
                    "showGifEffect...\u793c\u7269\u52a8\u6548\u64ad\u653e\u5931\u8d25\uff0c\u64ad\u653e\u4e0b\u4e00\u4e2a");
            // A null result or landscape frees the slot and asks for the next effect, so a failed
            // load does not stall the queue.
            isGiftEffectPlaying = false;
            sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
        }
    }

    public void onBroadcastCard(LiveBroadcastCard card) {
        broadcastPrice = card.price;
        setCoinCount(card.cardNum);
    }

    private void showMvpEffect(OnSendGifBean gift) {
        mvpContainer.setVisibility(View.VISIBLE);
        mvpNicknameText.setVisibility(View.INVISIBLE);
        mvpAvatar.setVisibility(View.INVISIBLE);
        mvpNicknameText.setText(gift.mvpNickname);
        ImageLoaderFacade.getInstance().load(activity, mvpAvatar, gift.mvpHeadPic);
        // The chain is 1 ms at alpha 0, 1300 ms held at 0, then a 370 ms fade in; showMvpViews
        // makes both views visible when it starts, and they are fully shown about 1.67 s later.
        ViewAnimator.animate(mvpNicknameText, mvpAvatar)
                .alpha(0.0F).duration(1L)
                .thenAnimate(mvpNicknameText, mvpAvatar).alpha(0.0F)
                .duration(1300L).thenAnimate(mvpNicknameText, mvpAvatar)
                .alpha(0.0F, 1.0F).duration(370L).onStart(this::showMvpViews).start();
    }

    private void showMvpViews() {
        mvpNicknameText.setVisibility(View.VISIBLE);
        mvpAvatar.setVisibility(View.VISIBLE);
    }

    public void onBroadcastMessage(OnBroadcastMessageBean message) {
        setCoinCount(message.cardNum);
    }

    private void onRoomStatusChanged(int status) {
        if (status == 3) {
            if (hasGiftListLoaded) {
                giftPanel.showPkSwitch();
            } else {
                liveMessagePresenter.loadGiftList(roomId);
            }
        }
    }

    public void updateExtraGiftNums(List<LiveGiftNum> giftNumList) {
        giftPanel.setExtraGiftNumbers(giftNumList);
    }

    public void onPlayAnimation(OnPlayAnimationBean animation) {
        // Wraps a server animation as an effect-only gift; levelUpType stays 0, so it takes the
        // normal effect path with the SVGA url.
        OnSendGifBean gift = new OnSendGifBean();
        gift.androidSvgaEffect = animation.androidEffect;
        gift.isWelfareBox = animation.isWelfareBox;
        giftAnimationQueue.offer(gift);
        sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
    }

    public void onAccountChange(CoinBean coinBean) {
        Logger.warn(TAG2, "onAccountChange");
        // Applies only when the account change is for the logged-in user.
        if (coinBean.uid != null && coinBean.uid.equals(UserInfoConfig.getInstance().id)) {
            UserInfoConfig.getInstance().updateCoin(coinBean.coin);
            giftPanel.setBalance(coinBean.coin);
        }
    }

    public void onAdminNotice(String coin) {
        // Also reached from recharge coin changes through sendLongText.
        UserInfoConfig.getInstance().updateCoin(coin);
        giftPanel.setBalance(coin);
    }

    public void setPendingMessages(List<OnSendMsgBean> pendingMessages) {
        this.pendingMessages = pendingMessages;
        flushPendingMessages();
    }

    public void setPlayPosition(int position) {
        playPosition = position;
    }

    // history messages are shown once the three room info messages are in
    public void flushPendingMessages() {
        if (messageCount == 3) {
            if (pendingMessages != null && pendingMessages.size() != 0) {
                for (OnSendMsgBean msg : pendingMessages) {
                    // ignoreUpload keeps replayed history out of the latency report in
                    // onChatMessage.
                    msg.ignoreUpload = true;
                    onChatMessage(msg);
                }
                // Nulled so history is replayed only once.
                pendingMessages = null;
            }
        }
    }

    private void initGiftViewHolder(View content) {
        // Caches the row's children in a holder stored as the row's tag, which bindGiftView reads
        // back.
        GiftEffectViewHolder holder = new GiftEffectViewHolder();
        holder.tvNickname = (TextView) content.findViewById(R.id.tv_nickname);
        holder.tvGiftName = (TextView) content.findViewById(R.id.tv_gift_name);
        holder.tvGroupGiftNum = (TextView) content.findViewById(R.id.tv_group_gift_num);
        holder.tvGiftGroupCount = (ShadowGradientTextView) content.findViewById(R.id.tv_gift_group_count);
        holder.ivAvatar = (ImageView) content.findViewById(R.id.iv_avatar);
        // The avatar's three tags are written by bindGiftView when a row is filled.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChatApp.appContext, "clickHeadInGift");
                chatClickHandler.onShare((String) v.getTag(R.id.tag_first),
                        (String) v.getTag(R.id.tag_second),
                        (String) v.getTag(R.id.tag_three), "-1");
            }
        });
        holder.ivGiftIcon = (ImageView) content.findViewById(R.id.iv_gift_icon);
        holder.background = content.findViewById(R.id.rl_bg_gift);
        holder.tvContinue = content.findViewById(R.id.tv_continue);
        holder.bgHighLight = content.findViewById(R.id.bg_high_light);
        holder.starsImg = (LottieAnimationView) content.findViewById(R.id.iv_stars);
        holder.ivActivityIcon = content.findViewById(R.id.iv_activity_icon);
        holder.content = content;
        content.setTag(holder);
    }

    private void initGiftViewData() {
        for (int index = 0; index < giftGroupLayouts.size(); index++) {
            // Row 0 gets msgWhat 4353 and row 2 gets 4355, matching the hide cases in
            // handleMessage.
            giftViewData.add(new GiftEffectViewData(index + MSG_HIDE_GIFT_GROUP_1));
        }
    }

    private void hideGiftView(View v) {
        v.clearAnimation();
        v.setVisibility(View.INVISIBLE);
    }

    protected void dismissAlertDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    private void removeAllFragments() {
        // Removes every fragment in one transaction that allows state loss, since this runs in
        // onDestroy after state may have been saved.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.remove(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    protected void startWebSocket() {
        Logger.debug(TAG2, "startWebSocket ---------- ", true);
        // Cleared so abnormal closes reconnect again after a deliberate stop.
        isSocketClosing = false;
        webSocketManager.connect(buildMessageUrl());
        // Created once; later calls keep the existing timer.
        if (webSocketTimer == null) {
            webSocketTimer = new Timer();
            // keep-alive every three minutes
            webSocketTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    webSocketManager.ping();
                }
            }, 180000L, 180000L);
        }
    }

    protected void stopWebSocket() {
        Logger.debug(TAG2, "stopWebSocket ---------- ", true);
        MessageManager.getInstance().stop();
        // Set before closing so the close callback this triggers does not schedule a reconnect.
        isSocketClosing = true;
        webSocketManager.closeSocket();
        if (webSocketTimer != null) {
            webSocketTimer.cancel();
            webSocketTimer = null;
        }
    }

    public void loadRoomInfo() {
        // Returns at once when roomInfo is null; otherwise roomInfo.moderator must be set.
        if (roomInfo == null) {
            return;
        }
        adminUids = roomInfo.adminUids;
        // Adds to the current count; resetRoomState zeroes it between rooms.
        onlineCount += roomInfo.onlineNum;
        bindAnchorInfo();
        fetchGuardList();
        startWebSocket();
        moderatorId = roomInfo.moderator.id;
        liveMessagePresenter.loadGiftList(moderatorId);
        liveMessagePresenter.subscribeBroadcastCard();
        // Extra room info, including quick replies and barrage settings, is only loaded for public
        // rooms.
        if (!Utils.strBool(anchorParams.get("anchor_private"))) {
            liveMessagePresenter.loadRoomExtraInfo(roomInfo.id);
        }
        // An onlineNumber of "s" turns on fans-only counting, where joins and leaves take the
        // server's number.
        setFansOnlyMode("s".equals(roomInfo.onlineNumber));
    }

    private void checkFansDisplay(boolean show, int count) {
        if (Utils.strBool(anchorParams.get("anchor_private"))) {
            return;
        }
        if (!roomInfo.hasFans && show) {
            return;
        }
    }

    private boolean hasGiftNum(int num) {
        // True when an entry has a targetPid other than null or "0" and a num equal to the given
        // count; entries whose num does not parse are skipped. With entries {pid "0", 66} and {pid
        // "5", 66}, 66 matches the second.
        if (roomInfo != null && giftNumList != null) {
            for (LiveGiftNum giftNum : giftNumList) {
                try {
                    if (giftNum.targetPid != null && !giftNum.targetPid.equals("0") && Integer.parseInt(giftNum.num) == num) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
            return false;
        }
        return false;
    }

    public void fetchHotStatus() {
        // roomInfo.moderator must be set; the observer is disposed on destroy.
        liveRoomService.loadHotStatus(roomInfo.moderator.id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        onHotStatusLoaded((RankListBean) o);
                    }

                    public void onHotStatusLoaded(RankListBean response) {
                        onHotStatus(response);
                    }
                });
    }

    private void updateShareData(LiveRoomConfig config) {
        // A server share title brings its own content and link; otherwise a default title, content
        // with the anchor name and an anchor-id link are used. The picture always comes from the
        // config.
        shareEntity = new ShareEntity();
        shareMiniApp = config.shareMp;
        shareUrl = config.shareUrl;
        if (!TextUtils.isEmpty(config.shareTitle)) {
            shareEntity.title = config.shareTitle;
            shareEntity.content = config.shareContent;
            shareEntity.link = config.shareUrl;
            shareEntity.imgLink = config.sharePic;
        } else {
            shareEntity.title = UiUtils.getString(R.string.live_share_title);
            shareEntity.content = UiUtils.getString(R.string.live_share_content, roomInfo.moderator.trueName);
            shareEntity.link = WebConstants.getFullWebMDomain(WebConstants.SHARE_LIVE_PIX) + roomInfo.moderator.id;
            shareEntity.imgLink = config.sharePic;
        }
    }

    private void initGuardViews() {
        guardLayout = (RelativeLayout) findViewById(R.id.guard_layout);
        guardArrow = (ImageView) findViewById(R.id.guard_arrow);
        guardLogo = (ImageView) findViewById(R.id.guard_logo);
        guardListView = (HorizontalListView) findViewById(R.id.guard_listview);
        privateUserLogo = (ImageView) findViewById(R.id.private_user_logo);
        // The adapter is built here; updateGuardList and the guard case of handleMessage fill it.
        guardAdapter = new ModeratorGuardAdapter(activity);
    }

    private void showFullUrlDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Closes the input before the full-screen page opens.
        panelSwitchHelper.hidePanelAndKeyboard();
        try {
            fullWebDialog = LiveFullWebViewDialog.newInstance(url, 1);
            fullWebDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
            fullWebDialog.setJsBridgeCallback(new WebBridgeCallback(fullWebDialog));
        } catch (Exception e) {
            // If show throws, for example after state is saved, the url is queued and
            // restorePendingDialogs shows it on the next resume.
            LiveFullDialogQueue.INSTANCE.push(new LiveDialogShowTask(DIALOG_TASK_FULL_WEB, url));
        }
    }

    private void showFullScreenWebDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LiveFullWebViewDialog dialog = LiveFullWebViewDialog.newInstance(url, LiveFullWebViewDialog.STYLE_FULL_SCREEN);
        dialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
        dialog.setJsBridgeCallback(new WebBridgeCallback(dialog));
    }

    /**
     * Opens the full-screen reward page, or feeds queued reward data into it. isFirePending stops
     * a second dialog from opening, and the dialog's callbacks or a failed show clear the flag.
     */
    private void showFireRoomDialog(String url) {
        // While swiped aside, pending payloads are dropped and no dialog opens.
        if (swipeBackLayout.scrollRight) {
            webSocketUrlQueue.clear();
            return;
        }
        try {
            panelSwitchHelper.hidePanelAndKeyboard();
            if (isFirePending) {
                return;
            }
            isFirePending = true;
            Logger.info(TAG2, "\u51c6\u5907\u70b8\u623f");
            if (fireRoomDialog != null && fireRoomDialog.isShowing()) {
                // dialog already open: push the queued data into the page
                if (fireRoomDialog.isShowing() && fireRoomDialog.isPageLoaded()) {
                    Logger.warn(TAG2, "\u63a5\u7740\u70b8\u623f... ,\u8fd8\u6709\u6570\u636e\u5417\uff1a" + !webSocketUrlQueue.isEmpty());
                    while (!webSocketUrlQueue.isEmpty()) {
                        // Each payload is JSON-quoted as a string literal and passed to the page's
                        // showWebviewAnimation.
                        fireRoomDialog.loadUrl("javascript:showWebviewAnimation(" + JSONObject.quote(String.valueOf(webSocketUrlQueue.poll())) + ")");
                    }
                }
            } else {
                Logger.info(TAG2, "\u7a7a\u7684Dialog \u6216\u8005Dialog \u672a\u5c55\u793a");
                fireRoomDialog = LiveFullWebViewDialog.newInstance(url, LiveFullWebViewDialog.STYLE_TRANSPARENT);
                fireRoomDialog.show(getSupportFragmentManager(), "LiveFullUrlDialog");
                fireRoomDialog.setJsBridgeCallback(new WebBridgeCallback(fireRoomDialog) {
                    @Override
                    public void onClose() {
                        isFirePending = false;
                        super.onClose();
                    }

                    @Override
                    public void onResult(boolean success, String url, String error) {
                        isFirePending = false;
                        Logger.debug(TAG2, "\u70b8\u623f onLoadUrlFinished: " + success + " ,\u8fd8\u6709\u6570\u636e\u5417\uff1a" + !webSocketUrlQueue.isEmpty());
                        // Payloads that arrived while the page loaded are pushed now.
                        if (!webSocketUrlQueue.isEmpty()) {
                            Logger.debug(TAG2, "\u663e\u793a\u70b8\u623f\u7684\u4fe1\u606f");
                            while (!webSocketUrlQueue.isEmpty()) {
                                fireRoomDialog.loadUrl("javascript:showWebviewAnimation(" + JSONObject.quote(String.valueOf(webSocketUrlQueue.poll())) + ")");
                            }
                        } else {
                            // The page finished with nothing queued, so the dialog closes.
                            fireRoomDialog.dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failed show clears the flag and queues the url once for restorePendingDialogs.
            isFirePending = false;
            LiveDialogShowTask task = new LiveDialogShowTask(DIALOG_TASK_FIRE_ROOM, url);
            if (!LiveFullDialogQueue.INSTANCE.contains(task)) {
                LiveFullDialogQueue.INSTANCE.push(task);
            }
        }
    }

    // each entry is shown after its key in seconds
    private void scheduleRoomInfoMessages(LiveRoomInfoMessageBean messages) {
        try {
            for (Map.Entry<Integer, LiveRoomInfoMsgDataBean> item : messages.buildMsgList().entrySet()) {
                int timeInSecond = item.getKey();
                Message message = new Message();
                message.what = MSG_ROOM_INFO_MESSAGE;
                message.obj = item.getValue();
                // A key of 5 posts the message 5000 ms later; any failure building the list skips
                // all of them.
                sendMessageDelayed(message, timeInSecond * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchGuardList() {
        // getModeratorId runs inside the stream, so a missing moderator reaches the observer's
        // onError instead of throwing here.
        Observable.fromCallable((Callable<String>) this::getModeratorId)
                .flatMap((Function<String, ObservableSource<List<TimedRewardBean>>>) liveRoomService::fetchRoomMembers)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        onGuardListLoaded((List) o);
                    }

                    public void onGuardListLoaded(List<TimedRewardBean> items) {
                        updateGuardList(items);
                    }
                });
    }

    private String getModeratorId() throws Exception {
        return roomInfo.moderator.id;
    }

    protected void onHotStatus(RankListBean rankList) {
        if (roomInfo == null) {
            return;
        }
        // A rank of "-1" means not hot; any other value, including null, marks the room hot.
        if ("-1".equals(rankList.rank)) {
            roomInfo.isHot = false;
        } else {
            roomInfo.isHot = true;
        }
    }

    private void updateGuardList(List<TimedRewardBean> items) {
        // null keeps the adapter contents and shows the logo; a list resizes the strip to 44 dp
        // per entry and replaces the data.
        if (items != null) {
            guardAdapter.clear();
            ViewGroup.LayoutParams lp = guardListView.getLayoutParams();
            lp.width = Utils.dip2px(44.0F) * items.size();
            guardListView.setLayoutParams(lp);
            guardArrow.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
            guardLogo.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
            guardAdapter.setData(items);
        } else {
            guardArrow.setVisibility(View.GONE);
            guardLogo.setVisibility(View.VISIBLE);
        }
    }

    public void handleActivity(OnSendGifBean bean) {
        if (bean.activityTotalGiftNum == 0) {
            return;
        }
        boolean custom = bean.activityType == 4;
        LiveRoomActivityBean activityBean = new LiveRoomActivityBean();
        activityBean.activityId = bean.activityId;
        activityBean.activityPropertyCount = custom ? bean.stBoCurNum : bean.activityTotalGiftNum;
        activityBean.targetNum = custom ? bean.stBoCurTarNum : -1;
        activityBean.pairInfos = bean.pairInfos;
    }

    public void handleActivityPair(OnSendGifBean bean) {
        LiveRoomActivityBean activityBean = new LiveRoomActivityBean();
        activityBean.activityId = bean.activityId;
        activityBean.pairInfos = bean.pairInfos;
    }

    private void bindAnchorInfo() {
        // Binds nothing unless the moderator and its id are present.
        if (roomInfo.moderator != null && roomInfo.moderator.id != null) {
            Logger.debug(TAG2, "initRoomAnchorInfo ---moderator id : " + roomInfo.moderator.id, true);
            ImageLoaderFacade.getInstance().load(activity, anchorAvatar, roomInfo.moderator.headPic);
            anchorAvatar.setType(0);
            anchorInfoLayout.setBackground(UiUtils.getResources().getDrawable(R.drawable.bg_live_status_selector));
            // The avatar frame is hidden when the anchor has no frame url.
            if (avatarFrameView != null) {
                if (TextUtils.isEmpty(roomInfo.moderator.headPicFrame)) {
                    avatarFrameView.setVisibility(View.GONE);
                } else {
                    avatarFrameView.setVisibility(View.VISIBLE);
                    Glide.with(this).load(roomInfo.moderator.headPicFrame).into(avatarFrameView);
                }
            }
            // Seeds the coin total; gift and guard events then add to it.
            earnedCoin = roomInfo.moderator.earnCoin;
            totalCoinText.setText("" + roomInfo.moderator.earnCoin);
            anchorVerifiedIcon.setVisibility(Constants.COMMON_TRUE_NUM.equals(roomInfo.moderator.verified) ? View.VISIBLE : View.GONE);
            if (!Utils.isStrEmpty(roomInfo.moderator.trueName)) {
                anchorNickname.setText(roomInfo.moderator.trueName);
                nicknameTextView.setText(roomInfo.moderator.trueName);
            }
            uidTextView.setText(UiUtils.getString(R.string.live_current_uid, roomInfo.moderator.beautyId));
            uidTextView1.setText(UiUtils.getString(R.string.live_current_uid, roomInfo.moderator.beautyId));
        }
    }

    private void updateGuardTip() {
        // Mirrors the stored new-guard flag onto both the menu dot and the panel tip.
        if (AppConfig.getInstance().sp_guard_new_tip) {
            giftUnreadIcon.setVisibility(View.VISIBLE);
            giftPanel.guardNewTip.setVisibility(View.VISIBLE);
        } else {
            giftUnreadIcon.setVisibility(View.GONE);
            giftPanel.guardNewTip.setVisibility(View.GONE);
        }
    }

    // reuse the group of the same sender and gift, else a free one, else the cheapest
    private void dispatchGiftEffect(OnSendGifBean msg) {
        int targetGroup = giftGroupLayouts.size() - 1;
        boolean isMine = myUid.equals(msg.fromUid);
        if (isMine && Utils.getBooleanFlag(msg.bonusButtonEnabled) && !bonusRipple.isShown()) {
            bonusRipple.setVisibility(View.VISIBLE);
            onPlayChatClick();
            startCountdown();
        }
        int lowestPrice = Integer.MAX_VALUE;
        for (int index = 0; index < giftGroupLayouts.size(); index++) {
            if (giftGroupLayouts.get(index).getVisibility() == View.VISIBLE) {
                GiftEffectViewData data = giftViewData.get(index);
                if (data.giftPrice <= lowestPrice) {
                    lowestPrice = data.giftPrice;
                    targetGroup = index;
                }
                if (msg.fromUid.equals(data.uid) && msg.pId.equals(data.giftId)) {
                    fillGiftViewData(msg, data);
                    bindGiftView(giftGroupLayouts.get(index), data);
                    return;
                }
            }
        }
        for (int index = giftGroupLayouts.size() - 1; index >= 0; index--) {
            if (giftGroupLayouts.get(index).getVisibility() != View.VISIBLE) {
                GiftEffectViewData data = giftViewData.get(index);
                fillGiftViewData(msg, data);
                bindGiftView(giftGroupLayouts.get(index), data);
                return;
            }
        }
        GiftEffectViewData data = giftViewData.get(targetGroup);
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        giftGroupLayouts.get(targetGroup).setVisibility(View.INVISIBLE);
        fillGiftViewData(msg, data);
        bindGiftView(giftGroupLayouts.get(targetGroup), data);
    }

    public void bindGiftView(RelativeLayout layout, GiftEffectViewData data) {
        // A visible row is updated in place with a count pulse; a hidden row is filled and
        // animated in. Either way its hide is rescheduled 3500 ms out.
        GiftEffectViewHolder holder = (GiftEffectViewHolder) layout.getTag();
        data.isActivityFlag = hasGiftNum(data.giftNum);
        if (layout.getVisibility() == View.VISIBLE) {
            holder.tvGiftGroupCount.setText(UiUtils.getString(R.string.group_gift_num, data.groupCount));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(UiUtils.getString(R.string.group_gift_num, data.giftNum));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimations.getGiftBackgroundRes(data));
            // The continue tag shows only for a repeated combo of a multi-gift send, e.g.
            // groupCount 2 with giftNum 10.
            boolean showContinue = data.groupCount > 1 && data.giftNum > 1;
            holder.tvContinue.setVisibility(showContinue ? View.VISIBLE : View.GONE);
            AnimatorSet animatorSet = new AnimatorSet();
            // 66 or more gifts in one send adds the highlight slide and the star animation.
            boolean highLight = data.giftNum >= 66;
            ObjectAnimator countAnimator = GiftAnimations.pulseScale(holder.tvGiftGroupCount);
            if (!highLight) {
                animatorSet.play(countAnimator);
            } else {
                ObjectAnimator highLightAnimator = GiftAnimations.slideAndFadeIn(holder.bgHighLight);
                animatorSet.play(countAnimator).with(highLightAnimator);
            }
            animatorSet.start();
            if (highLight) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        animatorSet.removeAllListeners();
                    }
                });
            }
        } else {
            ImageLoaderFacade.getInstance().loadImage(activity, holder.ivAvatar, data.avatar,
                    R.drawable.bg_user_default, R.drawable.bg_user_default);
            ImageLoaderFacade.getInstance().loadImage(activity, holder.ivGiftIcon, data.giftIcon,
                    R.drawable.bg_user_default, R.drawable.bg_user_default);
            holder.ivAvatar.setTag(R.id.tag_first, data.nickname);
            holder.ivAvatar.setTag(R.id.tag_second, data.uid);
            holder.ivAvatar.setTag(R.id.tag_three, data.avatar);
            holder.tvNickname.setText(data.nickname);
            holder.tvGiftName.setText(UiUtils.getString(R.string.send_gift, data.giftName));
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(UiUtils.getString(R.string.group_gift_num, data.giftNum));
            holder.tvGiftGroupCount.setText(UiUtils.getString(R.string.group_gift_num, data.groupCount));
            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftAnimations.getGiftBackgroundRes(data));
            int highLightRes = GiftAnimations.getGiftIconRes(data);
            if (highLightRes != -1) {
                holder.bgHighLight.setBackgroundResource(highLightRes);
            }
            ObjectAnimator enterAnimator = GiftAnimations.nudgeRight(holder.content);
            ObjectAnimator nicknameAnimator = GiftAnimations.fadeIn(holder.tvNickname);
            ObjectAnimator giftNameAnimator = GiftAnimations.fadeIn(holder.tvGiftName);
            ObjectAnimator giftIconAnimator = GiftAnimations.fadeIn(holder.ivGiftIcon);
            ObjectAnimator groupCountAnimator = GiftAnimations.fadeIn(holder.tvGiftGroupCount);
            ObjectAnimator avatarAnimator = GiftAnimations.fadeIn(holder.ivAvatar);
            ObjectAnimator countAnimator = GiftAnimations.pulseScale(holder.tvGiftGroupCount);
            AnimatorSet animatorSet = new AnimatorSet();
            boolean showContinue = data.groupCount > 1 && data.giftNum > 1;
            holder.tvContinue.setVisibility(showContinue ? View.VISIBLE : View.GONE);
            boolean highLight = data.giftNum >= 66;
            if (!highLight) {
                // The count pulse and all fades start together once the slide-in finishes.
                animatorSet.play(countAnimator).after(enterAnimator).with(nicknameAnimator).with(giftNameAnimator)
                        .with(giftIconAnimator).with(groupCountAnimator).with(avatarAnimator);
            } else {
                ObjectAnimator highLightAnimator = GiftAnimations.slideAndFadeIn(holder.bgHighLight);
                animatorSet.play(countAnimator).with(highLightAnimator).after(enterAnimator).with(nicknameAnimator)
                        .with(giftNameAnimator).with(giftIconAnimator).with(groupCountAnimator).with(avatarAnimator);
            }
            animatorSet.start();
            if (highLight) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.starsImg.cancelAnimation();
                        animatorSet.removeAllListeners();
                    }
                });
            }
            layout.setVisibility(View.VISIBLE);
        }
        // Removing first leaves one pending hide, so a row stays 3500 ms after its last update.
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        sendEmptyMessageDelayed(data.msgWhat, 3500L);
    }

    private String buildMessageUrl() {
        // Fills PLAY_MESSAGE_URL with message ip and port, session and uid cookies, room id and
        // "-1"; missing cookies become "xxx" and "-1". Returns null if formatting throws, such as
        // when roomInfo is null.
        String sessionId = HttpManager.getInstance().getCookie("PHPSESSID");
        String uid = HttpManager.getInstance().getCookie("uid");
        if (sessionId == null) {
            sessionId = "xxx";
        }
        if (uid == null) {
            uid = "-1";
        }
        String url = null;
        try {
            url = String.format(Constants.PLAY_MESSAGE_URL, roomInfo.chooseMsgIp(), roomInfo.msgPort, sessionId, uid, anchorParams.get("rid"), "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private String buildFlowerUrl() {
        String sessionId = HttpManager.getInstance().getCookie("PHPSESSID");
        String uid = HttpManager.getInstance().getCookie("uid");
        String session = sessionId == null ? "xxx" : sessionId;
        String userId = uid == null ? "-1" : uid;
        return String.format(Constants.PLAY_MESSAGE_URL, roomInfo.flowerIp, roomInfo.flowerPort, session, userId,
                anchorParams.get("rid"), "-1");
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectionReceiver = new ConnectionChangeReceiver();
        // Wi-Fi and mobile data reconnect; losing the network shows a tip, marks it down so sends
        // and shares stop, and clears isConnected.
        connectionReceiver.setOnNetChangeListener(new ConnectionChangeReceiver.OnNetChangeListener() {
            @Override
            public void wifiConnected() {
                Logger.debug(TAG2, "ConnectionChangeReceiver wifiConnected", true);
                reconnect();
            }

            @Override
            public void noConnected() {
                Logger.debug(TAG2, "ConnectionChangeReceiver noConnected", true);
                UiUtils.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b", 1);
                chatFragment.formatTipMessage("\u7f51\u7edc\u4e0d\u7ed9\u529b");
                isNetworkDown = true;
                isConnected = false;
            }

            @Override
            public void gprsConnected() {
                Logger.debug(TAG2, "ConnectionChangeReceiver gprsConnected", true);
                UiUtils.showToast(R.string.network_2G_msg_2, 1);
                chatFragment.formatTipMessage(getResources().getString(R.string.network_2G_msg_2));
                reconnect();
            }
        });
        // Paired with unregisterNetworkReceiver in onDestroy.
        registerReceiver(connectionReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    protected void reconnect() {
        // Without room info the room is entered again; with it, the socket reconnects unless
        // closed on purpose, and after an outage room data and room state are reloaded.
        if (roomInfo == null) {
            liveMessagePresenter.enterRoom(anchorParams.get("rid"), isPrivateRoom, socialToken);
        } else {
            if (!isSocketClosing) {
                webSocketManager.reconnectWith(buildMessageUrl());
            }
            if (isNetworkDown) {
                if (!Utils.strBool(anchorParams.get("anchor_private"))) {
                    liveMessagePresenter.loadRoomData(roomInfo.id, isPrivateRoom);
                }
                liveMessagePresenter.refreshRoom(anchorParams.get("rid"), isPrivateRoom, socialToken);
            }
        }
        // Package data is fetched if the panel still has none.
        if (giftPanel.packageData == null) {
            giftPanel.onBalanceChanged(anchorParams.get("rid"));
        }
        isNetworkDown = false;
        isConnected = true;
    }

    public boolean isNetworkUnavailable() {
        // Shows the toast as well, so callers simply return when it is true.
        if (isNetworkDown) {
            UiUtils.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b");
            return true;
        }
        return false;
    }

    // a user's mount is shown at most once per mountDisplayFreq seconds
    private boolean shouldSkipMount(String uid) {
        if (mountTimestamps == null) {
            mountTimestamps = new ArrayMap<>();
        }
        Long last = mountTimestamps.get(uid);
        long now = SystemClock.elapsedRealtime() / 1000L;
        if (last == null) {
            mountTimestamps.put(uid, now);
            return false;
        }
        // With a frequency of 60: shown at 100 s, a join at 150 s is skipped and keeps the stamp
        // at 100, and a join at 161 s is shown and stamps 161.
        if (now - last <= AppConfig.getInstance().mountDisplayFreq) {
            return true;
        }
        mountTimestamps.put(uid, now);
        return false;
    }

    public void markSocketOpen() {
        // Sets isSocketClosing, so later abnormal closes do not schedule reconnects; onError calls
        // it after a connect-status tip in portrait.
        isSocketClosing = true;
    }

    @Override
    public void onError(String piErrCode, String errorMsg, String cmd, String errorType) {
        Logger.debug(TAG2, "onError  piErrCode, errorMsg, cmd:" + piErrCode + "," + errorMsg + cmd, true);
        if ("-300".equals(piErrCode)) {
            // Code "-300" starts a validation check holding this screen only through a weak
            // reference, so the check does not keep it alive.
            GTValidateRequest.getInstance().validate(new WeakReference<>(this));
        }
        // Out-of-coin errors (50203) for gift, barrage and broadcast become handler codes and skip
        // the toast.
        if ("onSendGift".equals(cmd) && ROOM_CODE_50203.equals(piErrCode)) {
            Message message = Message.obtain();
            message.what = MSG_GIFT_NO_COINS;
            message.obj = errorMsg;
            sendMessage(message);
            return;
        }
        if ("onSendBarrage".equals(cmd) && ROOM_CODE_50203.equals(piErrCode)) {
            Message message = Message.obtain();
            message.what = MSG_BARRAGE_NO_COINS;
            message.obj = errorMsg;
            sendMessage(message);
            return;
        }
        if ("onBroadCast".equals(cmd) && ROOM_CODE_50203.equals(piErrCode)) {
            Message message = Message.obtain();
            message.what = MSG_BROADCAST_NO_COINS;
            message.obj = errorMsg;
            sendMessage(message);
            return;
        }
        // Connect-status errors become chat tips in portrait; "101" calls onConnectRetry and "100"
        // returns before the toast.
        if ("onConnectStatus".equals(cmd)) {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                chatFragment.addMessage(chatFragment.formatTipMessage(errorMsg));
                markSocketOpen();
            }
            if ("101".equals(piErrCode)) {
                onConnectRetry();
            }
            if ("100".equals(piErrCode)) {
                return;
            }
        } else if ("onSendBarrage".equals(cmd) && "140".equals(piErrCode)) {
            // barrage was switched off for this room
            if (roomExtraInfo != null) {
                roomExtraInfo.hasBarrage = false;
                messageInput.setHint(R.string.live_input_danmu_tip);
            }
        }
        // Every path that does not return ends with a toast of the message.
        UiUtils.showToast(errorMsg);
    }

    @Override
    public void onInitRoom(String uid, String type, String ban, String nickname, String moderatorLevel,
                           String headPic, String mlid, String cid) {
        Logger.info(TAG2, "initRoom(String piUid, String piType," + uid + "," + type);
    }

    @Override
    public void onUserJoin(OnLoginBean json) {
        Logger.info(TAG2, "addUser(String piUid, String piType," + json.uId + "," + json.type);
        // Counts the user, then for any type other than -1 and a non low-key entry queues an
        // entrance and adds a chat line.
        if (isFansOnlyMode) {
            onlineCount = json.onlineNumber;
        } else {
            onlineCount++;
        }
        sendEmptyMessage(MSG_UPDATE_CROWD_COUNT);
        if (!"-1".equals(String.valueOf(json.type))) {
            if (Utils.getBooleanFlag(json.lowKeyEnter)) {
                return;
            }
            try {
                if (Utils.getInteger(json.mountId, 0) > 0 || json.isGuard) {
                    // A rate-limited user gets neither the entrance nor the chat line, since this
                    // returns from the whole method.
                    if (shouldSkipMount(json.uId)) {
                        return;
                    }
                    // Stored as strings; MSG_SHOW_MOUNT parses mountId and useSkottie back out.
                    Map<String, String> mount = new HashMap<>();
                    mount.put("uid", json.uId);
                    mount.put("nickName", json.nickName);
                    mount.put("type", "" + json.type);
                    mount.put("level", "" + json.level);
                    mount.put("isGuard", "" + json.isGuard);
                    mount.put("guardTimeType", "" + json.guardTimeType);
                    mount.put("mountId", json.mountId);
                    mount.put("mountName", json.mountName);
                    mount.put("mountAction", json.mountAction);
                    mount.put("androidMount", json.androidMount);
                    mount.put("androidSvgaMount", json.androidSvgaMount);
                    mount.put("useSkottie", String.valueOf(json.useSkottie));
                    mountQueue.offer(mount);
                    sendEmptyMessage(MSG_SHOW_MOUNT);
                }
                // isNew is only kept on the anchor's screen.
                if (!isAnchorRoom()) {
                    json.isNew = false;
                }
                SpannableStringBuilder msgBuilder = chatFragment.formatEnterMessage(json, " \u6765\u4e86");
                chatFragment.addMessage(msgBuilder, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserLeave(String uid, String piType, String nickname, String headPic, String ban, String cid, int onLine) {
        Logger.info(TAG2, "delUser(String piUid, String piType," + uid + "," + piType);
        // Fans-only mode takes the server count; otherwise one is subtracted.
        if (isFansOnlyMode) {
            this.onlineCount = onLine;
        } else {
            this.onlineCount--;
        }
        sendEmptyMessage(MSG_UPDATE_CROWD_COUNT);
    }

    @Override
    public void onChatMessage(OnSendMsgBean msg) {
        try {
            // Lines addressed to the user are added with the extra argument 100.
            int level = msg.fromLevel;
            if (!isAnchorRoom()) {
                msg.isNew = false;
            }
            SpannableStringBuilder msgBuilder = chatFragment.formatChatMessage(false, msg);
            if (msg.isToMe) {
                chatFragment.addMessage(msgBuilder, 100);
            } else {
                chatFragment.addMessage(msgBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // msgId has the form uid_millis; e.g. "42_1000" gives uid "42" and send time 1000, and the
        // user's own live messages report the delay since sending.
        if (!StringUtils.isNullOrEmpty(msg.msgId)) {
            String uId = null;
            if (msg.msgId.contains("_")) {
                uId = msg.msgId.substring(0, msg.msgId.indexOf("_"));
            }
            Logger.info(TAG2, "onChatMsg  uid :" + uId);
            // Without an underscore uId stays null and never matches the user's id.
            if (!msg.ignoreUpload && TextUtils.equals(uId, UserInfoConfig.getInstance().id)) {
                try {
                    long sendMsgTime = Long.valueOf(msg.msgId.substring(msg.msgId.indexOf("_") + 1, msg.msgId.length()));
                    Logger.info(TAG2, "onChatMsg  time :" + sendMsgTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - sendMsgTime, "sendMsg", "messageLatency");
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onNewRewards(JSONObject rewards) {
        Logger.debug(TAG2, "onNewRewards ---- ", true);
        // Queued first so the dialog or its load callback can push it into the page.
        webSocketUrlQueue.offer(rewards);
        showFireRoomDialog(rewards.optString("boxOpenUrl"));
    }

    @Override
    public void onCostUpdate(JSONObject data) {
        Message msg = Message.obtain();
        msg.what = MSG_COST_UPDATE;
        // Posted to the handler so the total changes there; a missing cost counts as 0.
        msg.obj = data.optInt("cost", 0);
        sendMessage(msg);
    }

    @Override
    public void onOnlineCount(JSONObject data) {
        onlineCount = data.optInt("num");
        sendEmptyMessage(MSG_UPDATE_CROWD_COUNT);
    }

    @Override
    public void onAnnouncement(JSONObject info) {
        if (info != null) {
            // Type "1" shows a non-cancelable dialog posted to the handler; any other type becomes
            // a system chat line.
            if ("1".equals(info.optString("type"))) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new MessageDialog.Builder(activity)
                                .setMessage(info.optString("msg"))
                                .setCancelable(false)
                                .setSingleButton(true)
                                .build()
                                .show();
                    }
                }, 0L);
            } else {
                SpannableString msgBuilder = chatFragment.formatSystemMessage(info.optString("msg"));
                chatFragment.addMessage(msgBuilder);
            }
        }
    }

    @Override
    public void onModeratorLevel(JSONObject json) {
        // optString gives "" for a missing field, and parseInt then throws NumberFormatException.
        if (Integer.parseInt(json.optString("moderatorLevel")) >= 20) {
            rewardQueue.offer(json);
            sendEmptyMessage(MSG_MODERATOR_LEVEL);
        }
    }

    @Override
    public void onUserLevelUp(JSONObject json) {
        String uid = json.optString("uid");
        String nickname = json.optString("nickname");
        int level = json.optInt("level", 0);
        String headPic = json.optString("headPic");
        SpannableStringBuilder msgBuilder = chatFragment.formatLevelUpMessage(uid, nickname, null, String.valueOf(level));
        chatFragment.addMessage(msgBuilder);
        try {
            // The user's own level-up updates the stored level and rebinds the gift panel
            // listeners.
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = level;
                giftPanel.initListeners();
            }
        } catch (Exception e) {
        }
        // Levels 15 to 40 add a level-up effect of type 2.
        if (level >= 15 && level <= 40) {
            OnSendGifBean msg = new OnSendGifBean();
            msg.levelUpType = 2;
            msg.uid = uid;
            msg.nickName = nickname;
            msg.level = level;
            msg.headPic = headPic;
            // removeFirstOccurrence then offerFirst moves the entry to the head, so it plays
            // before queued gifts.
            giftAnimationQueue.removeFirstOccurrence(msg);
            giftAnimationQueue.offerFirst(msg);
            sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
        }
    }

    @Override
    public void onSendGift(OnSendGifBean msg) {
        Logger.debug(TAG2, "onSendGift-------androidEffect : " + msg.androidSvgaEffect, true);
        if (!isAnchorRoom()) {
            msg.isNew = false;
        }
        // The chat line is added at once; balance, effects and totals follow in handleMessage.
        chatFragment.addGiftMessage(msg);
        Message giftMsg = Message.obtain();
        giftMsg.what = MSG_SEND_GIFT_SUCCESS;
        giftMsg.obj = msg;
        sendMessage(giftMsg);
        // Latency is reported only for the user's own gifts with a uid_millis msgId.
        if (!StringUtils.isNullOrEmpty(msg.msgId) && msg.msgId.contains("_")) {
            String uId = msg.msgId.substring(0, msg.msgId.indexOf("_"));
            Logger.info(TAG2, "onChatMsg  uid :" + uId);
            if (uId.equals(UserInfoConfig.getInstance().id)) {
                try {
                    long sendMsgTime = Long.valueOf(msg.msgId.substring(msg.msgId.indexOf("_") + 1, msg.msgId.length()));
                    Logger.info(TAG2, "onChatMsg  time :" + sendMsgTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - sendMsgTime, "sendGift", "messageLatency");
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onBarrageSent() {
        Message message = Message.obtain();
        message.what = MSG_BARRAGE_SENT_SUCCESS;
        sendMessage(message);
    }

    @Override
    public void onFollowAnchor(boolean followingIncrease, String uid, String nickname, String level, String type,
                               String medals, String guardType, String familyMedal) {
        // Marked new only on the anchor's screen and when the follower count went up.
        boolean newMessage = isAnchorRoom() && followingIncrease;
        SpannableStringBuilder msgBuilder = chatFragment.formatUserActionMessage(newMessage, uid, nickname, type, level,
                familyMedal, " \u5173\u6ce8\u4e86\u4e3b\u64ad", medals, null, guardType, null);
        chatFragment.addMessage(msgBuilder);
    }

    @Override
    public void onUserShare(OnUserShareBean userShareBean) {
        SpannableStringBuilder msgBuilder = chatFragment.formatUserActionMessage(false,
                userShareBean.uId,
                userShareBean.nickName,
                userShareBean.type, "" + userShareBean.level,
                userShareBean.familyMedal,
                " \u5206\u4eab\u4e86\u8fd9\u4e2a\u76f4\u64ad\u95f4",
                JsonUtils.getInstance().toJson(userShareBean.medals),
                userShareBean.moderatorLevel == 0 ? null : "" + userShareBean.moderatorLevel,
                "" + userShareBean.guardType,
                userShareBean.fansMedal);
        chatFragment.addMessage(msgBuilder);
    }

    @Override
    public void onBan(String uid, String operatorNickname, String banUid, String banNickname, String expires) {
        Logger.debug(TAG2, "onBan -----operatorUid \uff1a" + uid, true);
        SpannableStringBuilder msgBuilder = chatFragment.formatBanMessage(banUid, banNickname, null, null,
                activity.getString(R.string.by_admin), operatorNickname, activity.getString(R.string.ban_tip_1));
        chatFragment.addMessage(msgBuilder);
        // If the target is the logged-in user, a non-cancelable dialog tells them.
        if (UserInfoConfig.getInstance().id.equals(banUid)) {
            showBanDialog(true);
        }
    }

    @Override
    public void onUnBan(String uid, String operatorNickname, String banUid, String banNickname) {
        Logger.debug(TAG2, "onUnBan -----operatorUid \uff1a" + uid, true);
        SpannableStringBuilder msgBuilder = chatFragment.formatBanMessage(banUid, banNickname, null, null,
                activity.getString(R.string.by_admin), operatorNickname, activity.getString(R.string.unban_tip_1));
        chatFragment.addMessage(msgBuilder);
        if (UserInfoConfig.getInstance().id.equals(banUid)) {
            showBanDialog(false);
        }
    }

    @Override
    public void onSetAdmin(String uid, String operatorNickname, String banUid, String banNickname) {
        Logger.debug(TAG2, "onSetAdmin -----operatorUid \uff1a" + uid, true);
        SpannableStringBuilder msgBuilder = chatFragment.formatAdminMessage(false, banUid, banNickname, null, null,
                String.format(activity.getResources().getString(R.string.setadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(msgBuilder);
        // The admin gets userType 3, the same value DanmuListener gives listed admins.
        adminUids.add(banUid);
        if (banUid.equals(myUid)) {
            roomInfo.userType = Integer.valueOf("3");
        }
    }

    @Override
    public void onUnsetAdmin(String uid, String operatorNickname, String banUid, String banNickname) {
        Logger.debug(TAG2, "onUnsetAdmin -----operatorUid \uff1a" + uid, true);
        SpannableStringBuilder msgBuilder = chatFragment.formatAdminMessage(false, banUid, banNickname, null, null,
                String.format(activity.getResources().getString(R.string.unsetadmin_tip), getString(R.string.anchor)));
        chatFragment.addMessage(msgBuilder);
        adminUids.remove(banUid);
        if (banUid.equals(myUid)) {
            // Back to userType 1 when the user's own admin role is removed.
            roomInfo.userType = Integer.valueOf("1");
        }
    }

    @Override
    public void onTi(String opUid, String operatorNickname, String uTid, String tiNickname) {
        Logger.debug(TAG2, "onTi -----tiNickname \uff1a" + tiNickname, true);
        SpannableStringBuilder msgBuilder = chatFragment.formatAdminMessage(false, uTid, tiNickname, null, null,
                String.format(activity.getResources().getString(R.string.ti_room), operatorNickname));
        chatFragment.addMessage(msgBuilder);
    }

    @Override
    public void onTiModerator(String message) {
        Logger.debug(TAG2, "onTiModerator -----msg \uff1a" + message, true);
        SpannableString msgBuilder = chatFragment.formatTipMessage(message);
        chatFragment.addMessage(msgBuilder);
    }

    @Override
    public void onBlockAccess(String message) {
        Logger.debug(TAG2, "onBlockAccess -----msg \uff1a" + message, true);
        // isSocketClosing is set by the stop, so the close does not reconnect.
        stopWebSocket();
        UiUtils.showToast(message);
    }

    @Override
    public void onVideoPublish(JSONObject object) {
        Logger.debug(TAG2,
                "WebSocket\u7684 onVideoPublish \u4e8b\u4ef6\u5904\u7406\u6700\u7ec8\u4f1a\u56de\u8c03\u5230\u8fd9\u91cc\uff0c\u8bf4\u660e\u5f00\u64ad\u6210\u529f");
        // Refreshes the hot status when the stream starts publishing.
        fetchHotStatus();
    }

    @Override
    public void onUnPublish() {
        Logger.debug(TAG2, "onUnPublish ----- ", true);
        // Ending the stream clears the hot flag and isLiveStarted.
        if (roomInfo != null) {
            roomInfo.isHot = false;
        }
        isLiveStarted = false;
    }

    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onSocketOpen() {
        Logger.debug(TAG2, "onOpen", true);
        // A successful open resets the failure count.
        socketErrorCount = 0;
    }

    @Override
    public void onSocketClose(int code, String reason, int remote) {
        Logger.debug(TAG2, "websocket onClose code:" + code + " errosMsg:" + reason, true);
        // Close code 1005 (no status received), a known outage or a deliberate close skip the
        // retry; otherwise a reconnect is tried 2 s later.
        if (code != 1005 && !isNetworkUnavailable() && !isSocketClosing) {
            socketErrorCount++;
            // From the fifth failure on, each close also shows a toast, with the anchor text when
            // the user is the moderator; roomInfo.moderator must be set here.
            if (socketErrorCount >= MAX_SOCKET_ERROR_COUNT) {
                if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)) {
                    UiUtils.showToast(getString(R.string.live_anchor_websocket_err));
                } else {
                    UiUtils.showToast(getString(R.string.live_user_websocket_err));
                }
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    webSocketManager.connect(buildMessageUrl());
                }
            }, 2000L);
        }
    }

    public void showExitDialog() {
        DialogUtils.showConfirmDialog(activity, R.string.live_exit, R.string.determine, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void onPlayChatClick() {
        Logger.debug(TAG2, "OnPlayChatListener onClick");
        // Closes the gift sheet and refreshes its guard tip.
        giftDialog.dismiss();
        updateGuardTip();
    }

    public void releaseWebSocket() {
        webSocketManager.release();
    }

    public boolean joinRoom(String rid, String videoPlayUrl, boolean animate, int position) {
        return joinRoom(rid, videoPlayUrl, animate, position, null, null);
    }

    public boolean joinRoom(String rid, String videoPlayUrl, boolean animate, int position, String lastRid, String via) {
        // Fast double taps and the current room return false; otherwise the room stops, the exit
        // is marked a switch and the screen finishes.
        if (Utils.isFastDoubleClick()) {
            return false;
        }
        if (anchorParams.get("rid").equals(rid)) {
            return false;
        }
        stopWebSocket();
        liveMessagePresenter.unregisterMessages();
        exitReason = 3;
        finish();
        // Only non-social rooms start the player, with rid plus optional last rid, play url and
        // via.
        if (!Utils.isSocialLive(rid)) {
            Map<String, String> params = new HashMap<>();
            params.put("rid", rid);
            if (!TextUtils.isEmpty(lastRid)) {
                params.put(EXTRA_LAST_RID_KEY, lastRid);
            }
            if (!TextUtils.isEmpty(videoPlayUrl)) {
                params.put("videoPlayUrl", videoPlayUrl);
            }
            if (!TextUtils.isEmpty(via)) {
                params.put("via", via);
            }
            ActivityJumpUtil.INSTANCE.toLiveMediaPlayerActivity(activity, params, false);
        }
        activity.overridePendingTransition(0, 0);
        releaseWebSocket();
        return true;
    }

    @Override
    public void onJumpRoom(String rid) {
        joinRoom(rid, null, true, 0);
    }

    public void joinRoomFromLink(String rid, String lastRid, String via) {
        joinRoom(rid, null, true, 0, lastRid, via);
    }

    protected void openUrl(String url) {
        UrlNavigator.navigate(activity, url);
    }

    private void setChatPanelState(boolean show) {
        setChatAboveGift(show);
        // true puts chat above the input, turns swipe-back off in portrait, hides menu and exit,
        // and closes the gift sheet.
        if (show) {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                swipeBackLayout.setScrollEnable(false);
            }
            bottomMenuLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            if (giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
        } else {
            // false turns swipe-back on in portrait, hides the input row, restores menu and exit
            // and closes the barrage popup.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                swipeBackLayout.setScrollEnable(true);
            }
            groupChatLayout.setVisibility(View.GONE);
            bottomMenuLayout.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            if (barragePopup != null && barragePopup.isShowing()) {
                barragePopup.dismiss();
            }
        }
        if (!show) {
            updateChatVisibility(true);
        }
    }

    private void showGiftSender(OnSendGifBean msg) {
        // No gift name hides the sender row.
        if (msg.pName == null) {
            giftInfoLayout.setVisibility(View.GONE);
            return;
        }
        ImageLoaderFacade.getInstance().load(activity.getApplicationContext(), giftUserPhoto, msg.fromHeadPic);
        giftUserPhoto.setTag(R.id.tag_first, msg.fromNickName);
        giftUserPhoto.setTag(R.id.tag_second, msg.fromUid);
        giftUserPhoto.setTag(R.id.tag_three, msg.fromHeadPic);
        giftUserName.setText(msg.fromNickName);
        // Shows "1" when animationTimes equals num, else num; 10 gifts played 10 times read 1, and
        // 10 gifts played once read 10.
        giftNameText.setText(UiUtils.getString(R.string.live_gif_gift_name_tip,
                msg.pName, msg.animationTimes == msg.num ? "1" : "" + msg.num));
    }

    private void showUserActionDialog(String nickName, String userType, String uid, String profile, ImageView userAvatar) {
        showUserCard(nickName, userType, uid, profile);
        // userActionDialog is the card showUserCard just created.
        userActionDialog.setSecondAvatar(userAvatar);
    }

    private void showUserCard(String nickName, String userType, String uid, String profile) {
        // Closes the input and audience list, replaces any open card with one for uid, and routes
        // its buttons; roomInfo.moderator must be set.
        panelSwitchHelper.hidePanelAndKeyboard();
        if (audienceDialog != null && !audienceDialog.isHidden()) {
            audienceDialog.dismiss();
        }
        boolean isMine = myUid.equals(uid);
        boolean isPortrait = screenOrientation == Configuration.ORIENTATION_PORTRAIT;
        if (userActionDialog != null && userActionDialog.isShowing()) {
            userActionDialog.dismiss();
        }
        userActionDialog = new PersonInfoDialog(activity, nickName, userType, uid, roomInfo.moderator.id, isPortrait);
        userActionDialog.updateRoleView(getAnchorRid());
        userActionDialog.showHomeOnly(isMine);
        View.OnClickListener onActionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_tl_mananger) {
                    // The manage button carries ban state as a string tag and can-kick as a
                    // Boolean tag.
                    boolean isBanned = Boolean.parseBoolean((String) v.getTag());
                    boolean canTi = (Boolean) v.getTag(R.id.tag_can_ti);
                    showModeratorPopup(uid, isBanned, canTi);
                } else if (id == R.id.tv_at_ta) {
                    onReplyToUser(nickName, uid);
                } else if (id == R.id.tv_user_home) {
                    showRoomTo(userType, uid);
                } else if (id == R.id.btn_follow) {
                    MobclickAgent.onEvent(ChatApp.appContext, "followBroadcasterInPersonalCard");
                    sendFollow(Utils.strBool((String) v.getTag()));
                } else if (id == R.id.tv_private_msg) {
                    liveMessagePresenter.forwardMessage(uid, nickName, profile, userActionDialog.getVip(), userActionDialog.getGender());
                    MobclickAgent.onEvent(ChatApp.appContext, "privateMessageInPersonalCard");
                } else if (id == R.id.iv_report) {
                    // The report button's tag tells whether the user is already blocked.
                    boolean isInBlack = (Boolean) v.getTag(R.id.tag_in_black);
                    showBlockDialog(uid, isInBlack);
                } else if (id == R.id.rl_gift_wall) {
                    String giftWallUrl = WebConstants.getFullWebMDomain(WebConstants.GIFTS_WALL) + "?uid=" + uid;
                    showHalfWebDialog(giftWallUrl, -1);
                } else if (id == R.id.tvHome) {
                    ActivityJumpUtil.INSTANCE.toPersonInfoActivity(activity, uid, 0);
                }
            }
        };
        userActionDialog.setOnActionClickListener(onActionClickListener);
        userActionDialog.setFollowClickListener(onActionClickListener);
        userActionDialog.showDialog();
    }

    private void showBlockDialog(String uid, boolean isInBlack) {
        new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, this::onReportClicked)
                .addSheetItem(getString(isInBlack ? R.string.un_block : R.string.block),
                        ActionSheetDialog.SheetItemColor.BLACK, which -> onBlockClicked(uid, isInBlack, which))
                .show();
    }

    private void onReportClicked(int which) {
        openReportPage();
    }

    private void onBlockClicked(String uid, boolean isInBlack, int which) {
        showBlockConfirmDialog(uid, isInBlack);
    }

    private void showBlockConfirmDialog(String uid, boolean isInBlack) {
        // Title and button text flip between block and unblock by the current state.
        int messageId = isInBlack ? R.string.person_close_black_title : R.string.person_black_title;
        int btnLabel = isInBlack ? R.string.person_sure : R.string.person_sure_black;
        new ConfirmDialog.Builder(activity)
                .setTitle(messageId)
                .setConfirmText(btnLabel)
                .setConfirmListener(v -> onBlockConfirm(uid, isInBlack, v))
                .setCancelText(R.string.cancel)
                .build()
                .show();
    }

    private void onBlockConfirm(String uid, boolean isInBlack, View v) {
        // Confirming passes the current block state to the presenter.
        liveMessagePresenter.loadUserProfile(uid, isInBlack);
    }

    private void openReportPage() {
        // Opens the report page for this room; roomInfo.moderator must be set for the name.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/chat/ReportActivity")
                .withString("report_type", Constants.COMMON_REPORT_TYPE_ROOM)
                .withString("report_id", roomId)
                .withString("report_uname", roomInfo.moderator.nickName)
                .withBoolean("is_from_other_info", true)
                .navigation();
    }

    public void handleConversation(String toUid, String toNickname, String toProfile, int vip, String gender) {
        openConversation(toUid, toNickname, toProfile, vip, gender);
    }

    public void showToast(String msg) {
        UiUtils.showToast(msg);
    }

    private void showModeratorPopup(String uid, boolean isBanned, boolean canTi) {
        // One popup is reused, and its listener is set again so the latest card's uid and ban
        // state apply.
        if (moderatorPopup == null) {
            moderatorPopup = new LiveManageDialog(this);
        }
        moderatorPopup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_tv_ti) {
                    showTiDialog(uid);
                } else if (id == R.id.dialog_tv_banned) {
                    showBanUserDialog(uid, isBanned);
                }
            }
        });
        moderatorPopup.setBanState(isBanned);
        moderatorPopup.updateTitleVisibility(getAnchorRid(), canTi);
        moderatorPopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    private void showTiDialog(String uid) {
        new MessageDialog.Builder(activity)
                .setMessage(R.string.confirm_ti)
                .setLeftText(R.string.cancel)
                .setRightText(R.string.confirm)
                .setRightListener(v -> onTiConfirm(uid, v))
                .build()
                .show();
    }

    private void onTiConfirm(String uid, View v) {
        webSocketManager.kick(uid);
    }

    private void showBanDialog(boolean banned) {
        String msg = banned ? UiUtils.getString(R.string.ban_by_admin) : UiUtils.getString(R.string.unban_by_admin);
        new MessageDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setSingleButton(true)
                .build()
                .show();
    }

    private void showBanUserDialog(String toUid, boolean isBanned) {
        String message = isBanned ? UiUtils.getString(R.string.unban_user) : UiUtils.getString(R.string.ban_user);
        new MessageDialog.Builder(activity)
                .setMessage(message)
                .setLeftText(R.string.cancel)
                .setRightText(R.string.confirm)
                .setRightListener(view -> onBanToggle(isBanned, toUid, view))
                .build()
                .show();
    }

    private void onBanToggle(boolean isBanned, String toUid, View view) {
        // Bans when not banned, unbans otherwise.
        if (!isBanned) {
            webSocketManager.ban(toUid);
        } else {
            webSocketManager.unban(toUid);
        }
    }

    protected void sendFollow(boolean isFollow) {
        // Only sends a follow action; false sends nothing.
        if (isFollow) {
            webSocketManager.sendActionType(WebSocketManager.TYPE_FOLLOW);
        }
    }

    protected void clickHeadInBarrage(JSONObject tagMessage) {
        MobclickAgent.onEvent(ChatApp.appContext, "clickHeadInBarrage");
    }

    private void showRoomMismatch(JSONObject object) {
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id) && !object.opt("rid").equals(roomInfo.id)
                && this instanceof LiveCameraStreamActivity) {
            UiUtils.showToastRes(R.string.you_are_living_now);
        }
    }

    private void onReplyToUser(String nickName, String uid) {
        // Sets the reply target, shows the clear button that resets it, and raises the keyboard
        // after 100 ms.
        showGroupChatPanel();
        clearMessageButton.setVisibility(View.VISIBLE);
        barrageSender.setSendTarget(uid);
        messageInput.setHint("\u5bf9 " + nickName + " \u8bf4\uff1a");
        messageInput.setText("");
        postDelayed(this::resetPanelState, 100L);
    }

    private void resetPanelState() {
        panelSwitchHelper.showKeyboard();
    }

    public void fillGiftViewData(OnSendGifBean msg, GiftEffectViewData data) {
        // comboGiftNum and cost must parse as integers; a bad value throws midway with the earlier
        // fields already written.
        data.isVisible = true;
        data.giftNum = msg.num;
        data.groupCount = msg.comboNum;
        data.totalNum = Integer.parseInt(msg.comboGiftNum);
        data.giftId = msg.pId;
        data.giftName = msg.pName;
        data.giftIcon = msg.giftPic;
        data.uid = msg.fromUid;
        data.nickname = msg.fromNickName;
        data.avatar = msg.fromHeadPic;
        data.giftPrice = Integer.parseInt(msg.cost);
        data.bonusButtonEnabled = msg.bonusButtonEnabled;
        data.visibleTime = 3500;
    }

    private void checkLoginForChat() {
        // Guests go to login with REQUEST_CODE_LOGIN; onActivityResult handles the return.
        if (!AppLocalConfig.getInstance().isLogin) {
            LoginHelper.login(activity,
                    "\u5728\u516c\u804a\u5927\u5385\u53d1\u8a00\u9700\u8981\u767b\u5f55\uff0c\u8bf7\u767b\u5f55",
                    Constants.REQUEST_CODE_LOGIN);
            return;
        }
    }

    protected void shareLiveRoom(boolean isPortrait, boolean fromNotice) {
        // Needs room and share data; guests go to login, an outage stops here, and a successful
        // share tells the server through the socket.
        if (roomInfo != null && shareEntity != null) {
            MobclickAgent.onEvent(ChatApp.appContext, "shareLiveRoom");
            OperationHelper.build().onEvent("ClickShareButtonOfBroadcastRoom", roomInfo.id);
            if (!AppLocalConfig.getInstance().isLogin) {
                LoginHelper.login(activity, "\u5206\u4eab\u9700\u8981\u5148\u767b\u5f55", Constants.REQUEST_CODE_LOGIN);
                return;
            }
            if (isNetworkUnavailable()) {
                return;
            }
            shareDialog = SocialShareDialog.newInstance(shareEntity, shareMiniApp, isPortrait, fromNotice, roomId);
            shareDialog.show(getSupportFragmentManager(), "SocialShareDialog");
            shareDialog.setShareListener(new SocialShareDialog.OnShareSuccessListener() {
                @Override
                public void onShareSuccess() {
                    webSocketManager.sendActionType(WebSocketManager.TYPE_SHARE);
                }
            });
            shareDialog.setOnDismissListener(new ShareDismissListener());
        }
    }

    public <T> ResultBean<T> parseResultBean(Class<T> clz, String data) {
        // Builds ResultBean<T> as a runtime type so Gson fills the data field as T; CoinBean
        // yields ResultBean<CoinBean>.
        Type type = TypeToken.getParameterized(ResultBean.class, clz).getType();
        return (ResultBean<T>) JsonUtils.getInstance().fromJson(data, type);
    }

    @Override
    public void onMessageAction(int action, String data) {
        if (roomInfo != null) {
            // Room events are ignored until room info arrives.
            liveMessagePresenter.onRoomEvent(action, data, roomInfo.id);
        }
    }

    @Override
    public String getModeratorIdOrNull() {
        if (roomInfo != null) {
            // Null before room info arrives.
            return roomInfo.moderator.id;
        }
        return null;
    }

    @Override
    public void dismissPanel() {
        panelSwitchHelper.hidePanelAndKeyboard();
    }

    @Override
    public void showBeFans(OnBeFansBean medal) {
        Logger.info(TAG2, "\u6210\u4e3a\u7c89\u4e1d\u7684websocket");
        SpannableString spannableString = new SpannableString(UiUtils.getString(R.string.live_fans_medal_get_msg2));
        // Colours fixed character ranges of the resource text; each range must fit the translated
        // string or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 6, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 27, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0071")), 53, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        MessageDialog dialog = new MessageDialog.Builder(this)
                .setTitle(Html.fromHtml(UiUtils.getString(R.string.live_fans_medal_get_msg,
                        "<br>", "<font color = '#ff0071'>" + medal.medal + "</font>")))
                .setMessage(spannableString)
                .setSingleButton(true)
                .setLeftText(UiUtils.getString(R.string.i_know))
                .build();
        dialog.show();
        // Closing the dialog also closes an open full web dialog.
        dialog.setOnDismissListener(this::onFansDialogDismiss);
        giftPanel.setFansMedalTip(true);
        // Gift panel data is reloaded since the user's fans state changed.
        giftPanel.onBalanceChanged(anchorParams.get("rid"));
        giftPanel.refreshData();
    }

    private void onFansDialogDismiss(DialogInterface dialogInterface) {
        Logger.info(TAG2, "dismiss 1\u5143\u7c89\u4e1ddialog");
        if (fullWebDialog != null && fullWebDialog.isShowing()) {
            fullWebDialog.dismiss();
        }
    }

    @Override
    public void showFansInfo(SysMessageBean data) {
        if (data == null) {
            return;
        }
        SpannableString msgBuilder = chatFragment.formatSystemMessage(data.msg);
        // Type 2 always gets a room link.
        if (data.type == 2) {
            chatFragment.addMessage(chatFragment.addRoomLink(msgBuilder, data.rid, data.type));
        } else if (!(this instanceof LiveCameraStreamActivity) && !roomId.equals(data.rid)) {
            // messages about another room can be clicked to enter it
            chatFragment.addMessage(chatFragment.addRoomLink(msgBuilder, data.rid, data.type));
        } else {
            chatFragment.addMessage(msgBuilder);
        }
        // Fans level-ups from 25 to 45 add a type-1 level-up effect at the head of the queue.
        if ("fansLevelUp".equals(data.event) && data.level >= 25 && data.level <= 45) {
            OnSendGifBean msg = new OnSendGifBean();
            msg.levelUpType = 1;
            msg.uid = data.uid;
            msg.level = data.level;
            msg.nickName = data.nickname;
            msg.headPic = data.headPic;
            giftAnimationQueue.removeFirstOccurrence(msg);
            giftAnimationQueue.offerFirst(msg);
            sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
        }
    }

    @Override
    public void showMessage(String message) {
        // Prefills the input with the cursor at the end and raises the keyboard 100 ms later.
        showGroupChatPanel();
        messageInput.setText(message);
        if (!TextUtils.isEmpty(message)) {
            messageInput.setSelection(message.length());
        }
        postDelayed(this::resetPanelStateLater, 100L);
    }

    private void resetPanelStateLater() {
        panelSwitchHelper.showKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StopLiveEvent event) {
        // Any screen registered on EventBus stops its socket and presenter messages when this
        // event is posted.
        stopWebSocket();
        liveMessagePresenter.unregisterMessages();
    }

    @Override
    public void finish() {
        // Every exit path, whether back, the exit dialog or a room switch, also stops the socket
        // and drops deferred dialogs.
        super.finish();
        stopWebSocket();
        liveMessagePresenter.unregisterMessages();
        LiveFullDialogQueue.INSTANCE.reset();
    }

    public void updateExtraInfo(LiveRoomExtraInfo extraInfo) {
        this.roomExtraInfo = extraInfo;
        // Null quick replies become an empty list.
        quickSpeakDelegate.setItems(extraInfo.quickReplyMessage == null ? new ArrayList<>() : extraInfo.quickReplyMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectWebSocketFailureEvent event) {
        // Failures from other socket managers and failures while offline are ignored.
        if (event.getEngine() != webSocketManager) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        // the first failure retries once with the other message ip
        if (LiveRoomInfoBean.NORMAL_FIRST_PING) {
            // NORMAL_FIRST_PING is static, so this retry happens once per process, not once per
            // room.
            LiveRoomInfoBean.NORMAL_FIRST_PING = false;
            if (roomInfo != null) {
                roomInfo.switchMsgIp();
            }
            String url = buildMessageUrl();
            webSocketManager.connect(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxToChatEvent(BoxChatEvent event) {
        // Box events prefill the chat input like showMessage.
        showMessage(event.getMessage());
    }

    private void playMount(String mountUrl, boolean useSkottie) {
    }

    private void showMountMessage(Map<String, String> mount) {
    }

    private void flushChatQueue() {
    }

    private void playCriticalAnimation() {
    }

    private void showLevelUpEffect(OnSendGifBean msg) {
    }

    private void updateActivities(List<LiveRoomActivityBean> activities) {
    }

    /**
     * Hook for connect status "101" from onError; empty here.
     */
    protected void onConnectRetry() {
    }

    /**
     * null here; initListeners, the user card and the manage popup read it.
     */
    protected String getAnchorRid() {
        return null;
    }

    @Override
    public void onRoomReady() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_live_play_control_layout;
    }

    @Override
    public void onDanmuReceived(DanmuBase.DanmuData danmu) {
    }

    @Override
    public void onResult(Result result) {
    }

    @Override
    public void updateFansMedal(FansMedalBean medal) {
    }

    @Override
    public void showFansMedalList(FansMedalListBean list) {
    }

    public void onActivityPair(OnActivityPairInfo item) {
    }

    protected void onFirstFlower(OnSendFirstFlowerBean item) {
    }

    public void onPkInfo(PKInfoBean status) {
    }

    public void onPkgGift(PkgGiftBean gift) {
    }

    public void onRankInfo(RankInfoBean rank) {
    }

    public void onPlatformAnimation(PlatformAnimationBean animation) {
    }

    protected void showRoomTo(String userType, String uid) {
    }

    @Override
    public void onJsonEvent(JSONObject data) {
    }

    @Override
    public boolean onScrollRatio(float ratio) {
        return false;
    }

    @Override
    public void showFansMedal(FansMedalBean medal) {
    }

    public void onRoomConfig(LiveRoomConfig config) {
    }

    public void setBoxList(List<LiveBoxBean> boxes) {
    }

    public void setCoinCount(int coinCount) {
    }

    @Override
    public void removeFansMedal(FansMedalBean medal) {
    }

    public void setBoxEvents(List<LiveBoxBean> boxes) {
    }

    public void setBoxHistory(List<LiveBoxBean> boxes) {
    }

    /**
     * Called from initData and resetRoomState with isPrivateRoom.
     */
    protected void onPrivateModeChanged(boolean isPrivate) {
    }

    @Override
    public void onLiveStatus(JSONObject data) {
    }

    @Override
    protected void initWidgets() {
    }

    /**
     * Called with false while the keyboard shows and true when it hides or the panel closes.
     */
    protected void updateChatVisibility(boolean visible) {
    }

    /**
     * false here; it sets the chat fragment mode, the isNew flags and whether notice taps switch
     * rooms.
     */
    protected boolean isAnchorRoom() {
        return false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUnreadCountEvent event) {
    }

    protected void onLeaveRoom() {
    }

    /**
     * Handles taps from chat lines: user cards, half-sheet danmu pages and the quick reply
     * shortcut.
     */
    class DanmuListener implements DanmuActionListener {
        @Override
        public void onShare(String nickName, String uid, String headPic, String type) {
            try {
                // User type is "2" for the anchor, "3" for a listed admin, else "1"; chat types
                // "6" and "7" override it.
                String userType = uid.equals(roomInfo.moderator.id) ? "2" : adminUids.contains(uid) ? "3" : "1";
                if (!TextUtils.isEmpty(type) && (type.equals("6") || type.equals("7"))) {
                    userType = type;
                }
                if (TextUtils.isEmpty(nickName)) {
                    showUserCard(null, userType, uid, headPic);
                } else {
                    // Nicknames may carry HTML, so only the plain text is shown.
                    showUserCard(Html.fromHtml(nickName).toString(), userType, uid, headPic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShowDanmu(String url) {
            showHalfWebDialog(url, 4);
        }

        @Override
        public void onLike(String uid) {
            activity.finish();
        }

        @Override
        public void onDismiss() {
            Logger.debug(TAG2, "\u70b9\u51fb\u5185\u90e8");
            OperationHelper.build().onEvent("Click_QuickReplyButton_InPublicScreen");
            // Opens the input row, then clicks quick speak so its panel opens.
            showGroupChatPanel();
            quickSpeakText.performClick();
        }

        @Override
        public void onComment(String uid) {
        }
    }

    public class GiftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(ChatApp.appContext, "ClickPresentButton");
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", anchorParams.get("rid"));
            // Ignored until room info has arrived.
            if (roomInfo == null) {
                return;
            }
            // Closes the sheet only when it and the emoji panel are both up; otherwise it opens
            // it, hides menu and exit and refreshes the balance.
            if (giftDialog.isShowing() && emojiPanel.getVisibility() == View.VISIBLE) {
                giftDialog.dismiss();
            } else {
                showGiftDialog();
                bottomMenuLayout.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.GONE);
                giftPanel.balance = UserInfoConfig.getInstance().coin;
                giftPanel.balanceText.setText(giftPanel.balance);
                giftPanel.cancelBonusToast();
            }
        }
    }

    private class BarrageCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                MobclickAgent.onEvent(ChatApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(ChatApp.appContext, "clickCloseBarrage");
            }
            // The hint only changes outside reply mode (target "0"), so a reply hint stays.
            if ("0".equals(barrageSender.getSendTarget())) {
                if (isChecked) {
                    if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                        messageInput.setHint(roomExtraInfo.barrageTxt);
                    } else {
                        messageInput.setHint(R.string.live_input_danmu_tip);
                    }
                } else {
                    messageInput.setHint(R.string.live_chat_hint);
                }
            }
        }
    }

    private class SendMessageListener implements View.OnClickListener {
        private static final String DEFAULT_TARGET = "0";
        private String sendTarget = "0";

        private String getSendTarget() {
            return sendTarget;
        }

        private void setSendTarget(String sendTarget) {
            this.sendTarget = sendTarget;
        }

        @Override
        public void onClick(View v) {
            sendMessage(messageInput.getText().toString(), true, getSendTarget());
        }

        public void sendMessage(String message, boolean doReset, String toUid) {
            // Needs login and a network; with phone binding required and no phone on record, only
            // barrage mode may send.
            if (!AppLocalConfig.getInstance().isLogin) {
                LoginHelper.login(activity,
                        "\u5728\u516c\u804a\u5927\u5385\u53d1\u8a00\u9700\u8981\u767b\u5f55\uff0c\u8bf7\u767b\u5f55",
                        Constants.REQUEST_CODE_LOGIN);
                return;
            }
            if (isNetworkUnavailable()) {
                return;
            }
            if (AppConfig.getInstance().bindMobile && !UserInfoConfig.getInstance().recordMobile
                    && !inputTypeToggle.isChecked()) {
                return;
            }
            if (inputTypeToggle.isChecked()) {
                // Barrage mode sends barrage only when the room allows it, otherwise plain chat.
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    webSocketManager.sendBarrage(toUid, message);
                } else {
                    webSocketManager.sendChat(toUid, message);
                }
                if (roomInfo != null) {
                    OperationHelper.build().onEvent("SendBulletMessageInBroadcastRoom", roomInfo.id);
                }
            } else {
                if (roomInfo != null && roomInfo.id != null) {
                    OperationHelper.build().onEvent("SendMessageInBroadcastRoom", roomInfo.id);
                }
                webSocketManager.sendChat(toUid, message, false);
            }
            // doReset clears the input and clicks the clear button, which also ends reply mode.
            if (doReset) {
                messageInput.setText("");
                clearMessageButton.performClick();
            }
        }
    }

    private class JsonTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                JSONObject tag = (JSONObject) v.getTag();
                clickHeadInBarrage(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BarrageResetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ends reply mode: target back to "0", clear button hidden, hint restored for the
            // current mode.
            barrageSender.setSendTarget("0");
            clearMessageButton.setVisibility(View.GONE);
            if (inputTypeToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    messageInput.setHint(roomExtraInfo.barrageTxt);
                } else {
                    messageInput.setHint(R.string.live_input_danmu_tip);
                }
            } else {
                messageInput.setHint(R.string.live_chat_hint);
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.TouchCallback {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the chat list closes panels; returning false leaves the touch unconsumed.
            panelSwitchHelper.hidePanelAndKeyboard();
            return false;
        }
    }

    /**
     * Bridge from a web dialog's page back to this screen: close, balance and package refresh, and
     * closing the gift sheet.
     */
    private class WebBridgeCallback extends JsBridgeCallback {
        private DialogFragment dialog;

        public WebBridgeCallback(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClose() {
            dialog.dismiss();
        }

        @Override
        public void onCoinChanged(int cost) {
            Logger.info(TAG2, "onCoinChanged : " + cost);
            giftPanel.deductBalance(cost);
        }

        @Override
        public void onRefreshPackage(int groupId) {
            Logger.info(TAG2, "\u76f4\u64ad\u95f4\u51c6\u5907\u5237\u65b0\u80cc\u5305\u4e86");
            giftPanel.onBalanceChanged(anchorParams.get("rid"));
        }

        @Override
        public void onRefreshCoin(@NonNull String balance) {
            Logger.info(TAG2, "refreshCoin : " + balance);
            giftPanel.setBalance(balance);
        }

        @Override
        public void onShowGift(boolean showGift, String groupId, String giftId) {
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
            panelSwitchHelper.hidePanelAndKeyboard();
        }

        @Override
        public void onStatusChanged(int status) {
            // Status 2 reloads the package data.
            if (status == 2) {
                onRefreshPackage(-1);
            }
        }
    }

    private class OneYuanFansTask implements Runnable {
        @Override
        public void run() {
            // Leaves pendingOneYuanFans set while a half sheet or the share dialog is up;
            // ShareDismissListener posts the task again on the next dismiss.
            if (halfWebDialog != null && halfWebDialog.isShowing()) {
                pendingOneYuanFans = true;
                return;
            }
            if (shareDialog != null && shareDialog.isShown()) {
                pendingOneYuanFans = true;
                return;
            }
            pendingOneYuanFans = false;
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }
        }
    }

    private class ShareDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clears the share dialog's state, then retries a pending one-yuan task.
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (shareDialog != null) {
                    shareDialog.clearDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pendingOneYuanFans && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }
    }

    /**
     * Marker event; posting it stops the socket and presenter messages of every registered live
     * screen.
     */
    public static class StopLiveEvent {
    }

    // Room events that the watch screen and the anchor's screen handle alike.
    @Override
    public void onConnectStatus(String status) {
        chatFragment.addMessage(chatFragment.formatTipMessage(status));
    }

    @Override
    public void onNewHotRank(JSONObject rank) {
        // Any new hot rank triggers a fresh hot-status request.
        fetchHotStatus();
    }

    @Override
    public void onNewBox(List<LiveBoxBean> boxes) {
        // New and expired boxes go to the hooks setBoxEvents and setBoxHistory, which are empty
        // here.
        setBoxEvents(boxes);
    }

    @Override
    public void onBoxExpire(List<LiveBoxBean> boxes) {
        setBoxHistory(boxes);
    }

    @Override
    public void onSendFlower() {
    }

    @Override
    public void onNewBulletBarrage(JSONObject barrage) {
    }

    @Override
    public void onActBulletBarrage(DanmuBase.ActBarrage barrage) {
    }

    @Override
    public void onMessageCardActive(JSONObject card) {
    }

    @Override
    public void setShowOnlineUser(boolean showOnlineUser) {
    }
}
