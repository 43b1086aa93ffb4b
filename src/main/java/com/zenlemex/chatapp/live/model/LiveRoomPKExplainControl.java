/*
 * Serializable flags from the room configuration. The publicity-card and floating-window
 * permissions have getters and setters, and first and second place are exposed through getters.
 */
package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

//聊天室配置CONFIG接口中，返回regimentPkWin对象，存储了PK讲解状态
public class LiveRoomPKExplainControl implements Serializable {

    //是否有公示卡权限
    private boolean publicityCard;
    //是否有悬浮窗权限
    private boolean floatScreen;

    public boolean getPublicityCard() {
        return publicityCard;
    }

    public void setPublicityCard(boolean publicityCard) {
        this.publicityCard = publicityCard;
    }

    public boolean getFloatScreen() {
        return floatScreen;
    }

    public void setFloatScreen(boolean floatScreen) {
        this.floatScreen = floatScreen;
    }

    //团战PK第一、第二名
    private boolean firstWin;
    private boolean secondWin;

    /**
     * firstWin and secondWin have no setters, so they stay false unless a deserializer fills them.
     */
    public boolean isFirstWin() {
        return firstWin;
    }

    public boolean isSecondWin() {
        return secondWin;
    }
}
