package com.gj.rong.event;

/**
 * The other user was put on or taken off the blacklist.
 */
public class BlockStatusEvent {
    public boolean block;

    public BlockStatusEvent(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }
}
