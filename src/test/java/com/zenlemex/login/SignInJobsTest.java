/*
 * Each test gets a fresh StandInServer on a free port, made the app's domain, plus the start-up
 * the Application runs, repeated in setUp. It then builds one screen at a time, kept in controller
 * and activity. Most tests fill fields, tap, and wait with StandInApp.runUntil until the server's
 * store shows the effect (LoginArea.lastCode for a sent code) or the screen finishes. They then
 * check the toast, the result code and the account's profile in the store. signInByPhone reuses
 * the SMS flow, so later tests start from a signed-in user. tearDown stops the server and clears
 * two system properties.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.utils.ObjectCache;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.login.activitys.GetBackPwdActivity;
import com.zenlemex.login.activitys.InitUserInfoActivity683;
import com.zenlemex.login.activitys.Login2Activity;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.activitys.PhoneLoginActivity;
import com.zenlemex.login.activitys.Register1Activity;
import com.zenlemex.login.activitys.Register2Activity;
import com.zenlemex.login.common.NetEaseUtil;
import com.zenlemex.login.model.MFConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Sign-in by account and password, and by phone and SMS code: the screen asks the stand-in server for a code, signs in with it,
 * loads the user and closes with RESULT_OK; an empty or wrong code is refused with a message. The
 * password reset sets a new password for the number that got the code; registration checks the code,
 * then makes the account with the password. A signed-in user binds another number and fills in the
 * new-user profile (the sending notice closes). A WeChat sign-in from the login screen waits for the
 * agreement, and without WeChat on the phone it ends with the hint. A screen that opens the login for
 * its result opens it in its own task, so the result comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * The number used for code requests and for the accounts the tests create.
     */
    private static final String PHONE = "13800138000";
    private StandInServer server;
    /**
     * The controller that built the current activity; each test reassigns both.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        Logger.initIfNeeded("SignInJobsTest");
        server = StandInServer.start(0).useAsAppDomain();
        AppLocalConfig.getInstance().setDomain(server.domain());
        // Runs after setDomain, so whatever it resets sees the server's domain.
        Consts.resetDomain();
        // as the Application does at start: its context, the HTTP client with its cookie jar, the
        // anti-cheat SDK (its token goes with the sign-in) and the public key
        BaseApp.appContext = app;
        // Reads Consts.BASE_URL_SERVER after the reset above, so the value passed is the one the
        // reset left.
        HttpManager.getInstance().init(app, Consts.BASE_URL_SERVER, false);
        NetEaseUtil.INSTANCE.init(app);
        AppConfig.getInstance().init(app);
        UserInfoConfig.getInstance().init(app);
        MFConfig.getInstance().init(app);
        // Loads the PEM public key bundled as a raw resource, strips its BEGIN and END marker
        // lines, trims the ends, and caches the body under public_key. try-with-resources closes
        // the stream even if reading fails.
        try (InputStream in = app.getResources().openRawResource(com.llanyu.yll.R.raw.public_key)) {
            String key = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim();
            ObjectCache.put("public_key", key);
        }
    }

    /**
     * Builds PhoneLoginActivity fresh, with no intent extras.
     */
    private void openPhoneLogin() {
        controller = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears chatapp.domain and chatapp.scheme, so neither carries into the next test in the
        // same JVM.
        System.clearProperty("chatapp.domain");
        System.clearProperty("chatapp.scheme");
    }

    /**
     * Types PHONE into the number field, taps get-code, and waits until the store has a code
     * recorded for that number. The phone-login and first registration screens share these
     * register1 ids, so both use it.
     */
    private void askForCode() throws InterruptedException {
        ((EditText) activity.findViewById(R2.id.register1_et_mobile_phone)).setText(PHONE);
        activity.findViewById(R2.id.register1_btn_get_vcode).performClick();
        StandInApp.runUntil(() -> LoginArea.lastCode(server.store(), PHONE) != null);
    }

    @Test
    public void aNewUserSignsInWithTheSmsCode() throws Exception {
        openPhoneLogin();
        askForCode();
        // Read back from the store, as the user would read it from the SMS.
        String code = LoginArea.lastCode(server.store(), PHONE);
        assertNotNull(code);

        ((EditText) activity.findViewById(R2.id.register1_et_verify_code)).setText(code);
        activity.findViewById(R2.id.register1_btn_next_step).performClick();
        // On success the screen finishes itself.
        StandInApp.runUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R2.string.login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppLocalConfig.getInstance().getLoginState());
        // The uid cookie the server set matches the id saved in UserInfoConfig, so both sides
        // agree on the user.
        assertEquals(HttpManager.getInstance().getCookie("uid"), UserInfoConfig.getInstance().id);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyOrWrongCodeIsRefused() throws Exception {
        openPhoneLogin();
        askForCode();
        String code = LoginArea.lastCode(server.store(), PHONE);
        EditText codeInput = activity.findViewById(R2.id.register1_et_verify_code);

        // First tap, with the code field still empty.
        activity.findViewById(R2.id.register1_btn_next_step).performClick();
        String emptyMessage = activity.getString(R2.string.please_input_verify_code);
        assertEquals(emptyMessage, ShadowToast.getTextOfLatestToast());

        // A four-digit code that differs from the real one: 1111 when the real one is 0000,
        // otherwise 0000.
        codeInput.setText(code.equals("0000") ? "1111" : "0000");
        Thread.sleep(700); // the button drops taps within 600 ms of the one before
        activity.findViewById(R2.id.register1_btn_next_step).performClick();
        // Waits for a toast other than the empty-code one, which is the answer to the second tap.
        StandInApp.runUntil(() -> !emptyMessage.equals(ShadowToast.getTextOfLatestToast()));

        // The wrong code gets its own message, and the screen stays open.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePasswordResetSetsTheNewPassword() throws Exception {
        // The account exists with an old password, so the reset has one to replace.
        Store.Account account = LoginArea.createAccount(server.store(), PHONE, "old-secret");
        controller = Robolectric.buildActivity(GetBackPwdActivity.class).setup();
        activity = controller.get();
        ((EditText) activity.findViewById(R.id.get_back_pwd_et_mobile_phone)).setText(PHONE);
        activity.findViewById(R.id.get_back_pwd_btn_get_vcode).performClick();
        // Waits until the reset code for PHONE is stored.
        StandInApp.runUntil(() -> LoginArea.lastCode(server.store(), PHONE) != null);

        ((EditText) activity.findViewById(R.id.get_back_pwd_et_verify_code)).setText(LoginArea.lastCode(server.store(), PHONE));
        ((EditText) activity.findViewById(R.id.get_back_pwd_et_new_pwd)).setText("new-secret");
        activity.findViewById(R.id.get_back_pwd_btn_submit).performClick();
        StandInApp.runUntil(activity::isFinishing);

        assertEquals(activity.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        // The stored profile now holds the new password, not the old one.
        assertEquals("new-secret", account.profile.get("password"));
    }

    @Test
    public void registrationWithTheCodeMakesTheAccount() throws Exception {
        // Register1Activity uses the register1 ids that askForCode fills in.
        controller = Robolectric.buildActivity(Register1Activity.class).setup();
        activity = controller.get();
        askForCode();
        ((EditText) activity.findViewById(R2.id.register1_et_verify_code)).setText(LoginArea.lastCode(server.store(), PHONE));
        activity.findViewById(R2.id.register1_btn_next_step).performClick();
        // Step one starts the next screen instead of finishing, so the wait is on a started
        // intent.
        StandInApp.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());
        // Built from the intent step one started, so it carries whatever step one put in it.
        controller = Robolectric.buildActivity(Register2Activity.class, next).setup();
        activity = controller.get();
        ((EditText) activity.findViewById(R2.id.register_et_password)).setText("secret1");
        activity.findViewById(R2.id.register_btn_next_step).performClick();
        StandInApp.runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Looks up the account by the id the app saved after registering; its password is the one
        // typed.
        assertEquals("secret1", server.store().account(Long.parseLong(UserInfoConfig.getInstance().id)).profile.get("password"));
    }

    @Test
    public void theAccountSignsInWithItsPasswordAndAWrongOneIsRefused() throws Exception {
        // The stored password is secret1; the first attempt types secret2.
        LoginArea.createAccount(server.store(), PHONE, "secret1");
        controller = Robolectric.buildActivity(Login2Activity.class).setup();
        activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_et_account)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.login_et_pwd)).setText("secret2");
        activity.findViewById(R.id.login_btn_login).performClick();
        // Waits for the first toast of this test, the answer to the wrong password.
        StandInApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.login_et_pwd)).setText("secret1");
        Thread.sleep(700); // the button drops taps within 600 ms of the one before
        activity.findViewById(R.id.login_btn_login).performClick();
        StandInApp.runUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void digitsPastElevenLeaveTheCursorAtTheEndOfThePhoneNumber() {
        // The same check on each of the three screens with a phone field; fields[i] is the number
        // field's id on screens[i].
        Class<?>[] screens = {PhoneLoginActivity.class, Register1Activity.class, GetBackPwdActivity.class};
        int[] fields = {R2.id.register1_et_mobile_phone, R2.id.register1_et_mobile_phone, R.id.get_back_pwd_et_mobile_phone};
        for (int i = 0; i < screens.length; i++) {
            controller = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            activity = controller.get();
            EditText phone = activity.findViewById(fields[i]);
            phone.setText(PHONE);
            // Cursor placed after the eleventh digit.
            phone.setSelection(PHONE.length());
            phone.getText().insert(phone.getSelectionStart(), "5"); // typed at the end

            // The twelfth digit is refused: the text stays the eleven digits, the cursor stays
            // after them, and the length hint is shown.
            assertEquals(PHONE, phone.getText().toString());
            assertEquals(PHONE.length(), phone.getSelectionStart());
            assertEquals(activity.getString(R.string.input_mobile_length), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Signs in through the SMS flow and returns the store account whose id the app saved as the
     * current user.
     */
    private Store.Account signInByPhone() throws Exception {
        openPhoneLogin();
        askForCode();
        ((EditText) activity.findViewById(R2.id.register1_et_verify_code)).setText(LoginArea.lastCode(server.store(), PHONE));
        activity.findViewById(R2.id.register1_btn_next_step).performClick();
        StandInApp.runUntil(activity::isFinishing);
        return server.store().account(Long.parseLong(UserInfoConfig.getInstance().id));
    }

    @Test
    public void aSignedInUserBindsAnotherPhone() throws Exception {
        Store.Account account = signInByPhone();
        String other = "13800138009";
        // Started with the type extra set to bind, the mode this test checks.
        controller = Robolectric.buildActivity(PhoneBindActivity.class, new Intent().putExtra("type", "bind")).setup();
        activity = controller.get();
        ((EditText) activity.findViewById(R2.id.et_mobile_phone)).setText(other);
        activity.findViewById(R2.id.btn_get_code).performClick();
        // Waits for the code sent to the other number, not to PHONE.
        StandInApp.runUntil(() -> LoginArea.lastCode(server.store(), other) != null);
        ((EditText) activity.findViewById(R2.id.et_verify_code)).setText(LoginArea.lastCode(server.store(), other));
        activity.findViewById(R2.id.btn_submit).performClick();
        StandInApp.runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both the server's profile and the local UserInfoConfig now hold the new number.
        assertEquals(other, account.profile.get("mobile"));
        assertEquals(other, UserInfoConfig.getInstance().mobile);
    }

    @Test
    public void theNewUserSetupSendsTheProfileAndAWomanNeedsAnAvatar() throws Exception {
        Store.Account account = signInByPhone();
        controller = Robolectric.buildActivity(InitUserInfoActivity683.class).setup();
        activity = controller.get();
        ((EditText) activity.findViewById(R.id.edtNickname)).setText("Tester");
        // Female picked first: without an avatar, confirm stays disabled.
        activity.findViewById(R.id.imgFemale).performClick();
        assertFalse(activity.findViewById(R.id.btnConfirm).isEnabled());
        // the picked one shows its picked picture (the selector's selected state), the other not
        assertTrue(activity.findViewById(R.id.imgFemale).isSelected());
        assertFalse(activity.findViewById(R.id.imgMale).isSelected());

        // Switching to male enables confirm without an avatar.
        activity.findViewById(R.id.imgMale).performClick();
        assertTrue(activity.findViewById(R.id.btnConfirm).isEnabled());
        assertTrue(activity.findViewById(R.id.imgMale).isSelected());
        assertFalse(activity.findViewById(R.id.imgFemale).isSelected());
        activity.findViewById(R.id.btnConfirm).performClick();
        String done = activity.getString(R.string.update_avatar_for_more_follow);
        // Waits for the toast that follows the profile save.
        StandInApp.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the sending notice is gone
        assertEquals("Tester", account.profile.get("nickname"));
        // Male is stored as 1 in the profile's sex field.
        assertEquals(1, account.profile.get("sex"));
    }

    @Test
    public void aWechatSignInNeedsTheAgreementAndTheApp() throws Exception {
        // Set on the shared AppConfig before the screen is built, so the screen is created in this
        // agreement mode.
        AppConfig.getInstance().agreementType = 1;
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.login_ll_by_weixin).performClick();
        // With the box unticked, the tap shows the check hint and no WeChat toast.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_check_hint).getVisibility());
        String hint = activity.getString(R.string.uninstall_weixin_tip);
        assertFalse(hint.equals(ShadowToast.getTextOfLatestToast()));

        ((CheckBox) activity.findViewById(R.id.rb_agree)).setChecked(true);
        // Now ticked, the tap goes on. No WeChat package is installed in this environment, so the
        // hint toast follows.
        activity.findViewById(R.id.login_ll_by_weixin).performClick();
        StandInApp.runUntil(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoginForAResultStaysInTheCallersTask() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The 7 is the request code, checked on the started intent below.
        LoginHelper.startLoginForResult(caller, true, 7);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        // a new task answers the caller at once with a cancel, and clearing it ends the caller
        assertEquals(0, started.intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
