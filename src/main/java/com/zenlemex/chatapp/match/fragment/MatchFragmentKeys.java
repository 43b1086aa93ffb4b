/*
 * Declares two private string constants, the type and banner extra keys, in a final class.
 */
package com.zenlemex.chatapp.match.fragment;

public final class MatchFragmentKeys {

    private static final String EXTRA_KEY_TYPE = "extra_key_type";
    private static final String EXTRA_KEY_BANNER = "extra_key_banner";
}
