/*
 * Opens the one-to-one chat screen and builds it. Every static entry point ends in intent(), which
 * packs the user's id, nickname, avatar, gift flag, from-call flag, system id and type as extras.
 * The longer overloads add the call extras, and startAction also adds the text to send. onCreate
 * passes the whole extras bundle as the arguments of RongConversationFragment and adds the
 * gift-play fragment to the same container after it, so the chat fragment reads its settings under
 * the EXTRA_ keys below.
 */
package com.gj.rong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.gift.RongConversationGiftPlayFragment;

/**
 * The one-to-one chat with a user: hosts the chat fragment for the user the intent names, and over
 * it the chat's gift effects.
 */
public class RongConversationActivity extends FragmentActivity {

    /**
     * These keys name both the intent extras and the chat fragment's arguments, since onCreate
     * hands the extras on unchanged; renaming one breaks whichever side still looks up the old
     * name.
     */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_HEAD_PIC = "headPic";
    public static final String EXTRA_IS_GIFT = "isGift";
    public static final String EXTRA_FROM_CALL = "fromCall";
    public static final String EXTRA_SYSTEM_ID = "systemId";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_SHOW_CANCEL_DIALOG = "showCancelDialog";
    public static final String EXTRA_CANCEL_CONTENT = "cancelContent";
    public static final String EXTRA_CALL_TYPE = "callType";
    public static final String EXTRA_SEND_CONTENT = "sendContent";

    public static void start(Context context, String uid, String nickname, String headPic, boolean isGift) {
        // The shortest form passes on not-from-call, system id 2 and type "1" as they stand.
        start(context, uid, nickname, headPic, isGift, false, 2, "1");
    }

    public static void start(Context context, String uid, String nickname, String headPic, boolean isGift,
                             boolean fromCall, int systemId, String type) {
        // Fills the call extras with no dialog, an empty cancel text and call type -1, so every
        // launch through start carries all of them.
        start(context, uid, nickname, headPic, isGift, fromCall, systemId, type, false, "", -1);
    }

    public static void start(Context context, String uid, String nickname, String headPic, boolean isGift,
                             boolean fromCall, int systemId, String type, boolean showCancelDialog,
                             String cancelContent, int callType) {
        context.startActivity(intent(context, uid, nickname, headPic, isGift, fromCall, systemId, type)
                .putExtra(EXTRA_SHOW_CANCEL_DIALOG, showCancelDialog)
                .putExtra(EXTRA_CANCEL_CONTENT, cancelContent)
                .putExtra(EXTRA_CALL_TYPE, callType));
    }

    /**
     * A null user starts nothing and gives no sign of it; startWithUser and open inherit this.
     */
    public static void start(Context context, IMUserInfo user, boolean isGift, boolean fromCall) {
        if (user == null) {
            return;
        }
        // The user's type is turned into its string form to fit the String type extra.
        start(context, user.uid, user.nickname, user.headPic, isGift, fromCall, user.systemId, String.valueOf(user.type));
    }

    /**
     * startWithUser and open are plain aliases of start(context, user, ...), with the same null
     * handling.
     */
    public static void startWithUser(Context context, IMUserInfo user, boolean isGift, boolean fromCall) {
        start(context, user, isGift, fromCall);
    }

    public static void open(Context context, IMUserInfo user, boolean isGift, boolean fromCall) {
        start(context, user, isGift, fromCall);
    }

    /**
     * startConversation and startWithCallInfo forward unchanged to the eight- and eleven-argument
     * start.
     */
    public static void startConversation(Context context, String uid, String nickname, String headPic, boolean isGift,
                                         boolean fromCall, int systemId, String type) {
        start(context, uid, nickname, headPic, isGift, fromCall, systemId, type);
    }

    public static void startWithCallInfo(Context context, String uid, String nickname, String headPic, boolean isGift,
                                         boolean fromCall, int systemId, String type, boolean showCancelDialog,
                                         String cancelContent, int callType) {
        start(context, uid, nickname, headPic, isGift, fromCall, systemId, type, showCancelDialog, cancelContent, callType);
    }

    /**
     * Opens the chat and sends the given text in it at once (an invitation, for example).
     */
    public static void startAction(Context context, String uid, String nickname, String headPic, boolean isGift,
                                   boolean fromCall, int systemId, String type, String sendContent,
                                   boolean showCancelDialog, String cancelContent, int callType) {
        // Builds its own intent instead of going through start, because only here is
        // EXTRA_SEND_CONTENT added; the other call extras are set as in the long start.
        context.startActivity(intent(context, uid, nickname, headPic, isGift, fromCall, systemId, type)
                .putExtra(EXTRA_SEND_CONTENT, sendContent)
                .putExtra(EXTRA_SHOW_CANCEL_DIALOG, showCancelDialog)
                .putExtra(EXTRA_CANCEL_CONTENT, cancelContent)
                .putExtra(EXTRA_CALL_TYPE, callType));
    }

    private static Intent intent(Context context, String uid, String nickname, String headPic, boolean isGift,
                                 boolean fromCall, int systemId, String type) {
        Intent intent = new Intent(context, RongConversationActivity.class)
                .putExtra(EXTRA_UID, uid)
                .putExtra(EXTRA_NICKNAME, nickname)
                .putExtra(EXTRA_HEAD_PIC, headPic)
                .putExtra(EXTRA_IS_GIFT, isGift)
                .putExtra(EXTRA_FROM_CALL, fromCall)
                .putExtra(EXTRA_SYSTEM_ID, systemId)
                .putExtra(EXTRA_TYPE, type);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws; from an activity the chat
        // joins that activity's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_activity_conversation);
        // Only on a fresh start: after recreation the fragment manager restores both fragments
        // itself, and adding them again would stack a second chat and gift layer.
        if (savedInstanceState == null) {
            Fragment fragment = new RongConversationFragment();
            // If the intent has no extras, the fragment gets no arguments at all.
            fragment.setArguments(getIntent().getExtras());
            // Both fragments go into one container, and the gift fragment is added second so its
            // views lie above the chat. commitNow applies the transaction before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rong_conversation_container, fragment)
                    .add(R.id.rong_conversation_container, RongConversationGiftPlayFragment.newInstance())
                    .commitNow();
        }
    }
}
