package com.zenlemex.chatapp.friends.otheruser.activity;

import com.gj.basemodule.base.BaseMFragmentActivity;

/**
 * Base of the other-user profile pages. The page hooks (getLayoutId, initViews, initData,
 * initListeners) are those of BaseMFragmentActivity; subclasses fill them in.
 */
public abstract class OtherInfoBaseActivity extends BaseMFragmentActivity {
}
