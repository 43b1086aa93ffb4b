package com.gj.basemodule.network.model;

/**
 * The answer of an upload or a user-info save: the address of the stored file.
 */
public class UploadResult {
    public String fileUrl;
    /** The address of the saved file, as the profile saves answer it. */
    public String url;
    /** How far the profile is filled in after the save (kept in UserInfoConfig). */
    public String processOfFillingData;
}
