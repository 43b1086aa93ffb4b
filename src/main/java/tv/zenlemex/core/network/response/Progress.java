package tv.zenlemex.core.network.response;

import okhttp3.ResponseBody;

import tv.zenlemex.core.network.request.RequestTask;

/**
 * State of a download: bytes known so far, and once done the body to read.
 */
public class Progress extends RequestTask {

    private final long total;
    private final long read;
    private final boolean done;
    private final ResponseBody body;

    public Progress(long total, long read, boolean done, ResponseBody body) {
        this.total = total;
        this.read = read;
        this.done = done;
        this.body = body;
    }

    public long getTotal() {
        return total;
    }

    public long getRead() {
        return read;
    }

    public boolean isDone() {
        return done;
    }

    public ResponseBody getBody() {
        return body;
    }
}
