package cryptoutil;

import javax.crypto.spec.IvParameterSpec;

/**
 * The fixed CBC IV of the secure channel: the session keys are new for every session, so the IV
 * is all zeros.
 */
public final class CbcParameters {
    /**
     * Sixteen zero bytes, one AES block; the array is never filled.
     */
    public static final IvParameterSpec IV = new IvParameterSpec(new byte[CryptoConstants.BLOCK_SIZE]);

    private CbcParameters() {
    }
}
