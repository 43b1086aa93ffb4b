/*
 * Adds no members, so it keeps OVOAcceptCallModel's fields, JSON names and parcel layout.
 */
package com.calridex.audiochat.onevone.models;

public class OVOOnAcceptCallModel extends OVOAcceptCallModel {
}
