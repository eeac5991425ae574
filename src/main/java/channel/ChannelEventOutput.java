/*
 * Sends events to the handler registered under one channel name on the executor, without waiting
 * for any answer.
 */
package channel;

import engine.MessageExecutor;

/** Sends each event on a named channel. */
public class ChannelEventOutput implements EventOutput {
    public final MessageExecutor executor;
    public final String name;

    public ChannelEventOutput(MessageExecutor executor, String name) {
        this.executor = executor;
        this.name = name;
    }

    @Override
    public void success(Object event) {
        // The reply is null, so if no handler is listening, the event is dropped and send returns
        // false.
        executor.send(name, event, null);
    }
}
