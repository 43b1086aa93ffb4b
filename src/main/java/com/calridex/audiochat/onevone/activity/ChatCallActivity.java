package com.calridex.audiochat.onevone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.api.CallInfoApi;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.event.ShowFloatingViewEvent;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment683;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.Person;
import com.calridex.audiochat.onevone.models.VideoCallState;
import com.calridex.audiochat.onevone.models.VideoCallStates;
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Result;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.util.UiUtils;

/**
 * The page of a one-to-one call. EXTRA_TYPE picks its first screen: 1 a call that already runs
 * (back from the floating window or resumed), 2 the caller's ringing screen, 3 the callee's
 * incoming screen, 4 a call accepted elsewhere that starts running at once. The page follows the
 * call's signals: an accepted call turns into the running screen, a refused or cancelled call
 * closes the page, and the end of a running call closes it through the running screen.
 */
@Route(path = "/call123/ChatCallActivity")
public class ChatCallActivity extends BaseMFragmentActivity {
    private static final String TAG = "ChatCallActivity";

    public static final int TYPE_IN_CALL = 1;
    public static final int TYPE_CALL_OUT = 2;
    public static final int TYPE_INCOMING = 3;
    public static final int TYPE_ACCEPTED = 4;

    /**
     * The peer of the current call, loaded when the page opens. The call screens show it.
     */
    public static final MutableLiveData<Person> personData = new MutableLiveData<>();

    public static LiveData<Person> getPersonLiveData() {
        return personData;
    }

    private String uid;
    private int type;
    private boolean videoCall;
    private int roomId;
    private long startTime;
    private boolean isFrom;
    private long price;
    private String source;
    private VideoCallViewModel viewModel;
    private Disposable userInfoDisposable;
    private boolean running;

    /**
     * A call accepted on another page (video speed dating): the page opens on the running call.
     */
    public static void start(Context context, String uid, int type, int callId, boolean isFrom, boolean isVideo,
                             AcceptCallResult data) {
        Intent intent = newIntent(context, uid, type, isVideo);
        intent.putExtra(CallExtras.EXTRA_ROOM_ID, callId);
        intent.putExtra(CallExtras.EXTRA_IS_FROM, isFrom);
        intent.putExtra(CallExtras.EXTRA_ACCEPT_CALL_RESULT, data);
        context.startActivity(intent);
    }

    /**
     * A call that rings: the caller's screen for type 2, the callee's for type 3.
     */
    public static void start(Context context, String uid, int type, boolean isVideo, int rtcType, int vipLevel,
                             int mbId, long fee) {
        Intent intent = newIntent(context, uid, type, isVideo);
        intent.putExtra(CallExtras.EXTRA_VIP_LEVEL, vipLevel);
        intent.putExtra(CallExtras.EXTRA_MBID, mbId);
        intent.putExtra(CallExtras.EXTRA_PRICE, fee);
        context.startActivity(intent);
    }

    public static void startIncomingCall(Context context, String uid, int type, boolean isVideo, int rtcType,
                                         int vipLevel, int mbId, long fee) {
        start(context, uid, type, isVideo, rtcType, vipLevel, mbId, fee);
    }

    /**
     * An incoming call from a source such as "auto" (automatic match).
     */
    public static void startIncomingCallWithSource(Context context, String uid, int type, boolean isVideo,
                                                   int vipLevel, int mbId, long fee, String source) {
        Intent intent = newIntent(context, uid, type, isVideo);
        intent.putExtra(CallExtras.EXTRA_VIP_LEVEL, vipLevel);
        intent.putExtra(CallExtras.EXTRA_MBID, mbId);
        intent.putExtra(CallExtras.EXTRA_PRICE, fee);
        intent.putExtra(CallExtras.EXTRA_SOURCE, source);
        context.startActivity(intent);
    }

    /**
     * A call that already runs; duration is how long it has run, in seconds.
     */
    public static void startInCall(Context context, String uid, int type, int roomId, long duration, boolean isFrom,
                                   boolean isVideo) {
        Intent intent = newIntent(context, uid, type, isVideo);
        intent.putExtra(CallExtras.EXTRA_ROOM_ID, roomId);
        intent.putExtra(CallExtras.EXTRA_START_TIME, duration);
        intent.putExtra(CallExtras.EXTRA_IS_FROM, isFrom);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, String uid, int type, boolean isVideo) {
        Intent intent = new Intent(context, ChatCallActivity.class);
        intent.putExtra(CallExtras.EXTRA_UID, uid);
        intent.putExtra(CallExtras.EXTRA_TYPE, type);
        intent.putExtra(CallExtras.EXTRA_VIDEO_CALL, isVideo);
        // Started from services and the application context as well as from pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_call;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        CallManager.getInstance().setCallShowing(true);
        Intent intent = getIntent();
        uid = intent.getStringExtra(CallExtras.EXTRA_UID);
        type = intent.getIntExtra(CallExtras.EXTRA_TYPE, TYPE_IN_CALL);
        videoCall = intent.getBooleanExtra(CallExtras.EXTRA_VIDEO_CALL, false);
        roomId = intent.getIntExtra(CallExtras.EXTRA_ROOM_ID, CallManager.getInstance().logId);
        startTime = intent.getLongExtra(CallExtras.EXTRA_START_TIME, 0L);
        isFrom = intent.getBooleanExtra(CallExtras.EXTRA_IS_FROM, false);
        price = intent.getLongExtra(CallExtras.EXTRA_PRICE, 0L);
        source = intent.getStringExtra(CallExtras.EXTRA_SOURCE);
        CallManager.getInstance().setVideoCall(videoCall);

        viewModel = new ViewModelProvider(this).get(VideoCallViewModel.class);
        // The small-window button of a running call hands the call to the floating window.
        viewModel.getSmallCallViewState().observe(this, small -> {
            if (small != null && small) {
                showFloatingWindow();
            }
        });
        // This call's peer, blank until loadPeer fills it in; the call screens' observers take a
        // person, never null, and must not see the last call's peer.
        Person blank = new Person();
        blank.uid = uid;
        personData.setValue(blank);
        registerCallSignals();
        loadPeer();

        if (savedInstanceState != null) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fyCall);
            running = current instanceof VideoCallRunningFragment || current instanceof CallingFragment;
            return;
        }
        AcceptCallResult accepted = intent.getParcelableExtra(CallExtras.EXTRA_ACCEPT_CALL_RESULT);
        if (type == TYPE_ACCEPTED) {
            // Both sides of a call meet in the room of the call's log id.
            if (accepted != null && accepted.data != null && accepted.data.logId != 0) {
                roomId = accepted.data.logId;
            }
            showRunning();
            return;
        }
        VideoCallState state = VideoCallStates.INSTANCE.of(type);
        if (state == VideoCallState.OUTGOING) {
            showFragment(CallUpFragment.Companion.newInstance(uid == null ? "" : uid, price));
        } else if (state == VideoCallState.INCOMING) {
            showFragment(newIncomingFragment());
        } else {
            viewModel.setCallRunning(true);
            showRunning();
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    private Fragment newIncomingFragment() {
        String peer = uid == null ? "" : uid;
        if (!videoCall) {
            return IncomingFragment.Companion.newInstance(peer, price);
        }
        if (!TextUtils.isEmpty(source)) {
            return VideoCallIncomingFragment683.Companion.newInstance(peer, price, source);
        }
        return VideoCallIncomingFragment.Companion.newInstance(peer, price);
    }

    /**
     * Turns the page into the running call. Only once per page.
     */
    private void showRunning() {
        if (running) {
            return;
        }
        running = true;
        String peer = uid == null ? "" : uid;
        Person person = personData.getValue();
        String name = person == null ? null : person.nickname;
        String headPic = person == null ? null : person.headPic;
        if (videoCall) {
            showFragment(VideoCallRunningFragment.Companion.newInstance(peer, name, headPic, roomId, startTime, isFrom, source));
        } else {
            showFragment(CallingFragment.Companion.newInstance(peer, name, headPic, roomId, startTime, isFrom));
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fyCall, fragment)
                .commitAllowingStateLoss();
    }

    private void loadPeer() {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        userInfoDisposable = CallInfoApi.getInstance()
                .getUserInfo(uid, videoCall ? OVORequestCallModel.VIDEO_CALL : OVORequestCallModel.AUDIO_CALL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPeerLoaded, e -> Logger.warn(TAG, "getUserInfo failed: " + e.getMessage()));
    }

    private void onPeerLoaded(Person person) {
        personData.setValue(person);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fyCall);
        if (current instanceof IncomingFragment) {
            ((IncomingFragment) current).initUser(person.nickname == null ? "" : person.nickname,
                    person.headPic == null ? "" : person.headPic);
        } else if (current instanceof CallUpFragment) {
            ((CallUpFragment) current).initUser(person);
        }
    }

    /**
     * The answers of the call server to this call. The running call's end is followed by the
     * call manager and the running screen.
     */
    private void registerCallSignals() {
        // "onAcceptCall": the callee's own accept went through; "acceptCall": the callee accepted
        // the caller's call.
        for (String cmd : new String[]{"onAcceptCall", "acceptCall"}) {
            MessageCenter.getInstance().register(new MessageHandler<AcceptCallResult>(AcceptCallResult.class) {
                @Override
                public void onMessage(Message message, AcceptCallResult result) {
                    onAccepted(result);
                }
            }, cmd, this);
        }
        // The callee refused (told to the caller) or the caller gave up (told to the callee).
        registerUnansweredEnd("refuseCall", true);
        registerUnansweredEnd("cancelCall", true);
        // This side's own refusal or cancel went through.
        registerUnansweredEnd("onRefuseCall", false);
        registerUnansweredEnd("onCancelCall", false);
    }

    /**
     * A call that ends before it was answered closes the page; told says whether the other side
     * ended it, which is shown.
     */
    private void registerUnansweredEnd(String cmd, boolean told) {
        MessageCenter.getInstance().register(new MessageHandler<Result>(Result.class) {
            @Override
            public void onMessage(Message message, Result result) {
                if (running || isFinishing()) {
                    return;
                }
                if (told) {
                    UiUtils.showToast(getString(videoCall ? R.string.video_call_msg_cancle_by_other
                            : R.string.call_msg_cancle_by_other));
                }
                finish();
            }
        }, cmd, this);
    }

    private void onAccepted(AcceptCallResult cmd) {
        if (cmd == null || !"0".equals(cmd.errno) || isFinishing()) {
            return;
        }
        if (cmd.data != null) {
            roomId = cmd.data.logId;
            CallManager.getInstance().logId = cmd.data.logId;
        }
        showRunning();
    }

    /**
     * The call goes on in the floating window and this page closes.
     */
    private void showFloatingWindow() {
        if (!CallManager.getInstance().isInRoom()) {
            return;
        }
        // The floating window marks the call as kept alive, so closing the page does not end it.
        EventBus.getDefault().post(new ShowFloatingViewEvent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // A running call goes to the floating window; the ringing screens are left by hanging up.
        if (running) {
            viewModel.smallCallView();
        }
    }

    @Override
    protected void onDestroy() {
        MessageCenter.getInstance().unregister(this);
        if (userInfoDisposable != null) {
            userInfoDisposable.dispose();
        }
        CallManager.getInstance().setCallShowing(false);
        super.onDestroy();
    }
}
