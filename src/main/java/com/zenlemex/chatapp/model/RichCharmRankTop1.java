package com.zenlemex.chatapp.model;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004R\u0013\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/zenlemex/chatapp/model/RichCharmRankTop1;", "", "no1", "Lcom/zenlemex/chatapp/model/RichCharmRankListBean;", "(Lcom/zenlemex/chatapp/model/RichCharmRankListBean;)V", "getNo1", "()Lcom/zenlemex/chatapp/model/RichCharmRankListBean;", "chat_app_release"})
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
