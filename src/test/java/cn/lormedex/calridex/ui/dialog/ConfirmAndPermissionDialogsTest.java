package cn.lormedex.calridex.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.event.OnServiceActivityEvent;
import com.lormedex.calridex.response.LoginResponse;
import com.llanyu.yll.testing.StandInApp;
import com.sdk.xmwebviewsdk.interf.OnComfirmDialogClickListener;
import com.sdk.xmwebviewsdk.view.dialog.PermissionDescDialog;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;

/** The confirm dialog and the permission dialog show their texts and answer through their callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAndPermissionDialogsTest {

    private final List<String> answers = new ArrayList<>();

    /** The class of the next screen started (the router starts it from its own thread). */
    private static String started(Application app) throws InterruptedException {
        StandInApp.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        // the tap guard keeps the last tap's time in a static field: start as a fresh process does
        java.lang.reflect.Field lastTap = UiUtils.class.getDeclaredField("mLastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    @Test
    public void confirmDialogAnswersByButtonAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialogs.showConfirmDialog(activity, "Delete", "Delete this photo?", "Delete", "Keep",
                true, true, new DialogCallback() {
                    @Override public void onPositive() { answers.add("positive"); }
                    @Override public void onNegative() { answers.add("negative"); }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = dialog.findViewById(com.gj.basemodule.R.id.core_dialog_negative);
        assertEquals("Delete", confirm.getText().toString());
        assertEquals("Delete this photo?",
                ((TextView) dialog.findViewById(com.gj.basemodule.R.id.core_dialog_message)).getText().toString());

        confirm.performClick();
        assertEquals(List.of("positive"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionDialogShowsWhyAndAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDescDialog dialog = new PermissionDescDialog(activity, "Camera", "To take your profile photo",
                new OnComfirmDialogClickListener() {
                    @Override public void onLeftClick(Dialog d) { answers.add("cancel"); }
                    @Override public void onRightClick(Dialog d) { answers.add("allow"); }
                });
        dialog.show();
        assertEquals("To take your profile photo", ((TextView) dialog.findViewById(
                com.sdk.xmwebviewsdk.R.id.tv_desc_PermissionDescDialog)).getText().toString());
        dialog.findViewById(com.sdk.xmwebviewsdk.R.id.bt_comfirm_PermissionDescDialog).performClick();
        dialog.findViewById(com.sdk.xmwebviewsdk.R.id.bt_cancel_PermissionDescDialog).performClick();
        assertEquals(List.of("allow", "cancel"), answers);
    }

    /**
     * The real-person prompts open the verification: the app's own screen, or, when the server's
     * plan 2 asks for it and the user is not yet verified, the verification web page.
     */
    @Test
    public void realPersonPromptsOpenTheVerification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.startRouter();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialogs.showAuditRealPersonDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.core_dialog_positive).performClick();
        assertEquals(RealVerifyActivity.class.getName(), started(app));

        MFConfig.getInstance().rpCheckPlan = 2;
        UserInfoConfig.getInstance().isTPAuth = 0;
        try {
            CommonDialogs.showRealPersonImageDialog(activity);
            Dialog prompt = ShadowDialog.getLatestDialog();
            prompt.findViewById(com.llanyu.yll.R.id.tvGoRealPersonAuth).performClick();
            assertEquals(UrlActivity.class.getName(), started(app));
            assertFalse(prompt.isShowing());
        } finally {
            MFConfig.getInstance().rpCheckPlan = 1;
        }
    }

    @Subscribe
    public void onService(OnServiceActivityEvent event) {
        answers.add("service " + event.getBean().uid);
    }

    /** A blocked account is told why (or the general reminder) and can reach customer service. */
    @Test
    public void blockedUserDialogLeadsToCustomerService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginResponse.BlockUserInfoDTO blocked = new com.google.gson.Gson().fromJson(
                "{\"uid\":\"1001\",\"reason\":\"\"}", LoginResponse.BlockUserInfoDTO.class);
        EventBus.getDefault().register(this);
        try {
            CommonDialogs.showBlockedUserDialog(activity, blocked);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(com.llanyu.yll.R.string.title_reminder_content),
                    ((TextView) dialog.findViewById(com.gj.basemodule.R.id.core_dialog_message)).getText().toString());
            TextView contact = dialog.findViewById(com.gj.basemodule.R.id.core_dialog_positive);
            assertEquals(activity.getString(com.llanyu.yll.R.string.contact_cust), contact.getText().toString());
            contact.performClick();
            assertEquals(List.of("service 1001"), answers);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The prompts before an operation lead to what is missing: the voice prompt, with its
     * recommendation highlighted, to recording a voice; the profile prompt to editing the profile.
     */
    @Test
    public void profilePromptsLeadToRecordingAndEditing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.startRouter();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialogs.showVoiceUploadDialog(activity);
        Dialog voice = ShadowDialog.getLatestDialog();
        CharSequence text = ((TextView) voice.findViewById(com.gj.basemodule.R.id.core_dialog_message)).getText();
        assertEquals(1, ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class).length);
        voice.findViewById(com.gj.basemodule.R.id.core_dialog_negative).performClick();
        assertEquals(RecordVoiceActivity.class.getName(), started(app));

        CommonDialogs.showEditUserInfoDialog(activity, "Add a head picture first");
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.core_dialog_positive).performClick();
        assertEquals(EditUserInfoActivity.class.getName(), started(app));
    }
}
