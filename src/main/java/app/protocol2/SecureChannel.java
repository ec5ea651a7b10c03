/*
 * Protects APDUs with AES: wrap pads and encrypts the body and appends a 16-byte MAC over header
 * and ciphertext, and unwrap checks that MAC, decrypts and strips the padding. Both take their
 * ciphers from the codec and overwrite one scratch buffer, so calls on one instance must not
 * overlap. The length at offset 4, or the extended form at 4 to 6, is rewritten at each stage.
 */
package app.protocol2;

import app.apdu.ApduRequest;
import app.channel.AesCodec;
import cipher.CipherContext;
import app.util.ByteArrayUtils;
import app.channel.CleanupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public final class SecureChannel {
    
    public static final Logger logger = LoggerFactory.getLogger(SecureChannel.class);
    
    public final AesCodec session;
    
    /**
     * Both methods overwrite this: header and data go from offset 0, and the computed MAC goes at
     * 2048.
     */
    public final byte[] buffer;
    
    public SecureChannel(AesCodec session) {
        // 2048 bytes of APDU followed by room for the 16-byte MAC
        this.buffer = new byte[2064];
        this.session = session;
        
        Arrays.fill(buffer, 0, 7, (byte) 0);
    }
    
    /**
     * Writes one length byte at offset 4, except for an extended body, where offset 4 is zeroed
     * and the value goes in as a short at 5 and 6.
     */
    public static void setLengthField(byte[] apdu, boolean hasBody, boolean extended, int data) {
        if (!hasBody || !extended) {
            apdu[4] = (byte) data;
            return;
        }
        
        apdu[4] = 0;
        ByteArrayUtils.putShort((short) data, apdu, 5);
    }
    
    /**
     * For example, length byte 48 means 32 ciphertext bytes plus the MAC. The MAC is checked over
     * 37 bytes, with the length byte set to 32. If the decrypted padding starts at offset 33, a
     * 33-byte result with length 28 is returned.
     */
    public byte[] unwrap(byte[] apdu) throws CleanupException {
        byte[] buffer = this.buffer;
        AesCodec session = this.session;
        
        if (apdu.length < 5) {
            throw new CleanupException("APDU too short");
        }
        
        byte temp = apdu[4];
        
        // A length of exactly 16 means the APDU carries only the MAC, and a zero byte selects the
        // two-byte extended length.
        boolean hasBody = temp != 16;
        boolean extended = temp == 0;
        
        int length = temp;
        if (length == 0) {
            if (apdu.length < 7) {
                throw new CleanupException("APDU too short");
            }
            length = ByteArrayUtils.readUnsignedShort(5, apdu);
        } else {
            length = length & 0xFF;
        }
        
        int header = 5;
        int data = length - 16;
        
        if (extended) {
            header = 7;
        }
        
        // Rejects a length shorter than the MAC, longer than the APDU, or whose data would reach
        // past 2048 into the MAC slot.
        if (data < 0 || header + length > apdu.length || header + data > 2048) {
            throw new CleanupException("invalid APDU length");
        }
        
        // The MAC covers the header with the length already reduced to exclude the MAC, so the
        // field is rewritten before MACing.
        setLengthField(apdu, hasBody, extended, data);
        
        try {
            int len;
            
            if (hasBody) {
                len = header + data;
            } else {
                len = 4;
                data = 0;
            }
            
            CipherContext macCipher = session.macCipher;
            ((ByteArrayOutputStream) macCipher.state).write(apdu, 0, len);
            
            int mac = 16;
            macCipher.doFinal(2048, buffer);
            
            // The received MAC follows the ciphertext, and a mismatch throws before anything is
            // decrypted.
            if (!ByteArrayUtils.regionEquals(buffer, 2048, apdu, header + data, mac)) {
                throw new CleanupException("incorrect MAC");
            }
            
            System.arraycopy(apdu, 0, buffer, 0, 4);
            
            int position = 4;
            
            if (hasBody) {
                try {
                    ((Cipher) session.decryptor.cipher).doFinal(apdu, header, data, buffer, header);
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    throw new RuntimeException(e);
                }
                
                position = header + data - 1;
                
                // the plain data ends at the last 0x80 padding byte
                while (position >= header && buffer[position] != (byte) 0x80) {
                    position--;
                }
                
                if (position < header) {
                    throw new IllegalArgumentException("Decrypted data is not ISO padded");
                }
                
                data = position - header;
                
                setLengthField(buffer, hasBody, extended, data);
            }
            
            // The result stops before the 0x80 byte; with no body it is only the four command
            // bytes.
            apdu = Arrays.copyOfRange(buffer, 0, position);
            
            logger.trace("packet received: %s", ByteArrayUtils.toHex(apdu));
            
            return apdu;
        } catch (ShortBufferException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * For example, a 10-byte body gets six padding bytes. If the encryptor emits 16 bytes, the MAC
     * covers 21 bytes with length 16 and lands at offset 21. The length then becomes 32, and 37
     * bytes are returned.
     */
    public ApduRequest wrap(ApduRequest apdu) {
        byte[] array = apdu.data;
        
        logger.trace("packet will be sent: " + ByteArrayUtils.toHex(array));
        
        boolean hasBody = apdu.length > 0;
        boolean extended = false;
        int length = 0;
        int header = 4 + 1;
        
        if (hasBody) {
            byte value = array[4];
            
            if (value == 0) {
                header += 2;
                
                extended = true;
                length = ByteArrayUtils.readUnsignedShort(5, array);
            } else {
                length = value & 0xFF;
            }
        }
        
        byte[] buffer = this.buffer;
        System.arraycopy(array, 0, buffer, 0, 4);
        
        AesCodec session = this.session;
        
        try {
            int written = 4;
            int write = 5;
            int len;
            
            if (hasBody) {
                // pad the data up to the next full 16-byte block
                int padding = 16 - length % 16;
                int padded = length + padding;
                byte[] plain = new byte[padded];
                System.arraycopy(array, header, plain, 0, length);
                System.arraycopy(AesCodec.PADDING, 0, plain, length, padding);
                
                try {
                    len = ((Cipher) session.encryptor.cipher).doFinal(plain, 0, padded, buffer, header);
                } catch (BadPaddingException | IllegalBlockSizeException e) {
                    throw new RuntimeException(e);
                }
                written = header + len;
                // The length is set to the ciphertext size first, so the MAC covers the header as
                // it reads here.
                setLengthField(buffer, hasBody, extended, written - header);
                write = written;
            }
            
            CipherContext macCipher = session.macCipher;
            ((ByteArrayOutputStream) macCipher.state).write(buffer, 0, written);
            macCipher.doFinal(write, buffer);
            len = 16;
            
            if (hasBody) {
                written += len;
                len = written - header;
            }
            
            // The final length counts ciphertext plus MAC, or only the 16 MAC bytes when there is
            // no body.
            setLengthField(buffer, hasBody, extended, len);
            
            return new ApduRequest(buffer, write + 16);
        } catch (ShortBufferException e) {
            throw new RuntimeException(e);
        }
    }
}
