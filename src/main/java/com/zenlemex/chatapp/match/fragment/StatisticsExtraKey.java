/*
 * Declares one private string constant, the statistics extra key, in a final class.
 */
package com.zenlemex.chatapp.match.fragment;

public final class StatisticsExtraKey {
    private static final String EXTRA_KEY_STATISTICS = "EXTRA_KEY_STATISTICS";
}
