package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The bus of pushed messages: listeners are added for a message type and an owner, and
 * unregister(owner) removes all of that owner's listeners. Messages reach the listeners on the
 * main thread.
 */
public class MessageCenter {

    private static final class Entry {
        final String type;
        final MessageReceiver<?> receiver;
        final Object owner;

        Entry(String type, MessageReceiver<?> receiver, Object owner) {
            this.type = type;
            this.receiver = receiver;
            this.owner = owner;
        }
    }

    private static final MessageCenter INSTANCE = new MessageCenter();

    private final List<Entry> entries = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Marks an owner; its listeners are added with it and removed by unregister(owner).
     */
    public void register(Object owner) {
    }

    public synchronized void unregister(Object owner) {
        entries.removeIf(e -> e.owner == owner);
    }

    public synchronized void register(MessageReceiver<?> receiver, String type, Object owner) {
        entries.add(new Entry(type, receiver, owner));
    }

    public void subscribe(MessageReceiver<?> receiver, String type, Object owner) {
        register(receiver, type, owner);
    }

    public void addListener(MessageReceiver<?> receiver, String type, Object owner) {
        register(receiver, type, owner);
    }

    public void addMessageListener(MessageReceiver<?> receiver, String type, Object owner) {
        register(receiver, type, owner);
    }

    /**
     * A raw listener for several types; the listener is its own owner. Registering it again for a
     * type it already has changes nothing.
     */
    public synchronized void register(String[] types, MessageListener<?> listener) {
        for (String type : types) {
            if (entries.stream().noneMatch(e -> e.receiver == listener && type.equals(e.type))) {
                entries.add(new Entry(type, listener, listener));
            }
        }
    }

    public synchronized void unregister(String[] types, MessageListener<?> listener) {
        Collection<String> removed = Arrays.asList(types);
        entries.removeIf(e -> e.receiver == listener && removed.contains(e.type));
    }

    /**
     * Hands the message to the listeners of its type, on the main thread.
     */
    public void post(Message message) {
        List<MessageReceiver<?>> targets = new ArrayList<>();
        synchronized (this) {
            for (Entry e : entries) {
                if (e.type != null && e.type.equals(message.type)) {
                    targets.add(e.receiver);
                }
            }
        }
        for (MessageReceiver<?> receiver : targets) {
            mainHandler.post(() -> receiver.deliver(message));
        }
    }
}
