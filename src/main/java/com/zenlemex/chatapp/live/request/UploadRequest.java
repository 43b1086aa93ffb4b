package com.zenlemex.chatapp.live.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.FieldAlias;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Updates a room's announcement (title), with an optional picture or video file.
 */
public class UploadRequest extends BaseRequest {
    public String mid;
    public String title;
    public boolean invalid;
    public String period;
    public String isForever;
    @FieldAlias(alias = "file")
    public File file;
}
