package tv.zenlemex.core.message;

/**
 * Listener of messages: typed (given a data class; onMessage / onMessageReceive get the data) or
 * raw (no class; onReceive / onMessage get the message itself).
 */
public abstract class MessageListener<T> extends MessageReceiver<T> {

    protected MessageListener() {
        super(null);
    }

    public MessageListener(Class<T> dataClass) {
        super(dataClass);
    }

    public void onMessage(Message message, T data) {
    }

    public void onMessageReceive(Message message, T data) {
    }

    public void onMessage(Message message) {
    }

    public void onReceive(Message message) {
    }

    @Override
    void deliver(Message message) {
        if (dataClass == null) {
            onReceive(message);
            onMessage(message);
        } else {
            T data = convert(message);
            onMessage(message, data);
            onMessageReceive(message, data);
        }
    }
}
