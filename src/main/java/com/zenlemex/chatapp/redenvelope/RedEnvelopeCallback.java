/*
 * Callback with separate success and failure notifications, neither of which carries any data.
 */
package com.zenlemex.chatapp.redenvelope;

public interface RedEnvelopeCallback {
    void onSuccess();

    void onFailure();
}
