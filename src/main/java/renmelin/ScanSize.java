/*
 * Holds a scan size message with width and height as doubles, both 0.0 until set. Its registered
 * default instance and the m dispatch work as in the other message classes.
 */
package renmelin;

import builders.MessageBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k0_2;

public final class ScanSize extends k0_2 implements b1_2 {
    private static final ScanSize DEFAULT_INSTANCE;
    private int bitField0_;
    private double width_;
    private double height_;
    private byte memoizedIsInitialized = 2;

    public double getWidth() {
        return this.width_;
    }

    public double getHeight() {
        return this.height_;
    }


    public static ScanSize getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Operation dispatch used by the message runtime.
    @Override
    public final Object m(int method, k0_2 arg) {
        // Method 1 returns the remembered state, which starts at 2. Unhandled method numbers such
        // as 2 set it to 1 for a non-null arg and 0 for a null one.
        switch (method - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                return new i1_2(DEFAULT_INSTANCE, "", new Object[] { "", "", "" });
            case 3:
                return new ScanSize();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                memoizedIsInitialized = arg == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
    static {
        DEFAULT_INSTANCE = new ScanSize();
        k0_2.h(ScanSize.class, DEFAULT_INSTANCE);
    }
}
