package com.zenlemex.chatapp.api;

import com.zenlemex.chatapp.d.FamilyRepository;

import io.reactivex.Observable;
import tv.zenlemex.core.network.entity.EmptyEntity;

/**
 * The family calls made from outside the family pages (a tapped invitation in a message).
 */
public class FamilyApi {
    private static final FamilyApi INSTANCE = new FamilyApi();

    public static FamilyApi getInstance() {
        return INSTANCE;
    }

    /**
     * Accepts the invitation inviteId; emits once the user has joined the family.
     */
    public Observable<EmptyEntity> acceptInvite(String inviteId) {
        return FamilyRepository.getInstance().acceptInvite(inviteId).map(response -> new EmptyEntity());
    }
}
