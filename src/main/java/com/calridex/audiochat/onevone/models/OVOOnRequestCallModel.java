/*
 * Reuses OVORequestCallModel unchanged: same fields, JSON names and parcel layout.
 */
package com.calridex.audiochat.onevone.models;

public class OVOOnRequestCallModel extends OVORequestCallModel {
}
