package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Result of opening a box. result is RESULT_SUCCESS (1) or RESULT_FAIL (2).
 */
public class LiveOpenBoxBean implements Serializable {
    public static final int PRIZE_TYPE_3 = 3;//羽毛
    public static final int PRIZE_TYPE_1 = 1;//虫草
    public static final int RESULT_FAIL = 2;//结果，1 成功 2失败
    public static final int RESULT_SUCCESS = 1;//结果，1 成功 2失败
    public String msg;//提醒
    public int prizeType;
    public int result;//结果，1 成功 2失败
}
