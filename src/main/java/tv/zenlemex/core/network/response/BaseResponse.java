package tv.zenlemex.core.network.response;

/**
 * The envelope every API answer comes in: {"code": 0, "msg": "...", "data": ...}. Code 0 is
 * success.
 */
public class BaseResponse {

    public int code;

    public String msg;
}
