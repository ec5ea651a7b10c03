/*
 * Status codes of an opening reply, keyed by byte, with fromCode normalising a raw status byte
 * before the lookup.
 */
package app.cylinder;

import java.util.HashMap;

public enum OpeningStatus {
    SUCCESS(112),
    SUCCESS_HANDS_FREE(80),
    FAILED_INVALID_AUTHORIZATION(0),
    FAILED_BLACKLISTED(16),
    FAILED_INVALID_LOCK_TIME(32),
    FAILED_INVALID_SIGNATURE(48),
    FAILED_CUSTOMER_NOT_WHITELISTED(64),
    FAILED_HOLIDAY_CALENDAR_ACTIVE(96),
    MANUAL_PERMANENT_OPENING_ENTERED(15),
    MANUAL_PERMANENT_OPENING_MANUALLY_LEFT(31),
    AUTOMATIC_PERMANENT_OPENING_MANUALLY_LEFT(-97);
    
    public static final HashMap BY_CODE = new HashMap(values().length);
    public final byte code;

    static {
        for (OpeningStatus openingStatus : values()) {
            BY_CODE.put(openingStatus.code, openingStatus);
        }
    }

    OpeningStatus(int i2) {
        this.code = (byte) i2;
    }

    /**
     * A byte whose low nibble is all ones is looked up as it is, so -97 (0x9F) maps to
     * AUTOMATIC_PERMANENT_OPENING_MANUALLY_LEFT. Any other byte keeps only bits 4..6, so 0x75
     * becomes 0x70, which is SUCCESS. Unmatched codes return null.
     */
    public static OpeningStatus fromCode(byte b2) {
        if ((b2 & 15) != 15) {
            b2 = (byte) (b2 & 112);
        }
        return (OpeningStatus) BY_CODE.get(b2);
    }
}
