/*
 * Response envelope for a call request, adding its OVORequestCallModel payload as data.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

public class RequestCallResult extends Result {
    public OVORequestCallModel data;
}
