/*
 * Base for profile fragments that returns the fragment itself as the LifecycleOwnerProvider owner.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.base.LifecycleOwnerProvider;

public abstract class OtherUserBaseFragment extends BaseFragment implements LifecycleOwnerProvider {
    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Returns the fragment, not its view lifecycle owner, so observers follow the fragment's
        // own lifecycle.
        return this;
    }
}
