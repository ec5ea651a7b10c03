package apdu2;

import android.nfc.tech.IsoDep;

import java.io.IOException;

import app.apdu.ApduRequest;
import app.crypto2.SessionException;
import app.response.ChecksummedBytes;

/**
 * A card or component held to the phone (NFC IsoDep): each command goes out as it is and the
 * answer comes back whole, status word included. A tag that is lost ends the session.
 */
public final class IsoDepChannel implements ApduChannel {
    public final IsoDep isoDep;

    public IsoDepChannel(IsoDep isoDep) throws IOException {
        this.isoDep = isoDep;
        // This connects in the constructor, so an IOException here means no channel is created.
        isoDep.connect();
    }

    @Override
    public boolean isActive() {
        return isoDep.isConnected();
    }

    @Override
    public ChecksummedBytes transmit(ApduRequest request) throws SessionException {
        try {
            // The answer from transceive ends with SW1 SW2, and it is passed on unchanged.
            return new ChecksummedBytes(isoDep.transceive(request.data));
        } catch (IOException e) {
            // Only the message of the IOException is carried into the SessionException.
            throw new SessionException(e.getMessage());
        }
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException e) {
            // A failure to close is ignored, so close never throws.
            e.getMessage();
        }
    }
}
