/*
 * Welcome screen built on the shared WelcomeActivity hooks. initData starts a network config sync,
 * and loadContent asks for the user's own info again when the user is logged in and the updateInfo
 * flag is set. When showPendingNotices runs, it routes once to the teen-mode explanation, the main
 * screen or the login flow, then finishes. The routing reads the AppLocalConfig and UserInfoConfig
 * singletons rather than waiting for the info request.
 */
package com.zenlemex.chatapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lormedex.calridex.activities.WelcomeActivity;
import com.lormedex.calridex.teenmode.activity.TeenModeExplainActivity;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import tv.zenlemex.core.log.Logger;

public class ChatWelcomeActivity extends WelcomeActivity {
    private ChatAppConfigDataHelper configHelper;
    private boolean infoUpdated = false;

    @Override
    protected void initStatusBar() {
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTime is set before super.onCreate so the later timing logs also measure the base
        // class's setup.
        startTime = System.currentTimeMillis();
        Logger.debug(TAG, "onCreate start()----------- : " + startTime);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareData() {
        // The config sync starts in initData, which the base activity runs in onCreate.
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        configHelper = ChatAppConfigDataHelper.getInstance();
        configHelper.startSyncDataFromNetwork(this, null, false);
    }

    @Override
    @SuppressLint("AutoDispose")
    protected void loadContent() {
        // Both conditions are required; a logged-out user, or a logged-in one without the flag,
        // sends no request.
        if (AppLocalConfig.getInstance().isLogin && UserInfoConfig.getInstance().updateInfo) {
            LoginRepository.getInstance().getMyInfo().subscribe(new ErrorHandlingObserver() {
                @Override
                public void onNext(Object o) {
                    onInfoLoaded((UserInfoConfig) o);
                }

                public void onInfoLoaded(UserInfoConfig userInfoConfig) {
                    infoUpdated = true;
                }

                // Errors are ignored, and routing never waits on this request either way.
                @Override
                public void onError(Throwable e) {
                }
            });

        }
    }

    @Override
    protected void initPreferences() {
        Logger.debug(TAG, "onCreate initMembers 111 ----------- : " + (System.currentTimeMillis() - startTime));
        super.initPreferences();
        Logger.debug(TAG, "onCreate initMembers 222 ----------- : " + (System.currentTimeMillis() - startTime));
        // This runs after super.initPreferences so the base setup cannot show the title again.
        titleText.setVisibility(View.GONE);
    }

    @Override
    protected void openAdTarget(int type) {
        // The type argument is ignored; every ad target opens ChatMainActivity and closes the
        // welcome screen.
        startActivity(new Intent(activity, ChatMainActivity.class));
        finish();
    }

    @Override
    protected void showPendingNotices() {
        Logger.debug(TAG, "onCreate finishCountDown ----------- : " + (System.currentTimeMillis() - startTime));
        // The started flag makes any second call return at once, so navigation and finish happen
        // at most once.
        if (started) {
            return;
        } else {
            started = true;
        }
        // Teen mode is checked before login state, so it wins even for a logged-in user.
        if (AppLocalConfig.getInstance().teenModeEnabled) {//是否开启青少年模式
            TeenModeExplainActivity.actionStart(this);
            finish();
            return;
        }
        boolean userIsLogin = AppLocalConfig.getInstance().isLogin;
        // This local shadows the field of the same name; the decision uses the singleton's
        // updateInfo flag, not the field.
        boolean infoUpdated = UserInfoConfig.getInstance().updateInfo;
        if (userIsLogin && infoUpdated) {
            startActivity(new Intent(this, ChatMainActivity.class));
        } else {
            LoginHelper.startLogin(this, ChatAppConfigDataHelper.getInstance().getReportFlag());
        }
        Logger.debug(TAG, "onCreate end()----------- : " + (System.currentTimeMillis() - startTime));
        // Both the main and the login branches reach this finish, so the welcome screen does not
        // stay in the back stack.
        finish();
    }


    @Override
    protected boolean shouldShowMsgRemind() {
        // 欢迎页不弹
        return false;
    }
}
