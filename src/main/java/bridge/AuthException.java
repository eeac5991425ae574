/*
 * A checked exception holding only a message, which BinderCall.callAuthService may throw.
 */
package bridge;

public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
