/*
 * Hosts the tag-editing fragment and attaches a presenter to it, passing the launch extras through
 * to the fragment. Callers start it for a result with a tag type and a boolean flag.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.mine.edituser.presenter.EditUserTagsPresenter;
import com.llanyu.yll.R;

public class EditUserTagsActivity extends BaseMFragmentActivity {
    public static final String EXTRA_TAG_TYPE = "tag_type";
    public static final String EXTRA_TAG_INTEREST = "tag_interest";

    /**
     * isIndicate is stored under EXTRA_TAG_INTEREST and tagType under EXTRA_TAG_TYPE. Both reach
     * the fragment through the extras bundle passed along in initViews.
     */
    public static void start(Activity activity, boolean isIndicate, int tagType, int requestCode){
        Intent intent = new Intent(activity, EditUserTagsActivity.class);
        intent.putExtra(EXTRA_TAG_INTEREST, isIndicate);
        intent.putExtra(EXTRA_TAG_TYPE, tagType);
        activity.startActivityForResult(intent,requestCode);
    }
    private EditUserTagsFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_tags;
    }

    @Override
    public void initViews() {
        fragment = (EditUserTagsFragment)
                getSupportFragmentManager().findFragmentById(R.id.container_edit_user_tags);
        // A fragment restored after recreation is reused. Only when it is absent is a new one
        // built from the intent's extras and added.
        if(fragment == null){
            fragment = EditUserTagsFragment.newInstance(getIntent().getExtras());
            FragmentUtils.addFragmentToContainer(getSupportFragmentManager(),
                                                 fragment, R.id.container_edit_user_tags);
        }

        // A presenter is created on each call and is not stored here.
        new EditUserTagsPresenter(fragment);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }
}
