package norvonix.sign;

/**
 * Thrown when the user cancels reading a key from a store.
 */
public class CancelException extends Exception {
}
