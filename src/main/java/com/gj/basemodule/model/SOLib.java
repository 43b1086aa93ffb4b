package com.gj.basemodule.model;

/**
 * A native library the app fetches after start: its download address and its MD5.
 */
public class SOLib {
    public String file;
    public String md5;
}
