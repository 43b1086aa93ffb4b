package com.zenlemex.chatapp.dynamic.contract;

import android.view.View;

import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;

/**
 * Click callbacks from a dynamic row; most pass the whole bean so the handler can read whatever
 * fields it needs.
 */
public interface DynamicActionListener {
    void onDynamicClicked(DynamicBean bean);
    void onAvatarClicked(DynamicBean bean, View view);
    void onImageClicked(DynamicBean bean, DynamicImageBean image);
    /**
     * uid identifies the user being followed and id identifies the source item.
     */
    void onFollowClicked(String uid, long id);
    void onFollowChanged(String uid, boolean isFollowed);
    void onLikeClicked(DynamicBean bean);
    void onTagClicked(String name);

    void onCommentClicked(DynamicBean bean);

    void onShareClicked(DynamicBean bean);
}
