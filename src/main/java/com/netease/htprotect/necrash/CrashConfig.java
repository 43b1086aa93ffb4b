/*
 * Holds one shared, mutable text value through a process-wide singleton instance.
 */
package com.netease.htprotect.necrash;

public final class CrashConfig {
    public static final CrashConfig INSTANCE = new CrashConfig();

    public String text;

}
