/*
 * Gets each method call arriving on a channel and answers it through the result.
 */
package channel;

public interface CallHandler {
    void onMethodCall(ChannelCall call, CallResult result);
}
