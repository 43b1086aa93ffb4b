package com.zenlemex.login;

import androidx.annotation.NonNull;

/**
 * Callbacks of the one-tap (carrier) sign-in page run by {@link LoginProtocolHelper}.
 */
public interface LoginProtocolListener {

    /**
     * The agreement box of the auth page changed: 6 ticked, 7 unticked.
     */
    void onProtocolSwitch(int newType);

    /**
     * The auth page closed; showHint asks for the "tick the agreement first" hint.
     */
    void onAgreeResult(boolean showHint);

    /**
     * One-tap sign-in is not available: sign in with phone and code instead.
     */
    void onPhoneFallback();

    void onQqLoginClick();

    void onWechatLoginClick();

    /**
     * The carrier gave its sign-in token.
     */
    void onJiguangToken(@NonNull String token);
}
