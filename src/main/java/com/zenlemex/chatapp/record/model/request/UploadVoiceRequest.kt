/*
 * Holds a voice recording file and its duration as a request; Gson writes the duration under the
 * JSON key "length" rather than the property name time.
 */
package com.zenlemex.chatapp.record.model.request

import com.google.gson.annotations.SerializedName
import java.io.File
import tv.zenlemex.core.network.annotation.FieldAlias
import tv.zenlemex.core.network.annotation.FieldName
import tv.zenlemex.core.network.request.BaseRequest

class UploadVoiceRequest(
        @SerializedName("length")
        val time: Int,
        @field:FieldName(name = "application/octet-stream")
        @field:FieldAlias(alias = "audio")
        val file: File
): BaseRequest()
