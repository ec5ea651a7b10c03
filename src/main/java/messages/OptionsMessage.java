/*
 * Defines a message type with six instance fields and one shared default instance created when the
 * class loads. Field initializers set the defaults, so every new instance, the default included,
 * starts from them. The m method answers operation codes the same way as the other message types
 * here.
 */
package messages;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.w_2;

public final class OptionsMessage extends k0_2 implements b1_2 {
    private static final OptionsMessage DEFAULT_INSTANCE;
    // Fields are read reflectively through the message info.
    private int bitField0;
    private c2_2 nestedField;
    /**
     * Starts at the shared constant w_2.e rather than null.
     */
    private w_2 bytesField = w_2.e;
    /**
     * New instances start with 1, 0.75 and true in these three fields.
     */
    private int intField = 1;
    private float floatField = 0.75F;
    private boolean boolField = true;

    static {
        OptionsMessage defaultInstance = new OptionsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        k0_2.h(OptionsMessage.class, defaultInstance);
    }

    // Dispatches the generated-message operations by their method code.
    @Override
    public final Object m(int i, k0_2 instance) {
        if (i - 1 != 0) {
            if (i != 3) {
                if (i == 4) {
                    return new OptionsMessage();
                }
                if (i == 5) {
                    return new MessageBuilder(DEFAULT_INSTANCE);
                }
                if (i != 6) {
                    return null;
                }
                return DEFAULT_INSTANCE;
            }
            // Six entries, matching the count of instance fields declared above.
            Object[] objects = {"", "", "", "", "", ""};
            OptionsMessage optionsMessage = DEFAULT_INSTANCE;
            return new i1_2(optionsMessage, "", objects);
        }
        return (byte) 1;
    }
}
