package com.gj.rong.event;

/**
 * The chat asks the user to complete the profile.
 */
public class EditUserInfoEvent {
}
