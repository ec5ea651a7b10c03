/*
 * Holds fixed command byte sequences and a shared logger, plus a builder that places a prefix, a
 * payload and any extra byte arrays end to end in one request.
 */
package app.protocol2;

import app.apdu.ApduRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SecureApdu {
    
    public static final byte[] AUTH_HEADER = {(byte) 0x80, 0x38, 0x00, 0x00};
    public static final byte[] commandHeader = {(byte) 0x80, 0x46, 0x00, 0x00};
    public static final byte[] headerThree = {(byte) 0x80, 0x48, 0x00, 0x00};
    public static final byte[] headerFour = {(byte) 0x80, (byte) 0x82, 0x01, (byte) 0xFF, 0x00};
    public static final byte[] SELECT_COMMAND = {(byte) 0x80, 0x52, 0x00, 0x00, 0x00, 0x00, 0x02, 0x40, 0x00, 0x00, 0x00};
    public static final byte[] CONTINUE_COMMAND = {(byte) 0x80, (byte) 0xC0, (byte) 0x80, 0x00, 0x00};
    
    public static final Logger LOG = LoggerFactory.getLogger(SecureApdu.class);
    
    /**
     * Sizes the array as payload length plus four plus mac, then copies prefix, payload and
     * suffixes in that order. For example, a four-byte prefix, a ten-byte payload and one 16-byte
     * suffix with mac 16 fill all 30 bytes.
     */
    public static ApduRequest build(int mac, byte[] prefix, byte[] payload, byte[]... suffixes) {
        // the command header is always four bytes
        byte[] apdu = new byte[payload.length + 4 + mac];
        int offset = 0;
        
        System.arraycopy(prefix, 0, apdu, offset, prefix.length);
        offset += prefix.length;
        
        System.arraycopy(payload, 0, apdu, offset, payload.length);
        offset += payload.length;
        
        for (byte[] data : suffixes) {
            System.arraycopy(data, 0, apdu, offset, data.length);
            offset += data.length;
        }
        
        return new ApduRequest(apdu);
    }
}
