package com.google.firebase;

/**
 * Stand-in for firebase-common's FirebaseApp: the default app, which the push token stand-in is
 * asked for. The real one is set up from the project's Google services configuration.
 */
public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp getInstance() {
        // Never throws here; Firebase throws when not initialized.
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
