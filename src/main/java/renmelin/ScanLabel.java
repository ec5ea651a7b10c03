/*
 * Holds a scan label message with a kind and name, description and title strings, each string
 * empty by default. A single default instance is made and registered with k0_2.h when the class
 * loads, and the runtime reaches new instances, builders and that default through m.
 */
package renmelin;

import builders.MessageBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k0_2;

public final class ScanLabel extends k0_2 implements b1_2 {
    private static final ScanLabel DEFAULT_INSTANCE;
    private int bitField0_;
    private int kind_;
    private String name_ = "";
    private String description_ = "";
    private String title_ = "";

    public String getName() {
        return this.name_;
    }

    public String getDescription() {
        return this.description_;
    }

    public String getTitle() {
        return this.title_;
    }

    // Operation dispatch used by the message runtime.
    @Override
    public final Object m(int method, k0_2 arg) {
        // Method 1 always answers 1, so instances count as initialized. Method 3 returns field
        // info with LabelKindVerifier among its entries.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objs = new Object[] {
                        "", "", LabelKindVerifier.INSTANCE, "", "",
                        ""
                };
                return new i1_2(DEFAULT_INSTANCE, "", objs);
            case 3:
                return new ScanLabel();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
        return null;
    }

    // Maps the stored value to its enum number; unknown values fall back to 1.
    public int getKind() {
        // For example, a stored 2 gives 3 and a stored 7 gives 0, which the next line turns into
        // 1, the same result as a stored 0.
        int scheme = kind_ == 0 ? 1 : kind_ == 1 ? 2 : kind_ == 2 ? 3 : 0;
        return (scheme != 0) ? scheme : 1;
    }

    public static ScanLabel getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new ScanLabel();
        k0_2.h(ScanLabel.class, DEFAULT_INSTANCE);
    }
}
