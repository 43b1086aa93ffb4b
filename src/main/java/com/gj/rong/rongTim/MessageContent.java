package com.gj.rong.rongTim;

import android.os.Parcelable;

/**
 * Content of one IM message. A subclass is named on the wire by its {@link MessageTag}; encode()
 * gives the bytes of the custom element, the JSON that the converters read back.
 * Its only field is transient, so the JSON of a subclass holds only the subclass's fields.
 */
public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public abstract byte[] encode();

    /**
     * The sender's info a message may carry. Transient: it is never part of the JSON.
     */
    private transient UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * A sender's info; rt holds "vipLevel,mbId", for example "2,5".
     */
    public static class UserInfo {
        private final String rt;

        public UserInfo(String rt) {
            this.rt = rt;
        }

        public String getRt() {
            return rt;
        }
    }

}
