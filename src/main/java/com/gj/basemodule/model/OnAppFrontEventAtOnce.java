package com.gj.basemodule.model;

/**
 * Posted at once when an activity of the app starts while the app was in the background.
 */
public class OnAppFrontEventAtOnce {
}
