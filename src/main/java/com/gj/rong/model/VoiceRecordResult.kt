package com.gj.rong.model

import java.io.File

/**
 * A finished voice recording: its length in whole seconds and the file it was saved to.
 */
data class VoiceRecordResult(val duration: Long, val file: File)
