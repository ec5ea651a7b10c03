/*
 * Runnable that shows message as a long toast through the activity's application context, so it
 * can be posted to the UI thread from elsewhere.
 */
package app.lorlemex.web;

import android.widget.Toast;

import com.daldavex.lorlemex.activities.Lorlemex;

public final class ToastRunnable implements Runnable {
    public final Lorlemex lorlemex;
    public final String message;
    public final int mode;

    public ToastRunnable(final Lorlemex lorlemex, final String message, final int mode) {
        this.mode = mode;
        this.lorlemex = lorlemex;
        this.message = message;
    }

    @Override
    public final void run() {
        // Both branches do the same thing, so mode does not change what is shown.
        switch (mode) {
            case 0: {
                final int DEFAULT_FLAG = Lorlemex.INITIAL_STATE;
                Toast.makeText(lorlemex.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                return;
            }

            default: {
                final int DEFAULT_FLAG = Lorlemex.INITIAL_STATE;
                Toast.makeText(lorlemex.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
