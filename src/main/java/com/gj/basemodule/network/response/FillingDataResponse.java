package com.gj.basemodule.network.response;

import com.gj.basemodule.network.model.UploadResult;

/**
 * The answer of a profile save: how far the user has filled in the profile, kept in
 * UserInfoConfig.processOfFillingData for the progress tips; the screens read it as an UploadResult.
 */
public class FillingDataResponse extends UploadResult {
}
