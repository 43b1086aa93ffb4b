/*
 * Has the same fields as HttpResponse; DataResponseTransformer fills it.
 */
package tv.zenlemex.core.network.response;

public class DataResponse<T> extends HttpResponse<T> {
}
