package tv.zenlemex.core.message;

/**
 * A typed listener: onMessage gets the message and its data as the given class.
 */
public abstract class MessageCallback<T> extends MessageReceiver<T> {

    public MessageCallback(Class<T> dataClass) {
        super(dataClass);
    }

    public abstract void onMessage(Message message, T data);

    @Override
    void deliver(Message message) {
        onMessage(message, convert(message));
    }
}
