package com.zenlemex.chatapp.widgets.stackcard;

/**
 * The shape of a stack of cards: gap and offset between cards (dp), how many show, how much each
 * card below shrinks and turns, the swipe direction and whether the stack loops.
 */
public abstract class StackCardConfig {
    public abstract int getSpace();

    public abstract boolean isLoop();

    public abstract int getMaxStackCount();

    public abstract float getScaleRatio();

    public abstract int getItemOffset();

    public abstract int getDirection();

    public abstract float getRotateDegree();
}
