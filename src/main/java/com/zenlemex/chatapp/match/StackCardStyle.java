/*
 * Supplies fixed settings to the stack card widget: spacing 12, no looping, at most two stacked
 * cards, scale ratio 0.10, item offset 16, direction 0 and a 5 degree rotation.
 */
package com.zenlemex.chatapp.match;

import com.zenlemex.chatapp.widgets.stackcard.StackCardConfig;

/**
 * 堆叠卡片默认样式
 */
public class StackCardStyle extends StackCardConfig {
    @Override
    public int getSpace() {
        return 12;
    }

    @Override
    public boolean isLoop() {
        return false;
    }

    @Override
    public int getMaxStackCount() {
        return 2;
    }

    @Override
    public float getScaleRatio() {
        return 0.10f;
    }

    @Override
    public int getItemOffset() {
        return 16;
    }

    @Override
    public int getDirection() {
        return 0;
    }

    @Override
    public float getRotateDegree() {
        return 5.0f;
    }
}
