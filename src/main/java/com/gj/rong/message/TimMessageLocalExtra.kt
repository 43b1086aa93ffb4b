package com.gj.rong.message

/**
 * The local extra of an IM message under the name the Kotlin code reads it by.
 */
typealias TimMessageLocalExtra = PlainMessage
