package app.crypto.stream;

import fips.AuthTypeFormatter;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Raw AES-CTR with a caller-chosen IV length; it adds no authentication.
 */
public final class AesCtrCipher implements CryptPrimitive {

    public static final CipherProvider cipherHolder = new CipherProvider(0);
    public final SecretKeySpec keySpec;

    public final int blockSize;
    public final int ivSize;

    public AesCtrCipher(byte[] key, int ivSize) throws GeneralSecurityException {

        // Refused when FIPS mode is required but the module is unavailable.
        if (!AuthTypeFormatter.isCompatible(2))
            throw new GeneralSecurityException("Can not use AES-CTR in FIPS-mode, as BoringCrypto module is not available.");

        ImmutableListBase.checkKeySize(key.length);

        keySpec = new SecretKeySpec(key, "AES");

        blockSize = ((Cipher) cipherHolder.get()).getBlockSize();

        // IVs from 12 bytes up to the block size (16 for AES) are accepted.
        if (ivSize < 12 || ivSize > blockSize)
            throw new GeneralSecurityException("invalid IV size");

        this.ivSize = ivSize;
    }

    /**
     * en/decrypt data with AES-CTR
     *
     * @param input Cipher Input
     * @param inputOffset offset of the data in input
     * @param inputLength number of bytes to process
     * @param output buffer receiving the result
     * @param outputOffset offset in output where the result starts
     * @param iv iv for crypt, the first ivSize bytes are used
     * @param encrypt flag
     * @throws GeneralSecurityException throws if requirement fails
     */
    public void crypt(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset, byte[] iv, boolean encrypt) throws GeneralSecurityException {

        final Cipher cipher = (Cipher) cipherHolder.get();

        byte[] iv_block = new byte[blockSize];
        // The IV is padded with zeros to a full block; with a 12-byte IV the last 4 bytes act as a
        // block counter starting at zero.
        System.arraycopy(iv, 0, iv_block, 0, ivSize);

        IvParameterSpec ivSpec = new IvParameterSpec(iv_block);

        if (encrypt)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        else
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        // CTR uses no padding, so output length must equal input length; output needs inputLength
        // bytes free from outputOffset.
        int written = cipher.doFinal(input, inputOffset, inputLength, output, outputOffset);

        if (written != inputLength)
            throw new GeneralSecurityException("stored output's length does not match input's length");
    }
}
