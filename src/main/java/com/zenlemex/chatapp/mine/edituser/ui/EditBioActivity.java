/*
 * Edits the signature in one text field preset from UserInfoConfig, and hands the save to a
 * BioPresenter that answers through the EditUserContract.View methods. initViews creates that
 * presenter on this view, and the presenter field is filled only through setData. Saving with no
 * change just closes the screen. Otherwise the presenter drives submit and cancel for the progress
 * dialog and calls saveUser with the stored text and the fill progress.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.common.DialogUtils;
import com.llanyu.yll.R;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserContract;
import com.zenlemex.chatapp.mine.edituser.presenter.BioPresenter;

/**
 * Editing the signature: BioPresenter saves the text; it is then kept in UserInfoConfig and
 * reported to EditUserInfoFragment with result code 100 and the fill progress as "extra_full".
 */
public class EditBioActivity extends BaseMFragmentActivity implements EditUserContract.View {

    private EditUserContract.Presenter presenter;
    private EditText bioEdit;
    private AlertDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_bio;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_bio);
        ((TextView) findViewById(R.id.tvRightText)).setText(R.string.save);
        findViewById(R.id.rlRightText).setVisibility(View.VISIBLE);
        bioEdit = findViewById(R.id.etBio);
        bioEdit.setText(UserInfoConfig.getInstance().signature);
        // The instance is not kept here; the field that save uses is set through setData.
        new BioPresenter(this);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(view -> finish());
        findViewById(R.id.rlRightText).setOnClickListener(view -> onSaveClicked());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void onSaveClicked() {
        // The comparison uses trimmed text, so spaces alone do not count as a change: with
        // signature "hi", the text " hi " closes without a request.
        if (hasChanges()) {
            presenter.showNickname(bioEdit.getText().toString().trim());
        } else {
            finish();
        }
    }

    @Override
    public void setData(EditUserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getOwner() {
        return this;
    }

    @Override
    public void saveUser(String bio, String full) {
        // The signature is stored locally before finishing, so hasChanges and the next opening see
        // the new text.
        UserInfoConfig.getInstance().updateSignature(bio);
        setResult(100, new Intent().putExtra("extra_full", full));
        finish();
    }

    @Override
    public boolean hasChanges() {
        return !bioEdit.getText().toString().trim().equals(UserInfoConfig.getInstance().signature);
    }

    @Override
    public void submit() {
        // Only the created dialog is kept here; cancel later dismisses it if it is showing.
        progressDialog = DialogUtils.createProgressDialog(this);
    }

    @Override
    public void cancel() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
