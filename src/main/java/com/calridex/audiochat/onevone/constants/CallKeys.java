/*
 * Constants for one-to-one calls: type codes 1 and 2, state codes 3 and 4, and extra key names. No
 * type shares a value with a state.
 */
package com.calridex.audiochat.onevone.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 1V1 call related constants
 */
public interface CallKeys {

     int CALL_TYPE_VOICE = 1;
     int CALL_TYPE_VIDEO = 2;
     int CALL_STATE_ACCEPTED = 3;
     int CALL_STATE_REFUSED = 4;

    String USER_ID_KEY = "USER_ID";
    String REQUEST_CALL_KEY_NAME = "REQUEST_CALL_KEY";
    String CANCEL_CALL_ACTION_KEY = "CANCEL_CALL_OR_ON_CANCEL_CALL";

     /**
      * With SOURCE retention this annotation is absent at runtime, so reflection never sees it.
      */
     @Retention(RetentionPolicy.SOURCE)
     @interface SourceOnly {
     }
}
