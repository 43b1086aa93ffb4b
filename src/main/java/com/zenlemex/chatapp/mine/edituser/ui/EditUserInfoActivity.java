/*
 * Hosts the user-info editing fragment and attaches a presenter to it. It can be opened by route
 * path, plainly, or for a result. Every activity result it receives is handed on to that fragment,
 * so screens started from here report back through the fragment.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.mine.edituser.presenter.EditUserInfoPresenter;
import com.llanyu.yll.R;

@Route(path = "/chat/EditUserInfoActivity")
public class EditUserInfoActivity extends BaseMFragmentActivity{

    /**
     * Request codes shared with callers. REQUEST_CODE_103_ALIAS equals 103, and
     * REQUEST_CODE_MINUS_103 is its negation, -103.
     */
    public static final int REQUEST_CODE_100 = 100;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;
    public static final int REQUEST_CODE_106 = 106;
    public static final int REQUEST_CODE_107 = 107;
    public static final int REQUEST_CODE_108 = 108;
    public static final int REQUEST_CODE_109 = 109;
    public static final int REQUEST_CODE_103_ALIAS = REQUEST_CODE_103;
    public static final int REQUEST_CODE_MINUS_103 = -REQUEST_CODE_103;


    public static final String EXTRA_PERSON_INFO = "person_info";        //个人信息
    public static final String EXTRA_IS_EDITABLE = "is_editable";        //是否可编辑

    public static final String EXTRA_FULL = "extra_full";        //是否全屏
    private EditUserInfoFragment fragment;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
        // After recreation the fragment manager has already restored the fragment into the
        // container. It is therefore looked up first and only created and added when absent, which
        // avoids adding a second copy.
        fragment = (EditUserInfoFragment)
                getSupportFragmentManager().findFragmentById(R.id.container_edit_user_info);
        if(fragment == null){
            fragment=EditUserInfoFragment.newInstance();
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(),
                    fragment, R.id.container_edit_user_info);
        }

        // A new presenter is made on every initViews call, including after a restore, and it is
        // not kept in a field here.
        new EditUserInfoPresenter(fragment);
    }

    @Override
    protected void initListeners() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results are forwarded for every request code without filtering. This relies on fragment
        // having been set in initViews.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

}
