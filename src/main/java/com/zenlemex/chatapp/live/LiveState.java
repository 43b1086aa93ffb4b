/*
 * Process-wide static holder for the current room number and one on/off flag. Values last until
 * they are cleared or the process ends.
 */
package com.zenlemex.chatapp.live;

/**
 * 直播状态保存
 */

public class LiveState {

    // 直播间号
    private static String currentRid;

    /**
     * Boxed so it can be null; both null and false read as unset in isFlagSet.
     */
    private static Boolean flag;

    public static void setCurrentRid(String currentRid) {
        LiveState.currentRid = currentRid;
    }

    public static void clearCurrentRid(){
        currentRid = null;
    }

    public static void enableFlag(){
        flag = true;
    }

    public static void clearFlag(){
        flag = null;
    }

    public static boolean isFlagSet (){
        // The null check comes first and prevents a NullPointerException from unboxing while the
        // flag is cleared.
        return flag != null && flag;
    }

    public static String getCurrentRid(){
        return currentRid;
    }
}
