package com.zenlemex.chatapp.dynamic.interfaces;

import android.view.View;

import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a screen of moments does on a moment's parts: like, comments, the moment itself, its
 * author, a picture, its video, a greeting, following the author, deleting it.
 */
public interface OnDynamicViewClickListener {

    void onLikeClick(@Nullable DynamicBean bean);

    void onCommentClick(@Nullable DynamicBean bean);

    void onDynamicClick(@Nullable DynamicBean bean);

    void onUserClick(@Nullable String userId);

    void onImageClick(@Nullable DynamicBean bean, @Nullable DynamicImageBean imageBean);

    void onVideoClick(@Nullable DynamicBean bean, @NotNull View view);

    void onPickUp(@Nullable String userId, long dynamicId);

    void onFollowClick(@Nullable String userId, boolean follow);

    void onDeleteDynamic(@Nullable DynamicBean dynamicBean);
}
