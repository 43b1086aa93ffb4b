package com.calridex.audiochat.onevone.viewmodel;

import com.calridex.audiochat.onevone.common.CallManager;

/**
 * Call state as the profile pages ask for it.
 */
public class CallViewModel {

    public static final class CallStatusChecker {
        private CallStatusChecker() {
        }

        /**
         * True while a one-to-one call runs, also while it is shown in the floating window.
         */
        public static boolean isCalling() {
            return CallManager.getInstance().isInCall();
        }
    }
}
