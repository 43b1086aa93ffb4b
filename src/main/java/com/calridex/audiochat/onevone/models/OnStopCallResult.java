/*
 * Extends Result with an OVOStopCallModel in the data field.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

public class OnStopCallResult extends Result {
    public OVOStopCallModel data;
}
