/*
 * A MatchCardModel whose constructor arguments are all fixed literals, so every instance starts
 * identical.
 */
package com.zenlemex.chatapp.match.model;

public class MatchConfig extends MatchCardModel {
    public MatchConfig() {
        super("", "", "", 1, 1, "", false, false, null, 1, 1, "", "", "", "", "", "", "0", "0", "0", true, false);
    }
}
