/*
 * Checked exception whose message says why the APK's signing block is invalid.
 */
package app.channel;

/**
 * The APK has no valid signing block.
 */
public class SigningBlockException extends Exception {
    public SigningBlockException(String message) {
        super(message);
    }
}
