package tv.zenlemex.core.message;

/**
 * The message posted to {@link MessageCenter}.
 */
public class Message extends MessageInfo {

    public Message(String type, String body, Object data) {
        super(type, body, data);
    }
}
