package com.zenlemex.chatapp.common.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Metadata;
import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u0000\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\u0000\b\u0087\u0002\u0018\u00002\u00020\u0001B\u0000¨\u0006\u0002", d2 = {"Lcom/zenlemex/chatapp/common/share/SocialPlatform;", "", "chat_app_release"})
public @interface SocialPlatform {
}
