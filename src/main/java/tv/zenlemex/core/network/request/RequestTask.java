package tv.zenlemex.core.network.request;

/**
 * A running transfer that can be called off.
 */
public class RequestTask {

    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
