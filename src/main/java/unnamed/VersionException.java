/*
 * Checked exception whose every message, with or without a cause, ends with a fixed version
 * suffix.
 */
package unnamed;

public class VersionException extends Exception {
    public VersionException(String message) {
        super(message+". Version: 1.3.2");
    }

    public VersionException(String message,Throwable cause) {
        super(message+". Version: 1.3.2",cause);
    }
}
