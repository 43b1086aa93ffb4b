/*
 * A final class with no members; its type is its only content.
 */
package com.zenlemex.chatapp.live.event;

public final class OnUpdateFamilyDetailBannerEvent {

}
