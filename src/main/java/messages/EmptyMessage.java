/*
 * Defines a message type with no fields, backed by one shared default instance that is built when
 * the class loads. Its m method answers integer operation codes from the base-class contract with
 * a flag, message info, a new instance, a builder or that default instance.
 */
package messages;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k0_2;

public final class EmptyMessage extends k0_2 implements b1_2 {
    private static final EmptyMessage DEFAULT_INSTANCE;

    static {
        EmptyMessage defaultInstance = new EmptyMessage();
        DEFAULT_INSTANCE = defaultInstance;
        k0_2.h(EmptyMessage.class, defaultInstance);
    }

    // Dispatches the generated-message operations by their method code.
    @Override
    public final Object m(int i, k0_2 instance) {
        // Code 1 gives byte 1, 3 gives info, 4 a new instance, 5 a builder and 6 the default
        // instance; 2 and any other code give null.
        if (i - 1 != 0) {
            if (i != 3) {
                if (i == 4) {
                    return new EmptyMessage();
                }
                if (i == 5) {
                    return new MessageBuilder(DEFAULT_INSTANCE);
                }
                if (i != 6) {
                    return null;
                }
                return DEFAULT_INSTANCE;
            }
            EmptyMessage emptyMessage = DEFAULT_INSTANCE;
            return new i1_2(emptyMessage, "", null);
        }
        return (byte) 1;
    }
}
