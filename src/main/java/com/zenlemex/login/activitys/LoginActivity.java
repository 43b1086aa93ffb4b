/*
 * Runs the app's login screen: it shows either the remembered last account or fresh login choices
 * over a wallpaper image, effect animation or looping muted video, and asks for privacy consent
 * before the login SDKs start. QQ, WeChat and Weibo logins chain an OAuth result and a NetEaseUtil
 * token into a LoginRepository call and check the reply for a block record. On success they record
 * the platform code, store the uid and fetch the profile, which the shared loginObserver turns
 * into saved last-login details, a status broadcast and completeLogin. The disposable field holds
 * the one in-flight social login, and loginStatus with the saved auth and tokens lets
 * onLoginChanged replay an interrupted login. completeLogin either jumps to the main chat screen
 * or opens profile editing, whose OK result fetches the profile and completes again.
 */
package com.zenlemex.login.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import cn.lormedex.calridex.ui.CenterCropTextureView;
import cn.lormedex.calridex.ui.dialog.CommonDialogs;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.common.DialogUtils;
import com.lormedex.calridex.common.player.IMediaPlayer;
import com.lormedex.calridex.common.player.MediaPlayer;
import com.lormedex.calridex.common.player.MediaPlayersFactory;
import com.lormedex.calridex.event.OnServiceActivityEvent;
import com.lormedex.calridex.exception.UserBanException;
import com.lormedex.calridex.response.LoginResponse;
import com.lormedex.user.oauth.OAuthResult;
import com.lormedex.user.oauth.SocialOAuth;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.image.ImageLoaderFacade;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.SpUtils;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.effect.EffectListener;
import com.gj.effect.GJEffectLoadListener;
import com.gj.effect.GJEffectManager;
import com.gj.effect.GJEffectResult;
import com.gj.effect.GJEffectView;
import com.zenlemex.login.ActivityStack;
import com.zenlemex.login.LoginProtocolHelper;
import com.zenlemex.login.LoginProtocolListener;
import com.zenlemex.login.R;
import com.zenlemex.login.common.BDADSUtil;
import com.zenlemex.login.common.FileUploader;
import com.zenlemex.login.common.NetEaseUtil;
import com.zenlemex.login.utils.SdkInitializer;
import com.zenlemex.login.common.UMUtil;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.PermissionDetailDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.tauth.Tencent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.FileDownloader;
import tv.zenlemex.core.util.UiUtils;

@Route(path = "/login/LoginActivity")
public class LoginActivity extends LoginBaseActivity {

    public static String TAG = "LoginActivity";

    /**
     * Result codes this screen returns to its caller; REQUEST_PHONE_LOGIN shares the value 100
     * with RESULT_LOGIN_SUCCESS without clashing, because request codes and result codes are
     * compared in separate places.
     */
    public static final int RESULT_LOGIN_SUCCESS = 100;
    public static final int RESULT_BACK_PRESSED = 101;
    public static final int REQUEST_PHONE_LOGIN = 100;
    /**
     * Request code for the profile-editing screen that completeLogin opens; an OK result there
     * leads to fetchUserInfoAfterLogin.
     */
    private static final int REQUEST_LOGIN_CHOICE = 102;
    private CenterCropTextureView textureView;
    private ImageView loginBgView;
    private AlertDialog loadingDialog;
    private GJEffectView effectView;

    private View qqLoginView;
    private View weixinLoginView;
    private View weiboLoginView;
    private View phoneLoginView;
    private TextView protocolView;
    private View lastLoginLayout;
    private CornerImageView lastUserAvatarView;
    private TextView lastUserNicknameView;
    private NormalButton resumeLoginButton;
    /**
     * Set by refreshLastLoginUser; onActivityResult reads it to choose which sign-in analytics
     * event to log after a phone login.
     */
    private boolean hasLastLoginUser;
    /**
     * Created lazily by initThirdPartySdks; while it is null the QQ, WeChat and Weibo login
     * methods pass their agreement check but start nothing.
     */
    private SocialOAuth oauthManager;
    private CheckBox agreeCheckBox;
    private TextView agreeText;
    private TextView checkHintText;
    private TextView privacyAgreeText;
    /**
     * True when AppConfig.agreementType is 1, which selects the checkbox consent UI instead of the
     * dialog-only one.
     */
    private boolean useCheckboxAgreement;
    private LoginProtocolHelper protocolHelper;

    private CommonDialog privacyDialog;

    private View visitorLoginView;
    private ImageView visitorCloseView;
    /**
     * OAuth results kept from the last QQ and WeChat attempts so onLoginChanged can resend the
     * server login without asking the user to authorize again.
     */
    private OAuthResult qqAuth;
    private OAuthResult wechatAuth;
    /**
     * True from the moment a social OAuth starts; onResume uses it to drop the loading dialog, and
     * completeLogin passes it on to the profile editor and then clears it.
     */
    private boolean loginPending;
    /**
     * Token delivered by onJiguangToken; onLoginChanged resumes that authorization only when it is
     * non-null.
     */
    private String pendingToken;
    /**
     * Holds the token returned by NetEaseUtil.getNetEaseToken during QQ or WeChat login, reused
     * when that login is replayed.
     */
    private String pendingSecret;
    private View loginTypeView;
    private ImageView logoView;
    private ImageView sloganView;
    private TextView titleView;

    @Nullable
    private MediaPlayer videoPlayer;
    /**
     * The subscription of the current social login chain, replaced in each chain's doOnSubscribe
     * after the previous one is disposed.
     */
    private Disposable disposable = null;

    /**
     * Shared end point for the QQ, WeChat, Weibo and one-tap logins: it receives the profile
     * fetched by getMyInfo after a successful server login, and its onError also receives the
     * UserBanException raised for blocked accounts.
     */
    private ErrorHandlingObserver<UserInfoConfig> loginObserver = new ErrorHandlingObserver<UserInfoConfig>() {
        @Override
        public void onNext(UserInfoConfig userInfoConfig) {
            Log.d("LoginTest", "onNext() called with: uid: " + userInfoConfig.id + ", name: " + userInfoConfig.nickname);
            // Closes the one-tap authorization page in case the login came from there.
            JVerificationInterface.dismissLoginAuthActivity();
            // 获取到用户信息
            AppConfig.getInstance().updateLastLoginUserNickname(userInfoConfig.nickname);
            AppConfig.getInstance().updateLastLoginUserAvatar(userInfoConfig.headPic);
            refreshLastLoginUser(false);
            initData(null);
            Intent intent = new Intent("login_status_change_action");
            intent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(intent);
            // completeLogin runs after the broadcast, so listeners learn of the new login before
            // this screen navigates away.
            completeLogin();
            UiUtils.showToastRes(R.string.login_success);
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // Every chain subscribed with this observer shows the loading dialog on subscription
            // and hides it on completion or error.
            showLoadingDialog();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoadingDialog();
            // Forgets the remembered platform so a failed login is not offered again as the resume
            // button.
            AppConfig.getInstance().updateLastLoginUserPlatform(-1);
            if (lastLoginLayout.isShown()) {
                // Posted to the UI thread because chains that use observeOn(Schedulers.io())
                // deliver this error on a background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLastLoginUser(false);
                    }
                });
            }
        }
    };

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.topView, false)
                .navigationBarColor(R.color.white)
                .transparentStatusBar().init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifySignature();
        // Clears BDADSUtil's report flag each time the screen is created.
        BDADSUtil.INSTANCE.setHasReport(false);
    }

    @Override
    public void initViews() {

        textureView = findViewById(R.id.textureView);
        loginBgView = findViewById(R.id.iv_login_bg);
        qqLoginView = findViewById(R.id.login_ll_by_qq);
        weixinLoginView = findViewById(R.id.login_ll_by_weixin);
        weiboLoginView = findViewById(R.id.login_ll_by_weibo);
        phoneLoginView = findViewById(R.id.login_ll_by_phone);
        visitorLoginView = findViewById(R.id.login_ll_by_visitor);

        protocolView = findViewById(R.id.login_agree_protocal);
        lastLoginLayout = findViewById(R.id.rl_last_login_user);
        lastUserAvatarView = findViewById(R.id.iv_last_user_avatar);
        lastUserNicknameView = findViewById(R.id.tv_last_user_nickname);
        resumeLoginButton = findViewById(R.id.btn_resume_last_login);
        agreeCheckBox = findViewById(R.id.rb_agree);
        agreeText = findViewById(R.id.tv_agree);
        checkHintText = findViewById(R.id.img_check_hint);
        privacyAgreeText = findViewById(R.id.tv_agree_private);

        effectView = findViewById(R.id.gjev_ad);
        logoView = findViewById(R.id.iv_logo_login);
        sloganView = findViewById(R.id.iv_slogo);
        titleView = findViewById(R.id.tv_title);
        loginTypeView = findViewById(R.id.login_type);
        visitorCloseView = findViewById(R.id.img_login_visitor_close);
        // setFlags replaces every paint flag with only the underline flag, so anti-aliasing has to
        // be switched back on afterwards.
        Paint paint = protocolView.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        if (privacyAgreeText != null) {
            paint = privacyAgreeText.getPaint();
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);
        }

        // A caller can pass hideVisitor to hide the visitor entry and show a close button instead.
        // For example, showVisitor true in config with hideVisitor true gives no visitor button, a
        // visible close button and the shorter hint text.
        boolean hideVisitor = getIntent().getBooleanExtra("hideVisitor", false);
        boolean showVisitor = AppConfig.getInstance().showVisitor && !hideVisitor;
        visitorLoginView.setVisibility(showVisitor ? View.VISIBLE : View.GONE);
        visitorCloseView.setVisibility(hideVisitor ? View.VISIBLE : View.GONE);
        checkHintText.setText(showVisitor ? "请勾选同意后再登录或者使用游客模式" : "请勾选同意后再登录");
        showLoginOptions();
        refreshLastLoginUser(true);
        // Callbacks from the protocol and one-tap helper; both the stored protocol flag and the QQ
        // and WeChat entries here go through this listener.
        protocolHelper = new LoginProtocolHelper(this, new LoginProtocolListener() {
            @Override
            public void onProtocolSwitch(int newType) {
                // Protocol type 6 stores the protocol check flag as "1" and type 7 stores "0"; any
                // other type leaves it unchanged.
                if (newType == 6) {
                    SpUtils.putString(activity, "COMMON_PROTOCOL_CHECK", "1");
                } else if (newType == 7) {
                    SpUtils.putString(activity, "COMMON_PROTOCOL_CHECK", "0");
                }
            }

            @Override
            public void onAgreeResult(boolean b) {
                dismissLoadingDialog();

                // Waits 300 ms after closing the loading dialog before showing the "check then
                // login" toast, and shows it only when the helper reports true.
                handler.postDelayed(() -> showCheckHint(b), 300L);
            }

            private void showCheckHint(boolean showHint) {
                if (showHint) {
                    UiUtils.showToastResWithDuration(R.string.please_check_then_login, 1);
                }
            }

            @Override
            public void onPhoneFallback() {
                dismissLoadingDialog();
                startPhoneLogin();
            }

            @Override
            public void onQqLoginClick() {
                protocolHelper.setAgreementRequired(true);
                // Unlike the click listener path, these helper-driven entries refuse to start
                // while privacy consent is missing and show a toast instead.
                if (!PrivacyUtils.isAgreePrivacy()) {
                    UiUtils.showToastRes(R.string.login_protocol_hint);
                    return;
                }
                loginWithQq(false);

            }

            @Override
            public void onWechatLoginClick() {
                protocolHelper.setAgreementRequired(true);
                if (!PrivacyUtils.isAgreePrivacy()) {
                    UiUtils.showToastRes(R.string.login_protocol_hint);
                    return;
                }
                loginWithWechat(false);

            }

            @Override
            public void onJiguangToken(@NonNull String token) {
                // Marks a pending one-tap login so onLoginChanged can resume it through the helper
                // using pendingToken.
                loginStatus = 3;
                pendingToken = token;
                LoginActivity.this.loginWithJiguang(token);
            }
        });
        // The non-short-circuit | evaluates both checks; if either the channel or the version
        // changed, both stored consent flags are reset to "0".
        if (PrivacyUtils.isChannelChanged() | PrivacyUtils.isVersionChanged()) {
            SpUtils.putString(activity, "COMMON_PROTOCOL_CHECK", "0");
            SpUtils.putString(activity, "PERMISSION_DETAIL_SHOW", "0");
        }

        // Only agreementType 1 uses the checkbox consent; every other value falls to the
        // dialog-only flow.
        useCheckboxAgreement = AppConfig.getInstance().agreementType == 1;
        if (useCheckboxAgreement) {
            initCheckboxAgreement();
        } else {
            initNoCheckboxAgreement();
        }
        // Runs last so a block dialog passed in by the caller appears above the consent UI built
        // above.
        handleBlockUserIntent();
    }

    private void showLoginOptions() {
        // INVISIBLE rather than GONE keeps the WeChat and login-type slots taking up space, so the
        // layout does not shift.
        if (ChannelUtils.isHideThirdPartyLogin()) {
            weixinLoginView.setVisibility(View.INVISIBLE);
            loginTypeView.setVisibility(View.INVISIBLE);
        }
        // Check mode hides QQ whatever the channel says; otherwise the channel rule decides.
        if (AppConfig.getInstance().isCheckMode()) {
            qqLoginView.setVisibility(View.GONE);
        } else if (ChannelUtils.isHideQqLogin()) {
            qqLoginView.setVisibility(View.GONE);
        } else {
            qqLoginView.setVisibility(View.VISIBLE);
        }

        if (ChannelUtils.isHidePhoneLogin()) {
            phoneLoginView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Dialog-only consent: the privacy dialog shows when consent is missing, then the permission
     * detail dialog, and the SDKs start right away only once both are already done.
     */
    private void initNoCheckboxAgreement() {
        agreeCheckBox.setVisibility(View.GONE);
        agreeText.setText(R.string.login_protocol);
        // In check mode both stored consent flags are cleared on every start.
        if (AppConfig.getInstance().isCheckMode()) {
            SpUtils.putString(activity, "COMMON_PROTOCOL_CHECK", "0");
            SpUtils.putString(activity, "PERMISSION_DETAIL_SHOW", "0");
        }
        if (!PrivacyUtils.isAgreePrivacy()) {
            showPrivacyDialog();
        }
        // showPermissionDetail checks consent itself, so it does nothing when the privacy dialog
        // above is still waiting for an answer.
        showPermissionDetail();
        if (PrivacyUtils.isAgreePrivacy() && PrivacyUtils.hasShowPermissionDetail()) {
            initThirdPartySdks();
        }
    }

    /**
     * Checkbox consent: the box always starts unticked and its stored flag starts at "0", whatever
     * was chosen before.
     */
    private void initCheckboxAgreement() {
        agreeCheckBox.setVisibility(View.VISIBLE);
        agreeText.setText(R.string.login_protocol_checkbox);
        agreeText.setOnClickListener(this::toggleAgreeCheckBox);
        // A rejection of the privacy dialog recorded in AppLocalConfig.privacyDialogDismissed
        // stops it from being shown again here.
        if (!AppLocalConfig.privacyDialogDismissed && !PrivacyUtils.isAgreePrivacy()) {
            showPrivacyDialog();
        }
        this.agreeCheckBox.setChecked(false);
        SpUtils.putString(activity, "IS_PROTOCOL_CHECKED", "0");
        // The listener is attached after the reset, so the setChecked(false) above does not run
        // onAgreeCheckedChanged.
        this.agreeCheckBox.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
    }

    private void toggleAgreeCheckBox(View view) {
        agreeCheckBox.setChecked(!this.agreeCheckBox.isChecked());
    }

    /**
     * Stores the tick as "1" or "0", hides the warning hint once ticked, and starts the Umeng and
     * BDADS helpers only when privacy consent is also present.
     */
    private void onAgreeCheckedChanged(CompoundButton compoundButton, boolean checked) {
        SpUtils.putString(activity, "IS_PROTOCOL_CHECKED", checked ? "1" : "0");
        if (checked && AppConfig.getInstance().agreementType == 1) {
            checkHintText.setVisibility(View.GONE);
        }
        if (checked) {
            if (PrivacyUtils.isAgreePrivacy()) {
                UMUtil.INSTANCE.init(this);
                BDADSUtil.INSTANCE.init(this);
            }
        }
    }

    /**
     * 初始化第三方SDK
     */
    private void initThirdPartySdks() {
        // Creates SocialOAuth and starts the SDKs on the first call only, although this runs before
        // each login through checkAgreementBeforeLogin. Social login buttons do nothing while
        // oauthManager is still null.
        if (oauthManager != null) return;
        oauthManager = new SocialOAuth(LoginActivity.this);
        UMUtil.INSTANCE.init(LoginActivity.this);
        Tencent.setIsPermissionGranted(true);
        SdkInitializer.INSTANCE.initSdk();
        NetEaseUtil.INSTANCE.init(LoginActivity.this);
    }

    /**
     * Gate run before every login except visitor and one-tap: in checkbox mode an unticked box
     * shows the hint and returns false; otherwise the SDKs are started if needed and it returns
     * true.
     */
    private boolean checkAgreementBeforeLogin() {
        if (AppConfig.getInstance().agreementType == 1) {
            if (!agreeCheckBox.isChecked()) {
                checkHintText.setVisibility(View.VISIBLE);
                return false;
            }
        }
        initThirdPartySdks();
        return true;
    }

    /**
     * One-tap login: it takes the token from NetEaseUtil, logs in with the one-tap token and,
     * unless the reply carries a block record, records platform 6 and fetches the profile for
     * loginObserver.
     */
    private void loginWithJiguang(String token) {
        loginPending = false;
        NetEaseUtil.INSTANCE.getNetEaseToken()
                .flatMap(netEaseToken -> LoginRepository.getInstance().jiguangLogin(token, netEaseToken))
                .flatMap(response -> {
                    if (response.blockUserInfo != null) {
                        showBlockUserInfo(response.blockUserInfo, true);
                        // The error ends the chain so no profile is fetched; loginObserver.onError
                        // then clears the remembered platform.
                        return Observable.error(new UserBanException());
                    }
                    AppConfig.getInstance().updateLastLoginUserPlatform(6);
                    onLoginSucceeded();
                    loginStatus = 0;
                    return LoginRepository.getInstance().getMyInfo();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    /**
     * A caller can pass a block record under the "data" extra; it is shown with the custom dialog
     * because needToast is false.
     */
    private void handleBlockUserIntent() {
        LoginResponse.BlockUserInfoDTO resultData = getIntent().getParcelableExtra("data");
        if (resultData != null) {
            showBlockUserInfo(resultData, false);
        }
    }

    /**
     * Chooses between the returning-user view and the first-login view. Platform -1 means no
     * remembered login, and platform 5 also needs both the saved name and the saved secret. isInit
     * only limits the second-start analytics event to the first call.
     */
    private void refreshLastLoginUser(boolean isInit) {
        int lastLoginPlatform = AppConfig.getInstance().lastLoginUserPlatform;
        hasLastLoginUser = lastLoginPlatform != -1;
        // 平台5需要保存的用户名和密钥都不为空
        if (lastLoginPlatform == 5 && (TextUtils.isEmpty(AppConfig.getInstance().lastLoginName) || TextUtils.isEmpty(AppConfig.getInstance().lastLoginSecret))) {
            hasLastLoginUser = false;
        }
        // The Weibo entry is hidden on every refresh, whatever the remembered platform.
        weiboLoginView.setVisibility(View.GONE);
        if (hasLastLoginUser) {
            lastLoginLayout.setVisibility(View.VISIBLE);
            loginBgView.setVisibility(View.VISIBLE);
            if (this.logoView != null) {
                this.logoView.setVisibility(View.GONE);
                this.sloganView.setVisibility(View.GONE);
            }
            if (this.titleView != null) {
                this.titleView.setText(R.string.login_with_other_account);
            }
            final String lastLoginAvatar = AppConfig.getInstance().lastLoginUserAvatar;
            final String lastLoginNickname = AppConfig.getInstance().lastLoginUserNickname;
            ImageLoaderFacade.getInstance().loadWithResourceIds(this, this.lastUserAvatarView, lastLoginAvatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            lastUserNicknameView.setText(lastLoginNickname);
            // The click handler captures the platform read at refresh time, so later changes to
            // the stored platform need another refresh to reach the button.
            resumeLoginButton.setOnClickListener(v -> onLastLoginClick(lastLoginPlatform, v));
            if (isInit) {
                OperationHelper.build().onEvent("OpenSecondStartPage");
            }
        } else {
            // The first-start event is logged on every refresh that finds no remembered user, not
            // only on the first one.
            OperationHelper.build().onEvent("OpenStartPage");
            lastLoginLayout.setVisibility(View.GONE);
            if (this.logoView != null) {
                this.logoView.setVisibility(View.VISIBLE);
                this.sloganView.setVisibility(View.VISIBLE);
            }
            if (this.titleView != null) {
                this.titleView.setText(R.string.quick_login_title);
                // For package id "27" the title stays hidden but still takes up its space.
                if ("27".equals(Constants.PACKAGE_ID)) {
                    this.titleView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void onLastLoginClick(int lastLoginPlatform, View v) {
        loginByPlatform(lastLoginPlatform);
    }


    /**
     * Replays the remembered login method after the agreement gate and after dropping any
     * in-flight social login. Codes 1, 2 and 3 rerun QQ, WeChat and Weibo, 5 retries the saved
     * name and secret, 6 reopens one-tap auth and 70 opens the SMS screen. Unknown codes do
     * nothing.
     */
    private void loginByPlatform(int lastLoginPlatform) {
        if (!checkAgreementBeforeLogin()) {
            return;
        }

        disposeLoginRequest();
        switch (lastLoginPlatform) {
            case 1:
                loginWithQq(false);
                break;
            case 2:
                loginWithWechat(false);
                break;
            case 3:
                loginWithWeibo();
                break;
            case 5:
                // The loading dialog is shown here because loginQuickAfterDelay waits two seconds
                // before it sends anything.
                showLoadingDialog();
                loginQuickAfterDelay(AppConfig.getInstance().lastLoginName, AppConfig.getInstance().lastLoginSecret);
                break;
            case 6:
                loginByPhone();
                showLoadingDialog();
                break;
            case 70:
                if (!ChannelUtils.isHidePhoneLogin()) {
                    loginStatus = 0;
                    startActivityForResult(new Intent(activity, PhoneLoginActivity.class), REQUEST_PHONE_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        // One listener instance serves every entry and dispatches on the view id.
        LoginClickListener listener = new LoginClickListener();
        weixinLoginView.setOnClickListener(listener);
        qqLoginView.setOnClickListener(listener);
        weiboLoginView.setOnClickListener(listener);
        phoneLoginView.setOnClickListener(listener);
        visitorLoginView.setOnClickListener(listener);
        visitorCloseView.setOnClickListener(listener);
        protocolView.setOnClickListener(listener);
        if (privacyAgreeText != null) {
            privacyAgreeText.setOnClickListener(listener);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        ChatAppConfigDataHelper.getInstance().sendAppConfigEvent();
        loadWallpaper();
    }

    /**
     * An effect animation takes priority over a static wallpaper image. The video check is
     * separate, so a video can start on top of either one.
     */
    private void loadWallpaper() {
        // 礼物动效壁纸
        if (!TextUtils.isEmpty(AppConfig.getInstance().wpAnimation)) {
            showGifEffect(AppConfig.getInstance().wpAnimation);
        } else if (!TextUtils.isEmpty(AppConfig.getInstance().wallPaper)) {
            ImageLoaderFacade.getInstance().loadWithResourceIds(activity,
                    this.loginBgView,
                    AppConfig.getInstance().wallPaper,
                    R.drawable.bg_login,
                    R.drawable.bg_login);
        }
        if (!TextUtils.isEmpty(AppConfig.getInstance().wpVideo)) {
            // 加载视频
            playWallpaperVideo();
        }

    }

    private void playWallpaperVideo() {
        // Loads the video's first frame through the image loader with no target view or callback
        // before the download starts.
        ImageLoaderFacade.getInstance().loadWithCallbackAutoSize(this, AppConfig.getInstance().wpVideoFrame, null);
        // Downloads the video into a "videos" folder, checked against wpVideoMd5; a failure is
        // only logged, leaving whatever wallpaper is already shown.
        FileDownloader.downloadResult(
                this,
                "videos",
                AppConfig.getInstance().wpVideo,
                AppConfig.getInstance().wpVideoMd5,
                true)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onVideoDownloaded(result),
                        throwable -> onVideoDownloadError(throwable));
    }

    private void onVideoDownloaded(FileDownloader.DownloadResult result) throws Exception {
        playVideo(result);
    }

    private static void onVideoDownloadError(Throwable throwable) throws Exception {
        Logger.info(TAG, throwable.getMessage());
    }

    /**
     * Releases any previous player first so only one plays, shows the first frame as a placeholder
     * until the video starts, and loops the file muted.
     */
    private void playVideo(final FileDownloader.DownloadResult result) {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        ImageLoaderFacade.getInstance().loadPlain(this, this.loginBgView, AppConfig.getInstance().wpVideoFrame);
        textureView.setVisibility(View.VISIBLE);
        videoPlayer = MediaPlayersFactory.INSTANCE.create(this, false);
        videoPlayer.setEventListener(new IMediaPlayer.EventListener() {

            @Override
            public void onVideoSizeChanged(int width, int height) {
                textureView.setVideoSize(width, height);
            }

            @Override
            public void onStopped() {
                // When playback stops the background image and the effect view are removed.
                loginBgView.setVisibility(View.GONE);
                effectView.release();
                effectView.setVisibility(View.GONE);
            }
        });
        loginBgView.setVisibility(View.VISIBLE);
        videoPlayer.bindTextureView(textureView);
        videoPlayer.play(Uri.fromFile(result.file).toString());
        videoPlayer.setVolume(0.f);
        videoPlayer.setRepeatPlay(true);
    }

    /**
     * Does nothing while a dialog is still showing, so repeated calls do not stack dialogs;
     * otherwise the reference is replaced with a new one.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = DialogUtils.createProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back while a social OAuth is pending closes the loading dialog, so it is not left
        // up if the other app returned without a result.
        if (this.loginPending) {
            dismissLoadingDialog();
        }

    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the caller tell an explicit back press apart from a successful login.
        setResult(RESULT_BACK_PRESSED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        handler.removeCallbacksAndMessages(null);
        if (oauthManager != null) {
            oauthManager.destroy();
        }
        effectView.clearAnimation();
        effectView.removeAllViews();
        effectView.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the OAuth SDKs can finish their flow; the switch below only handles
        // this screen's own request codes.
        if (oauthManager != null) {
            oauthManager.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case REQUEST_PHONE_LOGIN:
                if (resultCode == RESULT_OK) {
                    if (!hasLastLoginUser) {
                        OperationHelper.build().onEvent("PhoneNumberSigninSuccessful");
                    } else {
                        OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
                    }
                    completeLogin();
                }
                break;
            case REQUEST_LOGIN_CHOICE:
                if (resultCode == RESULT_OK) {
                    fetchUserInfoAfterLogin();
                }
                break;
        }
    }

    /**
     * Sets the success result, then either opens the main chat screen as a fresh task and finishes
     * every tracked activity when UserInfoConfig.updateInfo is set, or opens profile editing for
     * REQUEST_LOGIN_CHOICE. An OK result from that editing screen fetches the profile and runs
     * completeLogin again.
     */
    private void completeLogin() {
        boolean isFirstLogin = UserInfoConfig.getInstance().isFirstLogin;
        setResult(RESULT_LOGIN_SUCCESS);
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance()
                    .build("/chat/ChatMainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
            ActivityStack.getInstance().finishAll();
        } else {
            UserInfoLauncher.startEditUserForResultWithThreePart(this, loginPending, REQUEST_LOGIN_CHOICE);
            loginPending = false;
        }
    }

    /**
     * Entry used by the helper's phone fallback; it clears the pending flag and loginStatus so no
     * social login is replayed after the SMS screen.
     */
    private void startPhoneLogin() {
        if (!checkAgreementBeforeLogin()) {
            return;
        }
        if (!ChannelUtils.isHidePhoneLogin()) {
            loginPending = false;
            loginStatus = 0;
            startActivityForResult(new Intent(activity, PhoneLoginActivity.class), REQUEST_PHONE_LOGIN);
        }
    }

    private void loginWithWeibo() {
        if (!checkAgreementBeforeLogin()) {
            return;
        }
        if (oauthManager != null) {
            disposeLoginRequest();
            MobclickAgent.onEvent(BaseApp.appContext, "weiboLogin");
            OperationHelper.build().onEvent("ClickWeiboOfStartPage");
            loginPending = true;
            // The Weibo OAuth result and a NetEaseUtil token go to the server login; on success
            // platform 3 is recorded and the uid stored before getMyInfo. This chain does not
            // check for a block record.
            oauthManager.sinaOAuth()
                    .flatMap(oauthResult -> NetEaseUtil.INSTANCE.getNetEaseToken().flatMap(token -> LoginRepository.getInstance().weiboLogin(oauthResult, token)))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io())
                    .doOnNext(result -> {
                        OperationHelper.build().onEvent("WeibotSigninSuccessful");
                        AppConfig.getInstance().updateLastLoginUserPlatform(3);
                        onLoginSucceeded();

                    })
                    .flatMap(response -> LoginRepository.getInstance().getMyInfo())
                    .doOnSubscribe(d -> {
                        disposeLoginRequest();
                        disposable = d;
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(loginObserver);
        }
    }

    /**
     * When wxNeedLogin is true and a previous attempt saved its OAuth result and token with
     * loginStatus 2, the chain is replaced by a direct server login, so the user does not go
     * through WeChat authorization again. Otherwise the full OAuth chain runs.
     */
    private void loginWithWechat(boolean wxNeedLogin) {
        if (!checkAgreementBeforeLogin()) {
            return;
        }
        if (oauthManager != null) {
            disposeLoginRequest();
            OperationHelper.build().onEvent("ClickLogInPage_WechatButton");
            loginPending = true;
            Observable<LoginResponse> observable = oauthManager.wechatOAuth()
                    .flatMap(oauthResult -> NetEaseUtil.INSTANCE.getNetEaseToken(),
                            (oauthResult, token) -> {
                                wechatAuth = oauthResult;
                                pendingSecret = token;
                                loginStatus = 2;
                                return new Pair<>(oauthResult, token);
                            })
                    .flatMap(pair -> LoginRepository.getInstance().wechatLogin(pair.first, pair.second))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io());
            if (wxNeedLogin && this.wechatAuth != null
                    && !TextUtils.isEmpty(pendingSecret)
                    && loginStatus == 2) {
                // The OAuth observable built above is never subscribed in this case, so no
                // authorization screen opens.
                observable = LoginRepository.getInstance().wechatLogin(wechatAuth, pendingSecret);
            }
            // A block record shows the block dialog and fails the chain with UserBanException;
            // otherwise platform 2 and the uid are stored, loginStatus is cleared and the profile
            // is fetched.
            observable.flatMap(response -> {
                        if (response.blockUserInfo != null) {
                            showBlockUserInfo(response.blockUserInfo, true);
                            return Observable.error(new UserBanException());
                        }
                        OperationHelper.build().onEvent("WeChatSigninSuccessful");
                        AppConfig.getInstance().updateLastLoginUserPlatform(2);
                        onLoginSucceeded();
                        loginStatus = 0;
                        return LoginRepository.getInstance().getMyInfo();
                    })
                    .doOnSubscribe(d -> {
                        JVerificationInterface.dismissLoginAuthActivity();
                        disposeLoginRequest();
                        disposable = d;
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(loginObserver);
        }

    }

    /**
     * Marks the session as logged in and takes the uid from the HTTP cookie store. logout runs
     * before the new uid is written, so the uid is the last value stored, and the same uid is then
     * set as the push alias.
     */
    private void onLoginSucceeded() {
        AppLocalConfig.getInstance().setLoggedIn(true);
        String uid = HttpManager.getInstance().getCookie("uid");
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);
        // 用uid作为极光推送的别名，tag为null
        JPushInterface.setAliasAndTags(UiUtils.getContext(), uid, null, null);

    }

    /**
     * QQ counterpart of loginWithWechat: a replay is taken only with qqNeedLogin true, a saved
     * qqAuth and token, and loginStatus 1. A successful login records platform 1.
     */
    private void loginWithQq(boolean qqNeedLogin) {
        if (!checkAgreementBeforeLogin()) {
            return;
        }
        if (oauthManager != null) {
            disposeLoginRequest();
            loginPending = true;
            OperationHelper.build().onEvent("ClickLogInPage_QQButton");
            Observable<LoginResponse> observable = oauthManager.qqOAuth()
                    .flatMap(oauthResult -> NetEaseUtil.INSTANCE.getNetEaseToken(),
                            (oauthResult, token) -> {
                                qqAuth = oauthResult;
                                pendingSecret = token;
                                loginStatus = 1;
                                return new Pair<>(oauthResult, token);
                            })
                    .flatMap(pair -> LoginRepository.getInstance().qqLogin(pair.first, pair.second))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(Schedulers.io());
            if (qqNeedLogin && this.qqAuth != null && !TextUtils.isEmpty(pendingSecret) && loginStatus == 1) {
                observable = LoginRepository.getInstance().qqLogin(qqAuth, pendingSecret);
            }
            observable.flatMap(response -> {
                        if (response.blockUserInfo != null) {
                            showBlockUserInfo(response.blockUserInfo, true);
                            return Observable.error(new UserBanException());
                        }
                        OperationHelper.build().onEvent("QQSigninSuccessful");
                        AppConfig.getInstance().updateLastLoginUserPlatform(1);
                        onLoginSucceeded();
                        loginStatus = 0;
                        return LoginRepository.getInstance().getMyInfo();
                    })
                    .doOnSubscribe(d -> {
                        JVerificationInterface.dismissLoginAuthActivity();
                        disposeLoginRequest();
                        disposable = d;
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(loginObserver);
        }

    }

    private void disposeLoginRequest() {
        // 取消尚未结束的登录请求
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Quick login with the saved name and secret, started two seconds after the call; it uses its
     * own observer and goes straight to fetchUserInfoAfterLogin instead of loginObserver.
     */
    private void loginQuickAfterDelay(String lastLoginName, String lastLoginSecret) {
        loginPending = false;
        Observable.timer(2L, TimeUnit.SECONDS)
                .flatMap(tick -> NetEaseUtil.INSTANCE.getNetEaseToken())
                .flatMap(token -> LoginRepository.getInstance().loginQuick(lastLoginName, lastLoginSecret, token))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so each item arrives as Object and is cast back to
                        // the LoginResponse that loginQuick emits.
                        LoginResponse loginResponse = (LoginResponse) o;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (loginResponse.blockUserInfo != null) {
                            showBlockUserInfo(loginResponse.blockUserInfo, true);
                            return;
                        }
                        AppLocalConfig.getInstance().setLoggedIn(true);
                        String uid = HttpManager.getInstance().getCookie("uid");
                        UserInfoConfig.getInstance().updateUserId(uid);
                        fetchUserInfoAfterLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // With the platform reset to -1, refreshLastLoginUser sets
                        // hasLastLoginUser to false. So whenever the resume layout was visible,
                        // the failure falls through to one-tap phone auth.
                        AppConfig.getInstance().updateLastLoginUserPlatform(-1);
                        if (lastLoginLayout.isShown()) {
                            refreshLastLoginUser(false);
                            if (!hasLastLoginUser) {
                                loginByPhone();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the wallpaper effect through GJEffectManager with FileUploader as its source; the
     * result reaches EffectLoadCallback with a no-op effect listener.
     */
    private void showGifEffect(String uri) {
        GJEffectManager.with(UiUtils.getContext())
                .setSource(new FileUploader())
                .load(uri, new EffectLoadCallback(() -> { }, this, textureView));
    }

    /**
     * Fetches the profile after quick login or profile editing, then does the same bookkeeping as
     * loginObserver.onNext and ends in completeLogin.
     */
    private void fetchUserInfoAfterLogin() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        dismissLoadingDialog();
                        AppConfig.getInstance().updateLastLoginUserNickname(userInfoConfig.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(userInfoConfig.headPic);
                        refreshLastLoginUser(false);
                        initData(null);
                        Intent intent = new Intent("login_status_change_action");
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);
                        completeLogin();
                        UiUtils.showToastRes(R.string.login_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Holds the activity and the texture view weakly, so a slow effect load does not keep a
     * destroyed screen alive.
     */
    private static class EffectLoadCallback implements GJEffectLoadListener {
        private WeakReference<LoginActivity> activityRef;
        private WeakReference<TextureView> viewRef;
        private EffectListener effect;

        public EffectLoadCallback(EffectListener effectListener, LoginActivity activity, TextureView textureView) {
            this.activityRef = new WeakReference<>(activity);
            this.viewRef = new WeakReference<>(textureView);
            this.effect = effectListener;
        }

        @Override
        public void onLoadComplete(GJEffectResult composition) {
            Logger.warn(TAG, "showGifEffect...loading EffectComposition：" + composition);
            // Returns without doing anything once the activity has been collected.
            if (activityRef.get() == null) return;
            // The effect starts only when a result arrived and the video texture view is not
            // showing; in that case it replaces the static background.
            if (composition != null && !viewRef.get().isShown()) {
                activityRef.get().effectView.setVisibility(View.VISIBLE);
                activityRef.get().effectView.setConfig(composition);
                activityRef.get().effectView.start(effect);
                activityRef.get().loginBgView.setVisibility(View.GONE);
            } else {
                Logger.warn(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
            }
        }

    }

    public class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Agreement links open as web pages; the QQ, WeChat and Weibo entries rely on their
            // login methods to run the agreement gate.
            if (id == R.id.tv_agree_private) {
                ARouter.getInstance()
                        .navigation(ChatNormalService.class)
                        .openUrl(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            } else if (id == R.id.login_agree_protocal) {
                ARouter.getInstance()
                        .navigation(ChatNormalService.class)
                        .openUrl(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
            } else if (id == R.id.login_ll_by_qq) {
                protocolHelper.setAgreementRequired(true);
                loginWithQq(false);

            } else if (id == R.id.login_ll_by_weixin) {
                protocolHelper.setAgreementRequired(true);
                loginWithWechat(false);

            } else if (id == R.id.login_ll_by_weibo) {
                protocolHelper.setAgreementRequired(true);
                loginWithWeibo();

            } else if (id == R.id.login_ll_by_visitor) {
                protocolHelper.setAgreementRequired(true);
                loginAsVisitor();

            } else if (id == R.id.img_login_visitor_close) {
                finish();

            } else if (id == R.id.login_ll_by_phone) {
                // The phone entry runs the gate itself because loginByPhone has none, and it
                // cancels and forgets any in-flight social login first.
                if (!checkAgreementBeforeLogin()) {
                    return;
                }
                disposeLoginRequest();
                disposable = null;
                loginByPhone();

            }
        }
    }

    /**
     * Starts one-tap phone authorization with the agreement requirement switched off; the token
     * comes back through the helper's onJiguangToken callback.
     */
    private void loginByPhone() {
        protocolHelper.setAgreementRequired(false);
        LoginProtocolHelper.requestPhoneAuth(this, (loginProtocolType, phone) -> onPhoneLoginCallback(loginProtocolType, phone));
    }

    private void onPhoneLoginCallback(int loginProtocolType, String phone) {
        protocolHelper.setLoginInProgress(false);
    }

    /**
     * Visitor mode: the session is marked logged out and the main screen opens without clearing
     * the task, after which every tracked activity is finished.
     */
    private void loginAsVisitor() {
        AppLocalConfig.getInstance().setLoggedIn(false);
        UserInfoConfig.getInstance().id = "0";
        UserInfoConfig.logout();
        ARouter.getInstance().build("/chat/ChatMainActivity")
                .navigation();
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void onLoginChanged() {
        switch (loginStatus) {
            case 0:
                break;
            case 1:
                if (this.qqAuth != null) {
                    loginWithQq(true);
                }
                break;
            case 2:
                if (this.wechatAuth != null) {
                    loginWithWechat(true);
                }
                break;
            case 3:
                if (pendingToken != null) {
                    protocolHelper.resumeAuth();
                }
                break;
            default:
                break;
        }
    }

    private static abstract class NoUnderlineClickableSpan extends ClickableSpan {

        /**
         * linkColor is set before the superclass call because ClickableSpan copies linkColor into
         * the text colour there. Underlining is switched off afterwards because that same call
         * turns it on.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            int paintColor = 0xFF4FAAFF;
            ds.linkColor = paintColor;
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Posted to the handler because callers raise it from inside Rx chains that may be running on
     * a background thread.
     */
    public void showBlockUserInfo(LoginResponse.BlockUserInfoDTO result, boolean needToast) {
        handler.post(() -> showBlockUserDialog(needToast, result));
    }

    private void showBlockUserDialog(boolean needToast, LoginResponse.BlockUserInfoDTO result) {
        // needToast true uses the shared blocked-user dialog. false builds a custom dialog with
        // its own consent checkbox, which must be ticked before confirm posts an
        // OnServiceActivityEvent.
        if (needToast) {
            CommonDialogs.showBlockedUserDialog(this, result);
        } else {
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
            Dialog blockUserDialog = CommonDialogs.showCustomDialog(this, content, true, false, true);
            blockUserDialog.setOnDismissListener(dialog -> {
                // Every way out of the custom dialog disconnects the push connection, including a
                // dismiss from outside the buttons.
                GPushManager.getInstance().disconnect();
            });
            CheckBox blockAgreeView = content.findViewById(R.id.rb_agree);
            blockAgreeView.setOnClickListener(this::onBlockAgreeClicked);
            TextView blockCheckHintView = content.findViewById(R.id.img_check_hint);
            // The hint starts in the same visibility and with the same text as the screen's own
            // agreement hint.
            blockCheckHintView.setVisibility(
                    checkHintText.getVisibility());
            blockCheckHintView.setText(
                    checkHintText.getText());
            TextView reasonTextView = content.findViewById(R.id.tvMessage);
            if (!TextUtils.isEmpty(result.reason)) {
                reasonTextView.setText(result.reason);
            }
            blockAgreeView.setOnCheckedChangeListener((compoundButton, checked) -> {
                SpUtils.putString(activity, "IS_PROTOCOL_CHECKED", checked ? "1" : "0");
                if (checked) {
                    blockCheckHintView.setVisibility(View.GONE);
                }
            });
            content.findViewById(R.id.btnCancel).setOnClickListener(v -> {
                blockUserDialog.dismiss();
                GPushManager.getInstance().disconnect();
            });
            content.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
                if (!blockAgreeView.isChecked()) {
                    blockCheckHintView.setVisibility(View.VISIBLE);
                    return;
                }
                GPushManager.getInstance().disconnect();
                EventBus.getDefault().post(new OnServiceActivityEvent(result));
                blockUserDialog.dismiss();
            });
            content.findViewById(R.id.tv_agree_private).setOnClickListener(this::openPrivacyPage);
            content.findViewById(R.id.login_agree_protocal).setOnClickListener(this::openRegisterProtocol);
        }
    }

    /**
     * Passes the tap on to the screen's own checkbox so its stored flag and the later login gate
     * follow the dialog.
     */
    private void onBlockAgreeClicked(View view) {
        agreeCheckBox.performClick();
    }

    /**
     * Builds the privacy dialog once and reuses it, showing it again if it is hidden. Its text is
     * an intro, a clickable user agreement, a joining word, a clickable privacy policy and a
     * closing part, each plain part coloured grey.
     */
    private void showPrivacyDialog() {
        if (privacyDialog != null) {
            if (!this.privacyDialog.isShowing()) {
                this.privacyDialog.show();
            }
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String intro = UiUtils.getString(R.string.private_agreement1);
        String userAgreement = UiUtils.getString(R.string.register_protocol_click);
        String and = UiUtils.getString(R.string.and);
        String privacyPolicy = UiUtils.getString(R.string.private_agreement2);
        String closing = UiUtils.getString(R.string.private_agreement3);

        SpannableString introSpan = new SpannableString(intro);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                UiUtils.getColorById(R.color.a_text_color_666666)
        );
        introSpan.setSpan(foregroundColorSpan, 0, intro.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString userAgreementSpan = new SpannableString(userAgreement);
        userAgreementSpan.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.error(TAG, "点击了");
                ARouter.getInstance()
                        .navigation(ChatNormalService.class)
                        .openUrl(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
            }
        }, 0, userAgreement.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacyPolicySpan = new SpannableString(privacyPolicy);
        privacyPolicySpan.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Logger.error(TAG, "点击了");
                ARouter.getInstance()
                        .navigation(ChatNormalService.class)
                        .openUrl(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            }
        }, 0, privacyPolicy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString andSpan = new SpannableString(and);
        ForegroundColorSpan andColorSpan = new ForegroundColorSpan(
                UiUtils.getColorById(R.color.a_text_color_666666)
        );
        andSpan.setSpan(andColorSpan, 0, and.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString closingSpan = new SpannableString(closing);
        ForegroundColorSpan closingColorSpan = new ForegroundColorSpan(
                UiUtils.getColorById(R.color.a_text_color_666666)
        );
        closingSpan.setSpan(closingColorSpan, 0, closing.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder
                .append(introSpan)
                .append(userAgreementSpan);

        builder.append(andSpan).append(privacyPolicySpan).append(closingSpan);
        // The dialog cannot be cancelled by back or an outside touch, so the user has to pick
        // agree or disagree.
        privacyDialog = new CommonDialog.DialogBuilder(activity)
                .setCancelable(false)
                .setTitle(R.string.private_title_new)
                .setMessage(builder)
                .setCanceledOnTouchOutside(false)
                .setPositiveText(R.string.private_agree)
                .setNegativeText(R.string.private_disagree)
                .setWidth(UiUtils.dpToPx(350))
                .setPositiveListener(this::onPrivacyConfirm)
                .setNegativeListener(LoginActivity::onPrivacyReject)
                .build();

        privacyDialog.show();
    }

    private void onPrivacyConfirm(View view) {
        // Repeated taps within UiUtils' rapid-call window are ignored, so only the first tap
        // stores the consent flag.
        if (!UiUtils.isRapidCall()) {
            SpUtils.putString(activity, "COMMON_PROTOCOL_CHECK", "1");
        }
    }

    private static void onPrivacyReject(View view) {
        // Remembered only in AppLocalConfig's static field; initCheckboxAgreement reads it to
        // avoid showing the dialog again.
        AppLocalConfig.privacyDialogDismissed = true;
    }

    private void openRegisterProtocol(View view) {
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .openUrl(this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
    }

    private void openPrivacyPage(View view) {
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .openUrl(this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
    }

    private void showPermissionDetail() {
        // Shown at most once: the flag is stored before the dialog appears. Confirming starts the
        // SDKs.
        if (PrivacyUtils.isAgreePrivacy() && !PrivacyUtils.hasShowPermissionDetail()) {
            SpUtils.putString(activity, "PERMISSION_DETAIL_SHOW", "1");
            PermissionDetailDialog dialog = new PermissionDetailDialog(this, this::onPermissionDetailConfirm);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void onPermissionDetailConfirm(DialogInterface dialog, int which) {
        initThirdPartySdks();
    }

    @Override
    protected boolean allowMsgRemind() {
        return false;
    }
}
