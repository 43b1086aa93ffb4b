package com.gj.rong.rongTim;

import android.os.Parcelable;

/**
 * Content of one IM message. A subclass is named on the wire by its {@link MessageTag}; encode()
 * gives the bytes of the custom element, the JSON that the converters read back.
 * It keeps no fields of its own, so the JSON of a subclass holds only the subclass's fields.
 */
public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public abstract byte[] encode();

}
