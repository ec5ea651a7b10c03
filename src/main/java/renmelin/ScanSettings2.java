/*
 * Holds a scan settings message: text, label and code strings, four list fields and an n_2 value.
 * As in the other message classes, a default instance is registered when the class loads and m
 * answers runtime operations. Here m also remembers whether the message counted as initialized.
 */
package renmelin;

import builders.MessageBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q0_2;

public final class ScanSettings2 extends k0_2 implements b1_2 {
    private static final ScanSettings2 DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * 2 means not yet decided. Method 1 returns this value, and any method number outside the
     * handled cases stores 0 or 1 here.
     */
    private byte memoizedIsInitialized = 2;
    private String text_ = "";
    private String label_ = "";
    /**
     * All four list fields start out as the same h1_2.g object, since each is initialized from the
     * one before it.
     */
    private q0_2 formatsFirst_ = h1_2.g;
    private q0_2 formatsSecond_ = formatsFirst_;
    private q0_2 formatsThird_ = formatsSecond_;
    private q0_2 formatsFourth_ = formatsThird_;
    private String code_ = "";
    private n_2 settings_;

    public String getLabel(){
        return this.label_;
    }

    public String getText() {
        return this.text_;
    }

    public n_2 getSettings() {
        n_2 settings = this.settings_;
        // Never returns null: an unset value is replaced by n_2.n().
        return settings == null ? n_2.n() : settings;
    }

    public q0_2 getFormatsFirst() {
        return this.formatsFirst_;
    }

    public q0_2 getFormatsThird() {
        return this.formatsThird_;
    }

    public q0_2 getFormatsFourth() {
        return this.formatsFourth_;
    }

    public q0_2 getFormatsSecond() {
        return this.formatsSecond_;
    }


    public static ScanSettings2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Operation dispatch used by the message runtime.
    @Override
    public final Object m(int method, k0_2 arg) {
        switch (method - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                Object[] objs = new Object[] {
                        "", "", "", "", "",
                        com.google.android.gms.internal.mlkit_vision_barcode_bundled.o_2.class,
                        "", ScanLabel.class, "", "",
                        com.google.android.gms.internal.mlkit_vision_barcode_bundled.m_2.class,
                        ""
                };
                return new i1_2(DEFAULT_INSTANCE, "", objs);
            case 3:
                return new ScanSettings2();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // For example, method 2 with a non-null arg stores 1 and with a null arg stores 0,
                // and the next method 1 call returns that value.
                memoizedIsInitialized = arg == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
    static {
        DEFAULT_INSTANCE = new ScanSettings2();
        k0_2.h(ScanSettings2.class, DEFAULT_INSTANCE);
    }


}
