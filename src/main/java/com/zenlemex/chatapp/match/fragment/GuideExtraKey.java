/*
 * Declares one private string constant, the extra key for the guide, in a final class.
 */
package com.zenlemex.chatapp.match.fragment;

public final class GuideExtraKey {
    private static final String EXTRA_KEY_GUIDE = "extra_key_guide";

}
