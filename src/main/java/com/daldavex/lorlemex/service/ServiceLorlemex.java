package com.daldavex.lorlemex.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.IBinder;

import java.util.ArrayList;

import apdu2.IsoDepChannel;
import app.crypto2.SecureSession;
import app.dispatch.TaskDispatcher;
import app.protocol.LocalBinder;

/**
 * Opens a cylinder held to the phone: CardDetector hands the NFC tag intent over as extra "NFC".
 * The key ring's secure session, which the {@link CachingService} keeps, runs the unlock over the
 * tag's IsoDep; the result goes out as a SessionMessage (LORLEMEX_MSG) on the "ServiceLorlemex"
 * broadcast (TaskDispatcher.onOpeningResult). Without a key ring, or with the PIN on and not
 * entered, there is no session and the tag is left alone.
 */
public final class ServiceLorlemex extends Service implements ServiceConnection {
    /** Kind of the TaskDispatcher that reports a result. */
    public static final int STATE = 0;

    public CachingService cachingService;
    /** Tag intents that came before the caching service was bound. */
    public final ArrayList<Intent> pending = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, CachingService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Intent nfc = intent == null ? null : (Intent) intent.getParcelableExtra("NFC");
        if (nfc != null) {
            pending.add(nfc);
            if (cachingService != null) {
                unlockPending();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        cachingService = ((LocalBinder) binder).service;
        unlockPending();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        cachingService = null;
    }

    @Override
    public void onDestroy() {
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public void unlockPending() {
        for (final Intent nfc : pending) {
            new Thread(() -> unlock(nfc)).start();
        }
        pending.clear();
    }

    /**
     * Unlocks the cylinder behind the tag intent; the channel is closed when the session ends.
     */
    public void unlock(final Intent nfc) {
        final CachingService caching = cachingService;
        if (caching.secureSession == null) {
            caching.startSession(CachingService.DEFAULT_STATE);
        }
        final SecureSession session = caching.secureSession;
        if (session == null) {
            return;
        }
        caching.listener = new TaskDispatcher(STATE, this, nfc);
        try {
            // as over BLE, P2 bit 0 asks to switch permanent opening: the tag came while that list
            // was shown
            session.authorize(new IsoDepChannel(IsoDep.get((Tag) nfc.getParcelableExtra(NfcAdapter.EXTRA_TAG))),
                    nfc.hasExtra("SERVICE_PO_MSG"), false);
        } catch (Exception e) {
            // the tag was lost, or the cylinder refused the key ring
            e.getMessage();
        }
    }
}
