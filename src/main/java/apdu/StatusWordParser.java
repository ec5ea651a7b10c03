/*
 * Reads the status word from the last two bytes of a response and reduces it to a small integer
 * code; parseStatus never reads the public five-byte arrays.
 */
package apdu;

public final class StatusWordParser {

    public static final byte[] CONFIG_DEFAULT = new byte[]{(byte) 0xFC, 0x70, (byte) 0xFF, 8, 0x00};
    public static final byte[] CONFIG_RANGE_MAX = new byte[]{(byte) 0xFC, 0x70, 0x00, (byte) 0x80, 0x00};
    public static final byte[] CONFIG_RANGE_MID = new byte[]{(byte) 0xFC, 0x70, 0x00, (byte) 0xC0, 0x00};
    public static final byte[] CONFIG_RANGE_ZERO = new byte[]{(byte) 0xFC, 0x70, 0x00, 0x00, 0x00};

    public int statusWord;

    public static int parseStatus(byte[] bytes) {
        // Accepted lengths run from 2 to 65536 inclusive, and the whole array before the last two
        // bytes is ignored.
        if (bytes.length < 2)
            throw new IllegalArgumentException("the passed byte array parameter must be at least of length 2");
        if (bytes.length > 65536)
            throw new IllegalArgumentException("the passed byte array parameter must not exceed the length of 65536");

        // Java bytes are signed, so the high byte is masked with 0xFF00 after shifting and the low
        // byte with 0xFF; a response ending 0x90 0x00 gives 0x9000.
        final int status = ((bytes[bytes.length - 2] << 8) & 0xFF00) | (bytes[bytes.length - 1] & 0xFF);

        // Only three status words get distinct codes; any other word, such as 0x6A82, yields 5.
        switch (status) {
            case 0x9000:
                return 3;
            case 0x6482:
                return 1;
            case 0x64FC:
                return 2;
            default:
                return 5;
        }
    }

}
