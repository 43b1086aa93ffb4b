/*
 * Holds string keys for timing, device and page-load statistics, plus one mutable stay start time.
 * Callers reach that time through a lazily created single instance, and reset sets it back to
 * zero.
 */
package com.zenlemex.chatapp.live.stats;

public class StatsTracker {
  public static final String enterRoomTime = "enterRoomTime"; // 用户进场（进入直播间）耗时
  public static final String pushStreamTime = "pushStreamTime"; //主播开播时间
  /**
   * This key and roomStayTimeLabel hold the same string value, so either one yields an identical
   * key.
   */
  public static final String roomStayTime = "roomStayTime";
  public static final String roomStayTimeLabel = "roomStayTime"; //直播界面停留时间
  public static final String messageLatency = "messageLatency"; //房间内消息延迟监控
  public static final String deviceInfo = "deviceInfo"; //设备信息
  public static final String openAppTime = "openAppTime"; //app 打开时间
  public static final String httpStatus = "httpStatus"; //http 状态变更统计
  public static final String webPageLoad = "webPageLoad"; //web 页面加载时间
  /**
   * The value starts with a capital N, unlike the field name.
   */
  public static final String newcomersRecommendAnchorLengthStay = "NewcomersRecommendAnchorLengthStay";
  /**
   * 用户进入房间
   */
  public long stayStartTime = 0;
  private static StatsTracker instance;


  private StatsTracker() {
  }


  /**
   * Creates the instance on the first call that finds the field null; later calls return that same
   * object.
   */
  public static StatsTracker getInstance() {
    if (instance == null) {
      synchronized (StatsTracker.class) {
        instance = new StatsTracker();
      }
    }

    return instance;
  }

  public void reset() {
    // Zero is also the field's starting value, so after reset the object reads as freshly created.
    stayStartTime = 0;
  }

}
