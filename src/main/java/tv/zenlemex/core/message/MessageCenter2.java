package tv.zenlemex.core.message;

/**
 * The app's one message bus (see {@link MessageCenter}).
 */
public class MessageCenter2 extends MessageCenter {

    private static final MessageCenter2 INSTANCE = new MessageCenter2();

    private MessageCenter2() {
    }

    public static MessageCenter2 getInstance() {
        return INSTANCE;
    }
}
