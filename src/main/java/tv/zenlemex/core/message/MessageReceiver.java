package tv.zenlemex.core.message;

import tv.zenlemex.core.util.JsonUtils;

/**
 * Base of the listeners that MessageCenter calls: with a data class the message's data is handed
 * on as that class (the parsed object when it is one, else the body parsed into it).
 */
public abstract class MessageReceiver<T> {

    final Class<T> dataClass;

    protected MessageReceiver(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @SuppressWarnings("unchecked")
    T convert(Message message) {
        if (dataClass == null) {
            return null;
        }
        if (dataClass.isInstance(message.data)) {
            return (T) message.data;
        }
        return message.body == null ? null : JsonUtils.getInstance().fromJson(message.body, dataClass);
    }

    abstract void deliver(Message message);
}
