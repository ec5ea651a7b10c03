package com.google.firebase.messaging;

import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for firebase-messaging's FirebaseMessaging. The real one gets this installation's push
 * token from Google's servers; this one makes a random token of the same kind once per app and
 * hands it out from then on. The app stores it (setting GCMID) and sends it to its backend.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** The executor the token is fetched on. */
    public final Executor f = Executors.newSingleThreadExecutor();

    private String token;

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        // The app argument is ignored; Firebase keeps one instance per app.
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized String blockingGetToken() {
        if (token == null) {
            byte[] bytes = new byte[96];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return token;
    }
}
