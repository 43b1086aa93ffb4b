/*
 * Saves a new nickname for the signed-in user. The nickname is trimmed, and a blank one is refused
 * with a toast. It is sent together with the sex, signature and birthday already held in
 * UserInfoConfig. The local config is changed only after the server replies, and then the screen
 * closes with result code 100. The request is tied to this screen's lifecycle, so a reply that
 * comes after destruction does nothing.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.llanyu.yll.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.MineApi;

import tv.zenlemex.core.util.UiUtils;

/**
 * Editing the nickname: the new name is saved with the profile update, kept in UserInfoConfig and
 * reported to EditUserInfoFragment with result code 100 and the fill progress as "extra_full".
 */
public class EditNicknameActivity extends BaseMFragmentActivity {

    private EditText nicknameEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_nickname);
        ((TextView) findViewById(R.id.tvRightText)).setText(R.string.save);
        findViewById(R.id.rlRightText).setVisibility(View.VISIBLE);
        nicknameEdit = findViewById(R.id.etNickname);
        // The field starts with the current nickname, so tapping save without editing still sends
        // an update with the same name.
        nicknameEdit.setText(UserInfoConfig.getInstance().nickname);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(view -> finish());
        findViewById(R.id.rlRightText).setOnClickListener(view -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void save() {
        // Trimming means input of only spaces becomes empty and is refused, and "  Ann " is sent
        // as "Ann".
        String nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            UiUtils.showToastRes(R.string.please_input_your_nickname);
            return;
        }
        UserInfoConfig config = UserInfoConfig.getInstance();
        // The other profile fields are resent from UserInfoConfig as they are. The subscription is
        // disposed at ON_DESTROY, so a late reply does not call setResult or finish on a destroyed
        // screen.
        MineApi.getInstance().updateUserInfo(nickname, config.sex, config.signature, config.birthday, null, false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult value) {
                        // The cached nickname changes only on success, so a failed request leaves
                        // the stored name untouched.
                        UserInfoConfig.getInstance().updateNickname(nickname);
                        // The result code is 100, not RESULT_OK, so the caller has to test for
                        // 100. "extra_full" carries the server's processOfFillingData.
                        setResult(100, new Intent().putExtra("extra_full", value.processOfFillingData));
                        finish();
                    }
                });
    }
}
