package tv.zenlemex.core.network.entity;

import okhttp3.ResponseBody;

/**
 * The answer of a download: whether it succeeded, and the body to read.
 */
public class DownloadResponse {

    public final boolean success;
    public final ResponseBody body;

    public DownloadResponse(boolean success, ResponseBody body) {
        this.success = success;
        this.body = body;
    }
}
