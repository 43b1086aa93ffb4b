package com.gj.basemodule.network.model;

/**
 * The answer of an upload or a user-info save: the address of the stored file.
 */
public class UploadResult {
    public String fileUrl;
    /** How far the profile is filled in after the save (kept in UserInfoConfig). */
    public String processOfFillingData;
}
