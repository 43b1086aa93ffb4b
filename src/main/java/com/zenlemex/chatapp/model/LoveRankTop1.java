/*
 * Wraps the first-place love-rank entry, which may be null, in a holder that cannot be changed
 * after construction.
 */
package com.zenlemex.chatapp.model;

import org.jetbrains.annotations.Nullable;

// 恋人榜第一名
public final class LoveRankTop1 {
    @Nullable
    private final LoveRankListBean no1;

    public LoveRankTop1(@Nullable LoveRankListBean loveRankListBean) {
        this.no1 = loveRankListBean;
    }

    @Nullable
    public final LoveRankListBean getNo1() {
        return no1;
    }
}
