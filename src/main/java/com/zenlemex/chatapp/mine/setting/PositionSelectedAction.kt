package com.zenlemex.chatapp.mine.setting

internal object PositionSelectedAction : (Int)->Unit {
    /**
     * A no-op callback for places that need a position handler but take no action.
     */
    override fun invoke(pos: Int) {
        // The selected position is ignored.
    }

}
