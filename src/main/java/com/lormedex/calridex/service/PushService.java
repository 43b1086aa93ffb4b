/*
 * Subclasses JPush's JCommonService without adding any members.
 */
package com.lormedex.calridex.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
