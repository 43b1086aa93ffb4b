/*
 * Supplies auto-call timing values and on/off switches read from the MFConfig singleton, with
 * fallbacks. The four timing getters read a minute count from autoCallConf and turn it into
 * seconds through resolveConfigValue. They fall back to the caller's default, in seconds, when the
 * config, autoCallConf or the value is missing or not positive. The no-argument overloads pass the
 * DEFAULT_ constants. The page stay threshold is used without conversion, and the two switches
 * fall back only when the config itself is null.
 */
package com.gj.basemodule.utils;

import com.zenlemex.login.model.MFConfig;

import tv.zenlemex.core.log.Logger;

/**
 * 定时器设置帮助类
 * 统一管理自动拨打电话相关的设置获取
 * 优先从MFConfig获取配置，如果失败则使用默认值
 */
public final class TimerSettingsHelper {

    private static final String TAG = "TimerSettingsHelper";
    
    // 默认配置值
    public static final int DEFAULT_CALL_SUCCESS_WAIT_TIME = 180;  // 3分钟
    public static final int DEFAULT_CALL_FAILED_WAIT_TIME = 600;  // 10分钟
    public static final int DEFAULT_TIMER_INTERVAL = 180;  // 定时器时间间隔，3分钟
    public static final int DEFAULT_FIRST_TIMER_TRIGGER = 60;  // 首次定时器触发时间，1分钟
    public static final int DEFAULT_PAGE_STAY_TIME = 5;  // 页面停留时间，5秒
    public static final boolean DEFAULT_ENABLE_AUTO_CALL = true;  // 默认开启自动拨打
    public static final boolean DEFAULT_ENABLE_MALE_AUTO_CALL = true;  // 默认开启男用户自动拨打

    // 单例实例
    public static final TimerSettingsHelper INSTANCE = new TimerSettingsHelper();

    private TimerSettingsHelper() {
    }
    
    /**
     * 处理配置值，如果配置值大于0则转换为秒，否则使用默认值
     * @param configValue 配置值（分钟）
     * @param defaultValue 默认值（秒）
     * @param configName 配置名称（用于日志）
     * @return 处理后的值（秒）
     */
    private int resolveConfigValue(int configValue, int defaultValue, String configName) {
        // Example: a configured 3 becomes 180 seconds, while 0 or −2 returns defaultValue
        // unchanged. Minute values above 35,791,394 overflow int in the multiply.
        int resultValue = defaultValue;
        if (configValue > 0) {
            resultValue = configValue * 60;
            Logger.debug(TAG, "从MFConfig获取" + configName + ": " + resultValue + "秒");
        } else {
            Logger.debug(TAG, "使用默认" + configName + ": " + resultValue + "秒");
        }
        return resultValue;
    }
    
    /**
     * 获取通话成功后的等待时间
     * @param defaultValue 默认值（秒）
     * @return 等待时间（秒）
     */
    public static final int getCallSuccessWaitTime(int defaultValue) {
        // When the config and autoCallConf both exist, the result comes from callSuccessTime in
        // minutes. Otherwise defaultValue is returned directly, and nothing is logged.
        MFConfig config = MFConfig.getInstance();
        if (config != null && config.autoCallConf != null) {
            return TimerSettingsHelper.INSTANCE.resolveConfigValue(
                config.autoCallConf.callSuccessTime,
                defaultValue,
                "通话成功等待时间"
            );
        }
        return defaultValue;
    }
    
    /**
     * 获取通话失败后的等待时间
     * @param defaultValue 默认值（秒）
     * @return 等待时间（秒）
     */
    public static final int getCallFailedWaitTime(int defaultValue) {
        MFConfig config = MFConfig.getInstance();
        if (config != null && config.autoCallConf != null) {
            return TimerSettingsHelper.INSTANCE.resolveConfigValue(
                config.autoCallConf.callFailedTime,
                defaultValue,
                "通话失败等待时间"
            );
        }
        return defaultValue;
    }
    
    /**
     * 获取定时器时间间隔
     * 
     * 说明：
     * - 从配置中获取，如果无配置则使用默认值（DEFAULT_TIMER_INTERVAL）
     * 
     * @param defaultValue 默认值（秒）
     * @return 时间间隔（秒）
     */
    public static final int getTimerInterval(int defaultValue) {
        // This reads intervalTime the same way. For example, 4 gives 240 seconds, and a missing
        // value gives the caller's default.
        MFConfig config = MFConfig.getInstance();
        if (config != null && config.autoCallConf != null) {
            return TimerSettingsHelper.INSTANCE.resolveConfigValue(
                config.autoCallConf.intervalTime,
                defaultValue,
                "定时器间隔"
            );
        }
        return defaultValue;
    }
    
    /**
     * 获取首次定时器触发时间
     * 
     * 说明：
     * - 从配置中获取，如果无配置则使用默认值（DEFAULT_FIRST_TIMER_TRIGGER）
     * 
     * @param defaultValue 默认值（秒）
     * @return 首次触发时间（秒）
     */
    public static final int getFirstTimerTrigger(int defaultValue) {
        // This reads openAppTime. For example, 2 gives 120 seconds, while an unset value with the
        // no-argument overload gives 60.
        MFConfig config = MFConfig.getInstance();
        if (config != null && config.autoCallConf != null) {
            return TimerSettingsHelper.INSTANCE.resolveConfigValue(
                config.autoCallConf.openAppTime,
                defaultValue,
                "首次触发时间"
            );
        }
        return defaultValue;
    }
    
    /**
     * 获取页面停留时间阈值
     * @return 时间阈值（秒）
     */
    public static final long getPageStayTimeThreshold() {
        MFConfig config = MFConfig.getInstance();
        // Unlike the timing getters, maleAutoCallTime is returned unscaled and widened to long. A
        // value of 8 returns 8, and 0 or a null config returns 5.
        if (config != null && config.maleAutoCallTime > 0) {
            Logger.debug(TAG, "从MFConfig获取页面停留时间阈值: " + config.maleAutoCallTime + "秒");
            return config.maleAutoCallTime;
        } else {
            Logger.debug(TAG, "使用默认页面停留时间阈值: " + DEFAULT_PAGE_STAY_TIME + "秒");
            return DEFAULT_PAGE_STAY_TIME;
        }
    }
    
    /**
     * 获取是否开启自动拨打
     * @return true表示开启，false表示关闭
     */
    public static final boolean isAutoCallEnabled() {
        MFConfig config = MFConfig.getInstance();
        // The default applies only when MFConfig is null. A present config returns its
        // enableAutoCall field as it is, even when that is false.
        boolean enabled = config != null ? config.enableAutoCall : DEFAULT_ENABLE_AUTO_CALL;
        Logger.debug(TAG, "从MFConfig获取自动拨打开关状态: " + enabled);
        return enabled;
    }
    
    /**
     * 获取是否开启男用户自动拨打
     * @return true表示开启，false表示关闭
     */
    public static final boolean isMaleAutoCallEnabled() {
        MFConfig config = MFConfig.getInstance();
        // The same rule as isAutoCallEnabled applies, but this reads enableMaleAutoCall.
        boolean enabled = config != null ? config.enableMaleAutoCall : DEFAULT_ENABLE_MALE_AUTO_CALL;
        Logger.debug(TAG, "从MFConfig获取自动拨打开关状态: " + enabled);
        return enabled;
    }
    
    // 便捷方法，使用默认值
    public static final int getCallSuccessWaitTime() {
        // Each no-argument overload passes its DEFAULT_ constant. A missing or non-positive config
        // therefore yields 180, 600, 180 or 60 seconds respectively.
        return getCallSuccessWaitTime(DEFAULT_CALL_SUCCESS_WAIT_TIME);
    }
    
    public static final int getCallFailedWaitTime() {
        return getCallFailedWaitTime(DEFAULT_CALL_FAILED_WAIT_TIME);
    }
    
    public static final int getTimerInterval() {
        return getTimerInterval(DEFAULT_TIMER_INTERVAL);
    }
    
    public static final int getFirstTimerTrigger() {
        return getFirstTimerTrigger(DEFAULT_FIRST_TIMER_TRIGGER);
    }
}
