package com.google.mlkit.vision.barcode.common;

/**
 * Stand-in for ML Kit's Barcode (barcode-scanning): one code found in a camera frame.
 */
public class Barcode {
    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
