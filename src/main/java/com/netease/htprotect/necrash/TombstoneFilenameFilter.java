/*
 * Accepts only names that start with "tombstone_" and end with ".java.crash", such as
 * "tombstone_01.java.crash". Every other name in the directory is skipped.
 */
package com.netease.htprotect.necrash;

import java.io.File;
import java.io.FilenameFilter;

public final class TombstoneFilenameFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        if (!name.startsWith("tombstone_")) {
            return false;
        } else {
            return name.endsWith(".java.crash");
        }
    }
}
