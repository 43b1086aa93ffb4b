/*
 * Integer status codes carried in responses, exposed as interface constants named after their
 * values.
 */
package com.gj.basemodule.network;

/**
 * 响应返回的状态码
 *
 */

public interface ResponseCode {
    int CODE_60001 = 60001;
    int CODE_103 = 103;
    int CODE_102 = 102;
    int CODE_111 = 111;
    int CODE_NEG_300 = -300;
    int CODE_NEG_100 = -100;

    int CODE_50204 = 50204;
    int CODE_50203 = 50203;
    int CODE_50202 = 50202;
    int CODE_1300 = 1300;
    int CODE_10013 = 10013;
    int CODE_60000 = 60000;
    int CODE_60003 = 60003;
    int CODE_50219 = 50219;

    int CODE_50212 = 50212;
    int CODE_50211 = 50211;
    int CODE_50054 = 50054;
    int CODE_50055 = 50055;
    int CODE_50057 = 50057;
    int CODE_20139 = 20139;
    int CODE_50213 = 50213;
    int CODE_50210 = 50210;

    int CODE_50209 = 50209;
    int CODE_50208 = 50208;

    /**
     * The _ALT constants repeat the values of CODE_50202, CODE_50203 and CODE_50213, so a single
     * switch cannot use both names of a pair as case labels.
     */
    int CODE_50202_ALT = 50202;
    int CODE_50203_ALT = 50203;

    int CODE_50215 = 50215;
    int CODE_50214 = 50214;
    int CODE_50213_ALT = 50213;
    int CODE_50216 = 50216;
}
