/*
 * Hosts RealVerifyConfirmFragment for a picture at a given path, reusing the activity_real_verify
 * layout. start sends the path as the "picPath" extra, and initViews passes it to a new fragment
 * only when the container is empty, so a restored fragment is kept.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.llanyu.yll.R;

@Route(path = "/chat/RealVerifyConfirmActivity")
public class RealVerifyConfirmActivity extends BaseMFragmentActivity {

    private RealVerifyConfirmFragment confirmFragment;

    /**
     * The same "picPath" key is used by RealVerifyConfirmFragment for its own arguments.
     */
    static final String EXTRA_PIC_PATH = "picPath";

    public static void start(Activity context, String picPath) {
        Intent intent = new Intent(context, RealVerifyConfirmActivity.class);
        intent.putExtra(EXTRA_PIC_PATH, picPath);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_verify;
    }

    @Override
    public void initViews() {
        // A fragment restored after recreation is reused, and the extra is only read when none
        // exists.
        confirmFragment = (RealVerifyConfirmFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (confirmFragment == null) {
            confirmFragment = RealVerifyConfirmFragment.newInstance(getIntent().getStringExtra(EXTRA_PIC_PATH));
            FragmentUtils.addFragment(getSupportFragmentManager(), confirmFragment, R.id.fl_container);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void initListeners() {
        rootView.findViewById(R.id.rlBack).setOnClickListener(view -> onBackClick(view));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.me_real);
    }
}
