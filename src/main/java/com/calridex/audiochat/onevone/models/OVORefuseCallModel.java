/*
 * Adds no members; only uid and extra come from OVOUidModel.
 */
package com.calridex.audiochat.onevone.models;

public class OVORefuseCallModel extends OVOUidModel {
}
