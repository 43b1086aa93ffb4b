package tv.zenlemex.core.rx;

/**
 * The same scheduling as {@link ResultTransformer}: work on io, results on the main thread.
 */
public class SchedulerTransformer<T> extends ResultTransformer<T> {
}
