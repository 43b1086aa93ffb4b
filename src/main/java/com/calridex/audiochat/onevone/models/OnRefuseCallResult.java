/*
 * Extends Result with an OVOOnRefuseCallModel in the data field.
 */
package com.calridex.audiochat.onevone.models;

import com.gj.basemodule.model.Result;

public class OnRefuseCallResult extends Result {
    public OVOOnRefuseCallModel data;
}
