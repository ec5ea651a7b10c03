/*
 * Encrypts and authenticates a stream one segment at a time, using AES in CTR mode for secrecy and
 * an HMAC over each segment's nonce and ciphertext. The constructor draws a fresh salt and nonce
 * prefix, derives both keys from them with HKDF, and stores the salt and prefix in the header.
 * Each segment's nonce comes from the shared nonceCounter, so segments must be processed one after
 * another in stream order; both segment methods are synchronized on the instance.
 */
package app.crypto.stream;

import app.lorlemex.support.Hkdf;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCtrHmacStreamingCipher implements StreamingCipher {
    public final HeaderParams params;
    public final Cipher cipher;
    public final Mac mac;

    public final SecretKeySpec encKey;
    public final SecretKeySpec macKey;

    public final byte[] noncePrefix;
    public final ByteBuffer header;

    /**
     * Advances by one for every segment call, encrypt or decrypt, even when tag checking then
     * fails.
     */
    public long nonceCounter;

    public AesCtrHmacStreamingCipher(HeaderParams params, byte[] kmsMaterial) throws GeneralSecurityException {

        this.params = params;
        nonceCounter = 0;

        cipher = (Cipher) EngineFactory.CIPHER.provider.getInstance("AES/CTR/NoPadding");
        mac = (Mac) EngineFactory.MAC.provider.getInstance(params.tagAlgorithm);

        nonceCounter = 0;

        int keySize = params.keySizeInBytes;
        // The salt is as long as the AES key and goes into the header, so the key can be derived
        // again from it.
        byte[] salt = RandomBytes.generate(keySize);
        noncePrefix = RandomBytes.generate(7);

        // Header layout is one length byte, then the salt, then the 7-byte nonce prefix; the flip
        // makes it readable from the start.
        header = ByteBuffer.allocate(params.headerLength());
        header.put((byte) params.headerLength());
        header.put(salt);
        header.put(noncePrefix);
        ((Buffer) header).flip();

        // the 32 bytes after the AES key form the MAC key
        final byte[] keyMaterial = Hkdf.derive(params.hkdfAlgorithm, params.inputKeyMaterial, salt, kmsMaterial, keySize + 32);
        // For a 16-byte key, HKDF yields 48 bytes: bytes 0 to 15 become the AES key and bytes 16
        // to 47 the MAC key.
        encKey = new SecretKeySpec(keyMaterial, 0, keySize, "AES");
        macKey = new SecretKeySpec(keyMaterial, keySize, 32, params.tagAlgorithm);
    }

    @Override
    public synchronized void encryptSegment(ByteBuffer plaintext, ByteBuffer tag, ByteBuffer ciphertext) throws GeneralSecurityException {

        // Remembers where this segment starts, so the MAC covers only the bytes written by this
        // call and not earlier contents of the buffer.
        final int ciphertextOffSet = ciphertext.position();

        // The counter is read before it is incremented, so the next segment gets the next nonce.
        final byte[] segmentNonce = HeaderParams.nonceForSegment(params, noncePrefix, nonceCounter, false);

        IvParameterSpec spec = new IvParameterSpec(segmentNonce);
        cipher.init(Cipher.ENCRYPT_MODE, encKey, spec);
        nonceCounter++;

        // Any remaining bytes of the second buffer are encrypted too, and appended after the first
        // buffer's output.
        cipher.update(plaintext, ciphertext);
        cipher.doFinal(tag, ciphertext);

        // The flipped duplicate ends at the current write position, and its position is moved back
        // to the segment's start, giving a view of just this segment's ciphertext.
        final ByteBuffer ciphertextSegment = ciphertext.duplicate();
        ((Buffer) ciphertextSegment).flip();
        ((Buffer) ciphertextSegment).position(ciphertextOffSet);

        mac.init(macKey);
        mac.update(segmentNonce);
        mac.update(ciphertextSegment);
        byte[] tagVal = mac.doFinal();
        // Only the first tagSizeInBytes of the MAC are written: if the MAC yields 32 bytes and the
        // tag size is 16, 16 bytes follow the ciphertext.
        ciphertext.put(tagVal, 0, params.tagSizeInBytes);
    }

    @Override
    public synchronized void decryptSegment(ByteBuffer ciphertextSegment, ByteBuffer plaintext) throws GeneralSecurityException {

        final byte[] segmentNonce = HeaderParams.nonceForSegment(params, noncePrefix, nonceCounter, true);

        final IvParameterSpec spec = new IvParameterSpec(segmentNonce);
        // CTR decryption applies the same keystream XOR as encryption, so encrypt mode recovers
        // the plaintext.
        cipher.init(Cipher.ENCRYPT_MODE, encKey, spec);
        nonceCounter++;

        // The tag occupies the last tagSizeInBytes of the segment: with limit 100 and a 16-byte
        // tag, the ciphertext runs up to 84 and the tag from 84 to 100.
        final int ctEnd = ciphertextSegment.limit() - params.tagSizeInBytes;
        final ByteBuffer ctSlice = ciphertextSegment.duplicate();
        ((Buffer) ctSlice).limit(ctEnd);
        final byte[] storedTag = new byte[params.tagSizeInBytes];
        final ByteBuffer tagSlice = ciphertextSegment.duplicate();
        ((Buffer) tagSlice).position(ctEnd);
        tagSlice.get(storedTag);

        mac.init(macKey);
        mac.update(segmentNonce);
        mac.update(ctSlice.duplicate());
        final byte[] tag = mac.doFinal();
        // The tag is checked before decryption, so no plaintext is written on a mismatch;
        // MessageDigest.isEqual compares in time that does not depend on where the bytes differ.
        if (!MessageDigest.isEqual(Arrays.copyOf(tag, params.tagSizeInBytes), storedTag)) {
            throw new GeneralSecurityException("Tag mismatch");
        }

        // After decrypting, the input is marked as fully consumed by moving its position to its
        // limit.
        cipher.doFinal(ctSlice, plaintext);
        ((Buffer) ciphertextSegment).position(ciphertextSegment.limit());
    }

    @Override
    public ByteBuffer getHeader() {
        // A read-only view shares the header bytes but has its own position, so callers can read
        // it without changing the stored header.
        return header.asReadOnlyBuffer();
    }


}
