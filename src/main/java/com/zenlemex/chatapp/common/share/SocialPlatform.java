package com.zenlemex.chatapp.common.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

/**
 * Marker annotation with no members, kept only in source for Java and Kotlin and dropped at
 * compile time.
 */
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface SocialPlatform {
}
