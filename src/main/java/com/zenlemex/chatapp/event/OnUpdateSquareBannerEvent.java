/*
 * Carries a FamilyCreateResponse that may be null, set once at construction. Receivers read it
 * through getModel and must handle a null model.
 */
package com.zenlemex.chatapp.event;

import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import org.jetbrains.annotations.Nullable;

/**
 * 更新广场banner
 */
public final class OnUpdateSquareBannerEvent {

    @Nullable
    private final FamilyCreateResponse model;

    public OnUpdateSquareBannerEvent(@Nullable FamilyCreateResponse familyCreateResponse) {
        this.model = familyCreateResponse;
    }

    @Nullable
    public final FamilyCreateResponse getModel() {
        return this.model;
    }
}
