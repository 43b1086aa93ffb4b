/*
 * Holds the string keys used to pass a room id and an audio-live flag between screens as intent
 * extras.
 */
package com.zenlemex.chatapp.live.ui.dialog;

import org.jetbrains.annotations.NotNull;

public final class IntentExtras {
    @NotNull
    public static final String EXTRA_RID = "extra_rid";
    @NotNull
    public static final String EXTRA_IS_AUDIO_LIVE = "extra_is_audio_live";
}
