package com.zenlemex.chatapp.record.model

/**
 * The states of the voice-signature recorder: ready, recording, recorded, playing back, paused,
 * played to the end, uploaded, and audited.
 */
enum class RecordState {
    READY,
    RECORDING,
    FINISH_RECORD,
    PLAY,
    PAUSE,
    FINISH_PLAY,
    UPLOADED,
    FINISH_AUDIT
}
