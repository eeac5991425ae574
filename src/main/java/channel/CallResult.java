/*
 * Takes the answer to one call; NamedChannel wraps the reply as a ReplyResult.
 */
package channel;

public interface CallResult {
    void success(Object result);
}
