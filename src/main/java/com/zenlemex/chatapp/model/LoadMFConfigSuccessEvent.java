package com.zenlemex.chatapp.model;

/**
 * @description 加载mf配置成功后的通知事件
 */
public class LoadMFConfigSuccessEvent {

}
