/*
 * Resolves image addresses for user-level icons and medals from configuration held in the
 * AppConfig singleton. Both level-icon entry points choose a prefix and then hand off to
 * getLevelIconUrl. They differ only in whether the levels come from a map or as separate strings.
 * That method builds a key from the prefix plus the level string and looks it up in
 * mLevelConfigInfo. If nothing is found, it falls back to an android.resource URI naming a
 * drawable with the same key. Medal lookups scan the configured medal list and join the chosen
 * file name onto usermodel_base to form a remote URL.
 */
package com.gj.basemodule.utils;

import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.MedalConfigSampleBean;

import java.util.List;
import java.util.Map;

import tv.zenlemex.core.util.UiUtils;

public class MedalUtils {

    /**
     * 获取用户等级小图标的URL地址
     * @param levels
     * @param isLiving
     */
    public static String getLevelIconFromMap(Map<String, ?> levels,
                                             boolean isLiving){
        String result = "";
        // The anchor prefix is used only when isLiving is true and a moderator level is present;
        // an empty or missing moderatorLevel falls back to the ordinary level. The map values are
        // cast to String, so a non-String value under either key throws ClassCastException.
        if (isLiving) {
            if (!TextUtils.isEmpty((String) levels.get("moderatorLevel"))) {
                /* 主播正在直播 */
                result = getLevelIconUrl("user_anchor_",
                        (String) levels.get("moderatorLevel"));
            } else {
                /* 主播不是正在直播 */
                result = getLevelIconUrl("userlevel_",
                        (String) levels.get("level"));
            }
        } else {
            /* 不是主播 */
            result = getLevelIconUrl("userlevel_",
                    (String) levels.get("level"));
        }
        return result;
    }

    /**
     * Makes the same choice as getLevelIconFromMap, but takes the two levels directly instead of
     * from a map.
     */
    public static String getLevelIconByParts(String moderatorLevel,
                                             String level, boolean isLiving) {
        String s = "";
        if (isLiving) {
            if (!TextUtils.isEmpty(moderatorLevel)) {
                /* 主播正在直播 */
                s = getLevelIconUrl("user_anchor_", moderatorLevel);
            } else {
                /* 主播不是正在直播 */
                s = getLevelIconUrl("userlevel_", level);
            }
        } else {
            /* 不是主播 */
            s = getLevelIconUrl("userlevel_", level);
        }
        return s;
    }

    public static String getLevelIconUrl(String preStr, String level) {
        String result;
        // Example: prefix userlevel_ and level 5 give the key userlevel_5. A null level is
        // concatenated as the text null.
        String levels = preStr + level;
        result = AppConfig.getInstance().mLevelConfigInfo.get(levels);
        if (TextUtils.isEmpty(result)) {
            result = "android.resource://" + UiUtils.getPackageName() + "/" + "drawable" + "/" + levels;
        }
        return result;
    }

    /**
     * 获取徽章小图标和动画的URL地址
     */
    public static MedalConfigSampleBean getMedalSample(String medalId) {
        List<MedalConfigBean> medalList = AppConfig.getInstance().medals;
        String fileName = null;
        float rate = 1.0f;
        if (medalList != null) {
            for (MedalConfigBean medal : medalList) {
                // The first match wins. Because equals is called on medalId, a null medalId throws
                // NullPointerException whenever the list has entries.
                if (medalId.equals(medal.getId())) {
                    fileName = medal.getFileName();
                    rate = medal.getRate();
                    break;
                }
            }
        }

        // If no medal matched, or the matched medal has an empty file name, the name becomes the
        // id plus _new.png, e.g. 12 gives 12_new.png. The rate stays 1.0 only when nothing
        // matched.
        if (TextUtils.isEmpty(fileName)) {
            fileName = medalId + "_new.png";
        }


        // No separator is inserted between usermodel_base and the file name.
        String remoteFileUrl = AppConfig.getInstance().usermodel_base + fileName;

        return new MedalConfigSampleBean(remoteFileUrl, rate);
    }

}
