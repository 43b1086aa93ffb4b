package tv.zenlemex.core.network.response;

public class BaseResponse<T> extends HttpResponse<T> {
}
