/*
 * Routes its argument to one of seven static handlers, chosen by the kind fixed at construction.
 * Four handlers take quirk settings and live in four DeviceQuirks classes, one passes a Set to
 * SessionConfig, and two pass a String to IntentSanitizer.
 */
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.SessionConfig;
import androidx.camera.core.impl.QuirkSettings;
import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

import java.util.Set;

public final class QuirkConsumer implements Consumer {
    public final int kind;

    public QuirkConsumer(int i) {
        this.kind = i;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        // The argument is cast to the type the chosen handler needs, so a non-null argument of the
        // wrong type throws ClassCastException; any kind outside 0 to 5 goes to the view
        // DeviceQuirks.
        switch (this.kind) {
            case 0:
                DeviceQuirks.a((QuirkSettings) obj);
                return;
            case 1:
                SessionConfig.a((Set) obj);
                return;
            case 2:
                androidx.camera.core.internal.compat.quirk.DeviceQuirks.a((QuirkSettings) obj);
                return;
            case 3:
                androidx.camera.video.internal.compat.quirk.DeviceQuirks.a((QuirkSettings) obj);
                return;
            case 4:
                IntentSanitizer.a((String) obj);
                return;
            case 5:
                IntentSanitizer.b((String) obj);
                return;
            default:
                androidx.camera.view.internal.compat.quirk.DeviceQuirks.a((QuirkSettings) obj);
                return;
        }
    }
}
