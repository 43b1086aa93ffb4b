/*
 * Adds to the push controls a way to bind a pusher together with a FragmentManager, to hide the
 * beauty panel and to supply a list of beauty effects.
 */
package com.zenlemex.chatapp.live.view;

import androidx.fragment.app.FragmentManager;

import com.zenlemex.chatapp.live.model.LiveBeautyEffect;
import com.tencent.rtmp.TXLivePusher;

import java.util.List;

public interface LivePushView extends LivePushControl {
    void bindPusher(TXLivePusher pusher, FragmentManager fragmentManager);

    void hideBeautyPanel();

    void setBeautyEffects(List<LiveBeautyEffect> beautyEffects);
}
