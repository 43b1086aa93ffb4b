package tv.zenlemex.core.message;

/**
 * A typed listener: onMessage gets the message (as Message or as MessageInfo) and its data as the
 * given class.
 */
public abstract class MessageHandler<T> extends MessageReceiver<T> {

    public MessageHandler(Class<T> dataClass) {
        super(dataClass);
    }

    public void onMessage(Message message, T data) {
    }

    public void onMessage(MessageInfo info, T data) {
    }

    @Override
    void deliver(Message message) {
        T data = convert(message);
        onMessage(message, data);
        onMessage((MessageInfo) message, data);
    }
}
