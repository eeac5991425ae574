/*
 * Told when a listener subscribes, with an output for its events, and when it cancels.
 */
package channel;

public interface EventStreamHandler {
    void onListen(Object arguments, EventOutput events);

    void onCancel(Object arguments);
}
