package com.gj.rong.model;

/**
 * Holds the message page size. Fields of an interface are implicitly public static final.
 */
public interface MsgConstants {

    /**
     * 每页消息数
     */
    int LIMIT = 17;
}
