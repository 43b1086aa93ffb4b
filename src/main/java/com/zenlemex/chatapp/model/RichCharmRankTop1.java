/*
 * Immutable holder for one nullable RichCharmRankListBean, set once in the constructor and
 * returned unchanged by getNo1.
 */
package com.zenlemex.chatapp.model;

import org.jetbrains.annotations.Nullable;

public final class RichCharmRankTop1 {
    @Nullable
    private final RichCharmRankListBean no1;

    public RichCharmRankTop1(@Nullable RichCharmRankListBean richCharmRankListBean) {
        this.no1 = richCharmRankListBean;
    }

    @Nullable
    public final RichCharmRankListBean getNo1() {
        return this.no1;
    }
}
