package tv.zenlemex.core.message;

/**
 * Controls the delivery of pushed messages.
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the messages posted but not yet delivered (the connection is going away).
     */
    public void stop() {
        MessageCenter.getInstance().mainHandler.removeCallbacksAndMessages(null);
    }
}
