package plugin;

import channel.CallResult;

import engine.MessageExecutor;

/** Sends a method call's result back to its caller. */
public class ReplyResult implements CallResult {
    private final MessageExecutor.Reply reply;

    public ReplyResult(MessageExecutor.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        if (reply != null) {
            reply.reply(result);
        }
    }
}
