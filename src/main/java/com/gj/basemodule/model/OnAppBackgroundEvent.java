package com.gj.basemodule.model;

/**
 * Posted when the app's last started activity stops: the app went to the background.
 */
public class OnAppBackgroundEvent {
}
