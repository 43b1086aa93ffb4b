package com.zenlemex.chatapp.live.ui.dialog;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 2, d1 = {"\0\n\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0003"}, d2 = {"EXTRA_IS_AUDIO_LIVE", "", "EXTRA_RID", "chat_app_release"})
public final class IntentExtras {
    @NotNull
    public static final String EXTRA_RID = "extra_rid";
    @NotNull
    public static final String EXTRA_IS_AUDIO_LIVE = "extra_is_audio_live";
}
