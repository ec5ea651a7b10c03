/*
 * Checked exception for TLV and channel setup failures, with constructors for a message, a cause,
 * both together, or an expected and actual tag pair shown in hex.
 */
package app.cylinder;

import app.util.ByteArrayUtils;

public final class TlvException extends Exception {
    public TlvException(String str, Exception exc) {
        super(str, exc);
    }

    /**
     * Both tags are shown in hex in the message, and no cause is attached.
     */
    public TlvException(byte[] expected, byte[] actual) {
        super("Wrong tag in TLV structure. Expected tag " + ByteArrayUtils.toHex(expected) + ", Actual tag " + ByteArrayUtils.toHex(actual) + '.');
    }

    public TlvException(String str) {
        super(str);
    }

    public TlvException(String str, int i) {
        super(str);
    }

    public TlvException(String str, Throwable th) {
        super(str, th);
    }

    public TlvException(Throwable th) {
        super(th);
    }
}
