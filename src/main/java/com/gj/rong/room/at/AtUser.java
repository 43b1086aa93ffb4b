package com.gj.rong.room.at;

import com.gj.rong.room.keycode.span.DataBindingSpan;

import org.jetbrains.annotations.NotNull;

/**
 * A user that can be mentioned with "@" in a room message. An instance is set as a span over the
 * "@nickname" text in the input box: sending reads the spans back to collect the mentioned uids,
 * and KeyCodeDeleteHelper deletes the tagged text as one unit.
 */
public abstract class AtUser implements DataBindingSpan {

    /** The name shown after the "@". */
    @NotNull
    public abstract String getDisplayName();

    @NotNull
    public abstract String getUserId();

    /** What tells two mentioned users apart. */
    @NotNull
    public abstract String getIdentifier();

    public String getUid() {
        return getUserId();
    }

    public String getNickname() {
        return getDisplayName();
    }
}
