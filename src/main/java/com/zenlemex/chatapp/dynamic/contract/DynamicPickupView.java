package com.zenlemex.chatapp.dynamic.contract;

import com.zenlemex.chatapp.friends.IPickupView;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0.\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0010\u0011\n\u0002\u0010\u000e\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\0*\u0004\b\0\u0010\u00012\b\u0012\u0004\u0012\u0002H\u00010\u0002J9\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\b2\f\u0010\n\u001a\b\u0012\u0004\u0012\u00020\f0\u000b2\u0006\u0010\r\u001a\u00020\u0006H&\u00a2\u0006\u0002\u0010\u000e\u00a8\u0006\u000f", d2 = {"Lcom/zenlemex/chatapp/dynamic/interfaces/DynamicPickupView;", "T", "Lcom/zenlemex/chatapp/friends/IPickupView;", "pickupSuccess", "", "dynamicId", "", "ids", "", "", "message", "", "Lcom/zenlemex/chatapp/friends/model/PickupResult$MessageBean;", "totalCoin", "(J[Ljava/lang/String;Ljava/util/List;J)V", "chat_app_release"})
public abstract interface DynamicPickupView<T> extends IPickupView<T> {
    public abstract void pickupSuccess(long dynamicId, @NotNull String[] ids, @NotNull List<PickupResult.MessageBean> message, long totalCoin);
}
