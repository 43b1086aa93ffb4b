/*
 * Login source contract: the boolean isAppInstall, and start(), which returns a non-null
 * Observable of OAuthResult.
 */
package com.lormedex.user.oauth;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

public interface IOAuthInterface {
    boolean isAppInstall();
    @NotNull
    Observable<OAuthResult> start();
}
