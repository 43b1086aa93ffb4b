/*
 * Constants for live-room level-up effects: integer effect types and the addresses of the
 * animation files played when a user or fan level rises.
 */
package com.zenlemex.chatapp.live;

/**
 * 直播间特效配置
 */
public class LiveEffectConfig {
    public static final int DEFAULT_EFFECT_TYPE = 1;

    /**
     * Both user effect types hold 3, so a comparison against either constant matches the same
     * value.
     */
    public static final int USER_EFFECT_TYPE_A = 3;
    public static final int USER_EFFECT_TYPE_B = 3;

    public static final int FANS_EFFECT_TYPE = 2;

    /**
     * Each address names an .svga animation; there are two level-up variants for users and two for
     * fans.
     */
    public static final String USER_LEVEL_UP1_URL = "https://static.effects.example/app/effect/android/userLevelUp1.svga";

    public static final String USER_LEVEL_UP2_URL = "https://static.effects.example/app/effect/android/userLevelUp2.svga";

    public static final String FANS_LEVEL_UP1_URL = "https://static.effects.example/app/effect/android/fansLevelUp1.svga";

    public static final String FANS_LEVEL_UP2_URL = "https://static.effects.example/app/effect/android/fansLevelUp2.svga";

}
