/*
 * Callbacks a moment item sends to its host for user actions: liking, opening its video with the
 * clicked view, opening an image, the moment or a user, commenting, greeting, following changes
 * and deleting.
 */
package com.zenlemex.chatapp.dynamic.contract;

import android.view.View;

import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;

public interface DynamicActionListener {
    void onLikeClicked(DynamicBean bean);
    void onVideoClicked(DynamicBean bean, View view);
    void onImageClicked(DynamicBean bean, DynamicImageBean image);
    /**
     * uid identifies the user being greeted and id identifies the source item.
     */
    void onPickupClicked(String uid, long id);
    void onFollowChanged(String uid, boolean isFollowed);
    void onCommentClicked(DynamicBean bean);
    void onUserClicked(String uid);

    void onDynamicClicked(DynamicBean bean);

    void onDeleteClicked(DynamicBean bean);
}
