package callbacks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.impl.utils.b;
import androidx.core.util.Consumer;

import com.daldavex.lorlemex.activities.SplashActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.ChangePinDialog;

import pin.PinStrengthListener;

/**
 * Callbacks that hand a result on to their owner; the kind picks the owner's type: 3 shows the
 * rated strength of a new PIN in a {@link ChangePinDialog}, 7 ends a {@link SplashActivity} with
 * the install referrer it received.
 */
public final class ComponentCallback implements PinStrengthListener, Consumer<String> {

    public final int kind;
    public final Object owner;

    /**
     * owner must match kind: a ChangePinDialog for 3, a SplashActivity for 7, or the casts throw
     * ClassCastException.
     */
    public ComponentCallback(final int kind, final Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onStrengthChanged(final String strength) {
        ((ChangePinDialog) owner).pinStrength.updateStrength(strength);
    }

    /**
     * @param referrer The install referrer, or null when the Play Store gave none.
     */
    @Override
    public final void accept(final String referrer) {
        final Intent result = new Intent();
        // Without a referrer the result has no extra, which Lorlemex checks with hasExtra.
        if (referrer != null) {
            result.putExtra("INSTALL_REFERRER_CODE", referrer);
        }
        // The splash screen is finished on the main thread, whichever thread the referrer came on.
        new Handler(Looper.getMainLooper()).post(new b(27, owner, result));
    }
}
