/*
 * Decides whether an access record permits entry by checking each of its rule entries against the
 * five-byte cardState and a time value derived from it. isAccessAllowed walks the entries in
 * order. For range-type rules it builds a lower and an upper bound in workBuffer and compares
 * cardState with them through ByteUtils.compareHeader, and it reads time windows that it checks
 * against getCurrentTime. Both arrays are static and shared: cardState must already hold the
 * card's data before a call, and workBuffer is overwritten on every range rule.
 */
package app.cylinder;

import app.crypto2.ByteUtils;
import app.crypto2.TimeTable;
import app.util.ByteArrayUtils;

public abstract class AccessRecordParser {
    public static final byte[] workBuffer = new byte[8];
    public static final byte[] cardState = new byte[5];

    public static boolean isAccessAllowed(byte[] bArr) {
        if (bArr != null) {
            ByteArrayUtils.toHex(bArr);
        }
        byte[] bArr2 = cardState;
        ByteArrayUtils.toHex(bArr2);
        // The header short must have its top two bits clear. Bits 8..13 give a base s2, and the
        // low three bits give the entry count minus one. For example 0x0502 gives s2 = 5 and three
        // entries, and the entries start at offset 2.
        short m2 = ByteArrayUtils.readShort(0, bArr);
        short s2 = (short) ((m2 >>> 8) & 63);
        byte b2 = (byte) (m2 & 7);
        if (((byte) (m2 >>> 14)) != 0) {
            return false;
        }
        boolean z2 = false;
        short s3 = 2;
        for (short s4 = 0; s4 <= b2; s4 = (short) (s4 + 1)) {
            byte b3 = bArr[s3];
            s3 = (short) (s3 + 1);
            // the top three bits of the entry's first byte select the rule kind
            byte b4 = (byte) (b3 & 224);
            // Kind 0 grants access at once, before cardState is consulted.
            if (b4 == 0) {
                return true;
            }
            // Kinds 0xA0, 0x20 and 0x60 carry a range. Bit 4 of the entry byte raises the lower
            // bound's high part by one above s2.
            if (b4 == -96 || b4 == 32 || b4 == 96) {
                short s6 = (b3 & 16) == 16 ? (short) (s2 + 1) : s2;
                // A set top bit in cardState[4] denies any ranged rule outright.
                if ((bArr2[4] & -128) == -128) {
                    return false;
                }
                short s5;
                short m3;
                short s7;
                if (b4 == 32 || b4 == 96) {
                    // The 9-bit lower value comes from bits 7..15 of the short at s3 and the upper
                    // from bits 6..14 of the short one byte later, plus one. These two reads
                    // overlap by one byte, and the three bytes are consumed. The upper high part
                    // is the entry's low nibble plus s2.
                    s5 = (short) ((ByteArrayUtils.readShort(s3, bArr) >>> 7) & 511);
                    s3 = (short) (s3 + 1);
                    m3 = (short) (((ByteArrayUtils.readShort(s3, bArr) >>> 6) & 511) + 1);
                    s3 = (short) (s3 + 2);
                    s7 = (short) ((b3 & 15) + s2);
                } else {
                    // Kind 0xA0 reads its 9-bit value from bits 3..11 of the short that begins at
                    // the entry byte itself. The upper bound is that value plus one with the same
                    // high part, and one extra byte is consumed.
                    s5 = (short) ((ByteArrayUtils.readShort((short) (s3 - 1), bArr) >>> 3) & 511);
                    m3 = (short) (s5 + 1);
                    s3 = (short) (s3 + 1);
                    s7 = s6;
                }
                byte[] bArr3 = workBuffer;
                // Packs each bound with the high part in bits 10..15 and the 9-bit value in bits
                // 1..9. For example s6 = 5 and s5 = 3 give 0x1406 at offset 0, and the upper bound
                // goes to offset 4.
                ByteArrayUtils.writeShort((short) ((s6 << 10) | (s5 << 1)), bArr3, 0);
                ByteArrayUtils.writeShort((short) ((s7 << 10) | (m3 << 1)), bArr3, 4);
                // z2 becomes true when compareHeader returns 1 against the first bound or -1
                // against the second. The later grant paths succeed only while z2 is false.
                z2 = ByteUtils.compareHeader(bArr2, bArr3, 0) == 1 || ByteUtils.compareHeader(bArr2, bArr3, 4) == -1;
            }
            // Kind 0x20 has no time window, so it grants when z2 is false and otherwise falls
            // through to the next entry.
            if (b4 == 32) {
                if (!z2) {
                    return true;
                }
            } else if (b4 != -96) {
                if (b4 == 96) {
                    // The next byte's low seven bits are a slot mask. If no bit is shared with
                    // cardState[4]'s low seven bits, the entry cannot grant. A set top bit denies
                    // at once.
                    byte b5 = bArr[s3];
                    short s8 = (short) (s3 + 1);
                    byte b6 = (byte) (b5 & Byte.MAX_VALUE);
                    byte b7 = (byte) (bArr2[4] & Byte.MAX_VALUE);
                    if ((b7 & b6) == 0) {
                        z2 = true;
                    }
                    if ((b5 & Byte.MIN_VALUE) == Byte.MIN_VALUE) {
                        return false;
                    }
                    byte b8 = (byte) 64;
                    byte b9 = 0;
                    byte b10 = 0;
                    // Scans mask bits 6 down to 0. b10 counts the set bits, and b9 becomes one
                    // plus the set bits above the position equal to b7. For example b6 = 0b0101100
                    // and b7 = 0b0001000 give b9 = 2 and b10 = 3.
                    for (byte b11 = 6; b11 >= 0; b11 = (byte) (b11 - 1)) {
                        if (b8 == b7) {
                            b9 = (byte) (b10 + 1);
                        }
                        if (((byte) ((b6 >>> b11) & 1)) == 1) {
                            b10 = (byte) (b10 + 1);
                        }
                        b8 = (byte) (b8 >>> 1);
                    }
                    short b;
                    // More than four slots need a two-byte field of 2-bit counts; otherwise one
                    // byte is read and shifted into the high byte.
                    if (b10 > 4) {
                        b = ByteArrayUtils.readShort(s8, bArr);
                        s8 = (short) (s8 + 2);
                    } else {
                        b = (short) ((bArr[s8] & 255) << 8);
                        s8 = (short) (s8 + 1);
                    }
                    s3 = s8;
                    byte b12 = 1;
                    byte b13 = 0;
                    byte b14 = 0;
                    byte b15 = 0;
                    byte b16 = 14;
                    // Each 2-bit field, from bits 15..14 downward, gives a window count of 1..4
                    // for one slot. b13 sums the counts before slot b9, b15 is that slot's own
                    // count, and b14 is the running total through all slots.
                    while (b16 > 0 && b12 <= b10) {
                        byte b17 = (byte) ((((short) (b >>> b16)) & 3) + 1);
                        if (b12 < b9) {
                            b13 = (byte) (b13 + b17);
                        } else if (b12 == b9) {
                            b14 = (byte) (b13 + b17);
                            b15 = b17;
                        } else {
                            b14 = (byte) (b14 + b17);
                        }
                        b16 = (byte) (b16 - 2);
                        b12 = (byte) (b12 + 1);
                    }
                    // Skips the earlier slots' windows. A 0xFF byte is a one-byte "any time"
                    // window; any other window is a start and end byte pair.
                    for (byte b18 = 0; b18 < b13; b18 = (byte) (b18 + 1)) {
                        s3 = bArr[s3] == -1 ? (short) (s3 + 1) : (short) (s3 + 2);
                    }
                    short currentTime = getCurrentTime();
                    int i2 = s3;
                    boolean z4 = false;
                    // Checks only this slot's windows, using i2 so that s3 stays at their start. A
                    // window matches when the unsigned time lies within start..end inclusive.
                    for (byte b19 = 0; b19 < b15; b19 = (byte) (b19 + 1)) {
                        byte b20 = bArr[i2];
                        i2 = (short) (i2 + 1);
                        if (b20 == -1) {
                            z4 = true;
                        } else {
                            if (currentTime >= ((short) (b20 & 255)) && currentTime <= ((short) (bArr[i2] & 255))) {
                                z4 = true;
                                break;
                            }
                            i2 = (short) (i2 + 1);
                        }
                    }
                    // Skips this slot's windows and all later slots' windows so that s3 lands on
                    // the next entry.
                    byte b21 = (byte) (b14 - b13);
                    for (byte b22 = 0; b22 < b21; b22 = (byte) (b22 + 1)) {
                        s3 = bArr[s3] == -1 ? (short) (s3 + 1) : (short) (s3 + 2);
                    }
                    if (!z2 && z4) {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                // Kind 0xA0 has a single window, either 0xFF or a start and end pair, checked the
                // same way.
                short currentTime2 = getCurrentTime();
                byte b23 = bArr[s3];
                s3 = (short) (s3 + 1);
                boolean z5;
                if (b23 == -1) {
                    z5 = true;
                } else {
                    z5 = currentTime2 >= ((short) (b23 & 255)) && currentTime2 <= ((short) (bArr[s3] & 255));
                    s3 = (short) (s3 + 1);
                }
                if (!z2 && z5) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes bits 4..8 of the short at offset 1 as tens, and adds the TimeTable.steps entry indexed
     * by bits 6..11 of the short at offset 2. For example 3 tens plus step s gives 30 + s.
     */
    public static short getCurrentTime() {
        byte[] bArr = cardState;
        byte b1 = (byte) ((ByteArrayUtils.readShort(1, bArr) >>> 4) & 31);
        byte b2 = (byte) ((ByteArrayUtils.readShort(2, bArr) >>> 6) & 63);
        return (short) ((short) (b1 * 10) + TimeTable.steps[b2]);
    }
}
