/*
 * Declares one private string constant, the warning extra key, in a final class.
 */
package com.zenlemex.chatapp.match.fragment;

public final class WarningExtraKey {
    private static final String EXTRA_KEY_WARNING = "extra_key_warning";
}
