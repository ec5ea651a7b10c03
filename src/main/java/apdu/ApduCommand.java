package apdu;

import app.apdu.ApduRequest;
import app.crypto2.KeyRingConstants;
import app.util.ByteArrayUtils;

/**
 * A SELECT by application identifier: the select header with Lc set to the AID length, the AID,
 * then Le 0.
 */
public abstract class ApduCommand extends ApduRequest {

    /**
     * Only the first four header bytes are used, and the aid length is cast to one Lc byte. new
     * byte[1] is the trailing Le 00.
     */
    protected ApduCommand(byte[] aid) {
        super(ByteArrayUtils.concat(
                new byte[]{KeyRingConstants.SELECT_APDU_HEADER[0], KeyRingConstants.SELECT_APDU_HEADER[1],
                        KeyRingConstants.SELECT_APDU_HEADER[2], KeyRingConstants.SELECT_APDU_HEADER[3],
                        (byte) aid.length}, aid, new byte[1]));
    }
}
