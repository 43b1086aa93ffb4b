package com.gj.basemodule.lovestory;

import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * The family groups the user is in besides the own family (fid): the group joined as a guest
 * (guestFid), and groups to leave.
 */
public class GroupHelper {

    private static final String GROUP_CONVERSATION_PREFIX = "group_";

    /**
     * Leaves the group and drops its conversation. The user's own family group is kept; when the
     * group was the guest group, the guest group is cleared as well.
     */
    public static void removeGroup(String groupId) {
        if (TextUtils.isEmpty(groupId) || UserInfoConfig.getInstance().isFid(groupId)) {
            return;
        }
        V2TIMManager.getInstance().quitGroup(groupId, null);
        String conversationId = groupId.startsWith(GROUP_CONVERSATION_PREFIX) ? groupId : GROUP_CONVERSATION_PREFIX + groupId;
        V2TIMManager.getConversationManager().deleteConversation(conversationId, null);
        if (groupId.equals(UserInfoConfig.getInstance().guestFid)) {
            clearGuestGroup();
        }
    }

    /**
     * Forgets the guest group, in memory and in the stored value.
     */
    public static void clearGuestGroup() {
        UserInfoConfig.getInstance().guestFid = null;
        ShareUtilsKt.setGuestFid(null);
    }
}
