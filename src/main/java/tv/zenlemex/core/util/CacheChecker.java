package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;

import tv.zenlemex.core.resource.ResourceInfo;

/**
 * Looks for the local copy of a resource (in its folder, under the name from its URL, with a
 * matching MD5).
 */
public final class CacheChecker {

    private CacheChecker() {
    }

    /** The place of a resource's local copy and whether a good copy is there. */
    public static class Result {
        public final File file;
        public final boolean exists;

        public Result(File file, boolean exists) {
            this.file = file;
            this.exists = exists;
        }
    }

    public static Result check(Context context, ResourceInfo info) {
        File file = FileDownloader.target(context, info.getDir(), info.getUrl());
        return new Result(file, FileDownloader.matches(file, info.getMd5()));
    }
}
