/*
 * Implements ChatNormalService and registers it with ARouter under /chat/NormalService, so other
 * modules can look it up by path rather than by class. Most methods only delegate: reward and URL
 * dialogs go to the RedEnvelopeManager singleton, pages open in UrlActivity or SimpleUrlActivity,
 * call state comes from CallManager, and gift fragments come from the gift classes' newInstance
 * factories. The class holds no state of its own; init and showNotice have empty bodies.
 */
package com.zenlemex.chatapp.redenvelope;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.listener.ResultListener;
import com.gj.basemodule.route.service.ChatNormalService;
import com.calridex.audiochat.onevone.common.CallManager;
import com.gj.rong.gift.CallGiftBottomSheetFragment;
import com.gj.rong.gift.CallGiftPlayFragment;
import com.zenlemex.chatapp.activity.SimpleUrlActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

@Route(path = "/chat/NormalService", name = "chat_service")
public class ChatNormalServiceImpl implements ChatNormalService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void showRewardDialog(Context context, String targetId, List<RewardShowBean.RewardList> rewardMap, ResultListener listener) {
        RedEnvelopeManager.getInstance().showRedEnvelope(context, targetId, rewardMap, listener);
    }


    @Override
    public void openUrlWithListener(Context context, String url, ResultListener listener) {
        // Uses the manager's three-argument showRedEnvelope overload, passing the URL where
        // showRewardDialog passes a target id.
        RedEnvelopeManager.getInstance().showRedEnvelope(context, url, listener);
    }

    @Override
    public boolean isRewardEnabled() {
        // The result is simply the manager's dialog-showing state at the moment of the call.
        return RedEnvelopeManager.getInstance().isDialogShowing();
    }

    @Override
    public void openUrl(Context context, String url, boolean enableReceiveTitle) {
        // When canInitSDK() is false the page opens in SimpleUrlActivity, which takes only the
        // URL, so enableReceiveTitle and the default flags apply only on the UrlActivity path.
        if(PrivacyUtils.canInitSDK()) {
            UrlActivity.startWithTitleOption(context, url, false, BaseMFragmentActivity.DEFAULT_FLAGS, enableReceiveTitle);
        } else {
            SimpleUrlActivity.actionStart(context, url);
        }
    }

    @Override
    public void openTaskCenter(Context context) {
        // Builds the absolute task-center URL from WebConstants' web domain and opens it with the
        // default activity flags.
        UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL), false, BaseMFragmentActivity.DEFAULT_FLAGS);
    }

    @Override
    public void showNotice(Context context, String title, String content, String confirmText, boolean showCancel, boolean cancelable) {
    }

    @Override
    public boolean isOneVOneBusy() {
        // Busy means CallManager currently reports a connected call.
        return CallManager.getInstance().isConnected();
    }



    @Override
    public Fragment createGiftPlayFragment(String toId) {
        return CallGiftPlayFragment.newInstance(toId);
    }

    @Override
    public Fragment createGiftBottomSheet(String toId) {
        return CallGiftBottomSheetFragment.newInstance(toId);
    }
}
