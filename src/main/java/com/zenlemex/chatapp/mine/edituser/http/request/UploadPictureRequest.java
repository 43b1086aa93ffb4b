package com.zenlemex.chatapp.mine.edituser.http.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.request.BaseRequest;

public class UploadPictureRequest extends BaseRequest {
    /**
     * Uploaded as a file part named "pic" with an image content type.
     */
    @FieldAlias(alias = "pic")
    @FieldName(name = "image/*")
    public File pic;
}
