/*
 * A labelled option with a count and a selection flag; selected starts false.
 */
package com.zenlemex.chatapp.mine.model;

public class ItemOption {

    public String label;
    public int count;

    public boolean selected;

    public ItemOption(String label, int count) {
        this.label = label;
        this.count = count;
    }



}
