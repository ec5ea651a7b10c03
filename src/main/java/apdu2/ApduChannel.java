/*
 * Declares a channel that reports whether it is active, transmits requests and closes.
 */
package apdu2;

import app.crypto2.SessionException;
import app.response.ChecksummedBytes;
import app.apdu.ApduRequest;

public interface ApduChannel {

    boolean isActive();
    ChecksummedBytes transmit(ApduRequest request) throws SessionException;
    void close();
}
