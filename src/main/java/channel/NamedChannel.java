/*
 * Connects a method-call handler to one channel name on a message executor, so each message sent
 * on that name reaches the handler as a call.
 */
package channel;

import engine.MessageExecutor;

import plugin.ReplyResult;

/** A method channel: calls arriving on its name reach its handler. */
public class NamedChannel {
    public final MessageExecutor executor;
    public final String name;
    public final StandardCodec codec;

    public NamedChannel(MessageExecutor executor, String name, StandardCodec codec) {
        this.executor = executor;
        this.name = name;
        this.codec = codec;
    }

    public void setCallHandler(CallHandler handler) {
        // A null handler unregisters the name. Otherwise every message is cast to ChannelCall, so
        // senders must pass one, and the reply becomes the call's result.
        executor.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMethodCall((ChannelCall) message, new ReplyResult(reply)));
    }
}
