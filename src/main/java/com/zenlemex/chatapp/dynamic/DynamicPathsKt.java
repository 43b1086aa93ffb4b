package com.zenlemex.chatapp.dynamic;

import com.zenlemex.chatapp.ChatApp;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;

@Metadata(k = 2, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\n\n\0\n\u0002\u0010\u000e\n\u0002\b\u0007\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u0011\u0010\u0002\u001a\u00020\u0001\u00a2\u0006\b\n\0\u001a\u0004\b\u0003\u0010\u0004\"\u0011\u0010\u0005\u001a\u00020\u0001\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0004\"\u000e\u0010\u0007\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\b", d2 = {"CoverFilename", "", "DateDirPath", "getDateDirPath", "()Ljava/lang/String;", "VideoDirPath", "getVideoDirPath", "VideoFilename", "chat_app_release"})
public final class DynamicPathsKt {
    @NotNull
    public static final String VideoFilename = "video.mp4";
    @NotNull
    public static final String CoverFilename = "cover.jpg";

    @NotNull
    private static final String videoDirPath = String.valueOf(ChatApp.instance.getExternalFilesDir("cover"));
    @NotNull
    private static final String dateDirPath = String.valueOf(ChatApp.instance.getExternalFilesDir("dating"));

    @NotNull
    public static final String getVideoDirPath() {
        return videoDirPath;
    }

    @NotNull
    public static final String getDateDirPath() {
        return dateDirPath;
    }
}
