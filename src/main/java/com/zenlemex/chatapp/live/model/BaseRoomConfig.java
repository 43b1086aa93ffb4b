/*
 * Groups the play and push domains, the share content and the preset notice messages of a room
 * into one serializable value.
 */
package com.zenlemex.chatapp.live.model;

import com.zenlemex.chatapp.common.share.LiveMiniAppBean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间配置，用于看直播
 *
 */
public class BaseRoomConfig implements Serializable {
    public String playDomain;
    public String pushDomain;
    public String shareTitle;
    public String shareContent;
    public String sharePic;
    public String shareUrl;
    public List<OnSendMsgBean> msgList;//系统通知
    public LiveMiniAppBean shareMp;
}
