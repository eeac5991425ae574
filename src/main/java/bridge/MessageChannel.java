package bridge;

import engine.MessageExecutor;

/** A message channel: each message goes to the handler on its name and the answer comes back. */
public class MessageChannel {
    public final MessageExecutor executor;
    public final String name;

    public MessageChannel(MessageExecutor executor, String name) {
        this.executor = executor;
        this.name = name;
    }

    public void send(Object message, MessageExecutor.Reply reply) {
        executor.send(name, message, reply);
    }
}
