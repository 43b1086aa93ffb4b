/*
 * Receives callbacks for three phone call states; an implementer overrides only the states it
 * needs.
 */
package com.lormedex.calridex.common;

/**
 * 电话状态回调, 各方法默认不做处理
 */
public interface PhoneStateEventListener {
    default void idle() {}

    default void offHook() {}

    default void ring() {}
}
