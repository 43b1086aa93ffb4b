package com.lormedex.calridex.common.rom

/**
 * Reports ColorOS when reading the opporom build version property returns non-null.
 */
object ColorOs {

    val isColorOS by lazy { getProp("ro.build.version.opporom") != null }

    // Currently a no-op.
    val isSystemPushEnable by lazy { }
}
