package tv.zenlemex.core.message;

/**
 * The message posted to {@link MessageCenter}.
 */
public class Message2 extends MessageInfo {

    public Message2(String type, String body, Object data) {
        super(type, body, data);
    }
}
