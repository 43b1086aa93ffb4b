package com.zenlemex.chatapp.http.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldName;
import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.request.BaseRequest;

public class UploadAuthPicRequest extends BaseRequest {

    @FieldAlias(alias = "auth_pic")
    @FieldName(name = "image/*")
    public File auth_pic;
}
