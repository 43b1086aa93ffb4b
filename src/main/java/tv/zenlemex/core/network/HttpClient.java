/*
 * Keeps only the final done event of ApiClient's download with progress and turns it into a
 * DownloadResponse. Success means only that a body was there, and the caller still has to read and
 * close that body.
 */
package tv.zenlemex.core.network;

import io.reactivex.Observable;

import tv.zenlemex.core.network.entity.DownloadResponse;

/**
 * Downloads through {@link ApiClient}, handing on the finished answer.
 */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public Observable<DownloadResponse> download(String url) {
        return ApiClient.getInstance().download(url)
                .filter(progress -> progress.isDone())
                .map(progress -> new DownloadResponse(progress.getBody() != null, progress.getBody()));
    }
}
