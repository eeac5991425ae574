package engine;

import java.util.HashMap;

/**
 * Carries messages between named channels: a message sent on a channel goes to the handler
 * registered under that name, and its answer comes back through the reply.
 */
public class MessageExecutor {
    public interface Handler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object answer);
    }

    private final HashMap<String, Handler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Returns false, answering null, when no handler listens on the channel. */
    public boolean send(String channel, Object message, Reply reply) {
        Handler handler = handlers.get(channel);
        if (handler == null) {
            if (reply != null) {
                reply.reply(null);
            }
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
