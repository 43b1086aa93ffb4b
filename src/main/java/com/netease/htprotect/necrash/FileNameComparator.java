/*
 * Orders File objects by name using case-sensitive lexicographic comparison. Any argument that is
 * not a File fails the cast.
 */
package com.netease.htprotect.necrash;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        return file1.getName().compareTo(file2.getName());
    }
}
