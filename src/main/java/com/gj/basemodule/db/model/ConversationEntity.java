package com.gj.basemodule.db.model;

import com.google.gson.annotations.SerializedName;

/**
 * The intimacy between the signed-in user and a chat partner (uid): its value, its level and
 * level name, and the value the next level needs. The server's intimacy list holds these.
 */
public class ConversationEntity {
    @SerializedName("uid")
    public String uid;
    @SerializedName("intimacy")
    public int intimacy;
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("nextIntimacy")
    public int nextIntimacy;

    public ConversationEntity() {
    }

    public ConversationEntity(String uid, int intimacy, int intimacyLevel, String levelName, int nextIntimacy) {
        this.uid = uid;
        this.intimacy = intimacy;
        this.intimacyLevel = intimacyLevel;
        this.levelName = levelName;
        this.nextIntimacy = nextIntimacy;
    }

    /** The intimacy level; the same value as intimacyLevel. */
    public int getLevel() {
        return intimacyLevel;
    }

    @Override
    public String toString() {
        return "ConversationEntity{uid=" + uid + ", intimacy=" + intimacy + ", level=" + intimacyLevel
                + ", levelName=" + levelName + ", next=" + nextIntimacy + "}";
    }
}
