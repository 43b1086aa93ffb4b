package com.gj.rong.gift;

/**
 * The gift sheet of a voice room, which also shows the card of the user it was opened on
 * ({@link GiftBottomSheetFragment#bindUserInfo}).
 */
public class VoiceGiftBottomSheetFragment extends GiftBottomSheetFragment {

    /**
     * Told of the actions taken on the user card of the voice room's gift sheet.
     */
    public interface VoiceCallback {
    }
}
