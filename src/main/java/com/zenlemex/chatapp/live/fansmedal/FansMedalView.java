/*
 * A display callback for fan medals: each method hands the implementer one model bean to show,
 * update or remove, or a plain text message. The interface holds no state and fixes no call order.
 */
package com.zenlemex.chatapp.live.fansmedal;

import com.zenlemex.chatapp.live.model.FansMedalBean;
import com.zenlemex.chatapp.live.model.FansMedalListBean;
import com.zenlemex.chatapp.live.model.OnBeFansBean;
import com.zenlemex.chatapp.live.model.SysMessageBean;

public interface FansMedalView {
    void showFansMedal(FansMedalBean data);

    void showFansMedalList(FansMedalListBean data);

    void showBeFans(OnBeFansBean data);

    void showFansInfo(SysMessageBean data);

    void updateFansMedal(FansMedalBean data);

    void removeFansMedal(FansMedalBean data);

    /**
     * This is the only method taking a bare String rather than a model bean.
     */
    void showMessage(String message);
}
