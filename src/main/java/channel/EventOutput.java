/*
 * Accepts each event of a stream; ChannelEventOutput forwards it on a channel.
 */
package channel;

public interface EventOutput {
    void success(Object event);
}
