package tv.zenlemex.core.message;

/**
 * A pushed message: its type (the "cmd" it came with, also readable as event), its raw JSON (body,
 * also readable as json) and the object parsed from it (data).
 */
public class MessageInfo {

    public final String type;
    public final String event;
    public final String body;
    public final String json;
    public final Object data;

    public MessageInfo(String type, String body, Object data) {
        this.type = type;
        this.event = type;
        this.body = body;
        this.json = body;
        this.data = data;
    }
}
