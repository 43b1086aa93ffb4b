package com.zenlemex.chatapp.record.model.request

import com.google.gson.annotations.SerializedName
import java.io.File
import tv.zenlemex.core.network.annotation.FieldAlias
import tv.zenlemex.core.network.annotation.FieldName
import tv.zenlemex.core.network.request.BaseRequest

/**
 * 功能描述:上传语音IM消息
 */
class UploadIMVoiceMsgRequest(
        @SerializedName("time")
        val time: Int,
        @field:FieldName(name = "application/octet-stream")
        @field:FieldAlias(alias = "voice")
        val voice: File
): BaseRequest()
