/*
 * Holds shared string constants for the common package, read as static fields.
 */
package com.lormedex.calridex.common;

/**
 * 一些常量
 */
public class Constants2 {

    public static final String TEXT = ""
            + "".trim();

    /**
     * The empty text.
     */
    public static final String EMPTY = "";

}
