/*
 * Holds the video and cover filenames and two directory paths, resolved once when the class loads
 * from the app's external files directories named cover and dating; String.valueOf yields "null"
 * when a directory is unavailable.
 */
package com.zenlemex.chatapp.dynamic;

import com.zenlemex.chatapp.ChatApp;

import org.jetbrains.annotations.NotNull;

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
