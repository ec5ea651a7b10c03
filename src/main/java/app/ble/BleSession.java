/*
 * Bridges an APDU-style channel to one BLE characteristic and decides what happens to a lock
 * component after an opening. transmit puts the outgoing payload into responseQueue and then
 * blocks in takeRequest for a frame from requestQueue, while readResponse blocks on responseQueue;
 * each wait lasts at most 25 seconds and each queue holds one frame. connect and stopUpdate
 * schedule their real work 240 ms later on the main thread, and releaseWaiters pushes EMPTY to any
 * blocked reader during shutdown. close uses the unlock result, the opening state and a cached
 * sync status to choose between closing outright and switching to mode 2 so a silent background
 * update takes over while this session stays registered in the service's proxies.
 */
package app.ble;

import bluetooth.BluetoothComponent;
import bluetooth.UnlockMessage;
import app.cylinder.OpeningListener;
import app.cylinder.OpeningState;
import app.cylinder.OpeningStatus;
import app.crypto2.SecureSession;
import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.model.CommunicatorErrorCode;
import app.lorlemex.support.PayloadChunker;
import app.lorlemex.support.ServiceLauncher;
import app.apdu.ApduRequest;
import app.response.ChecksummedBytes;
import app.util.ByteArrayUtils;
import app.util.ProtocolCodec;
import apdu.StatusWordParser;
import apdu2.ApduChannel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daldavex.lorlemex.entity.CheckComponentSyncStatusCache;
import com.daldavex.lorlemex.entity.CylinderUnlockSyncMode;
import com.daldavex.lorlemex.service.CachingService;
import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.service.ServiceUpdate;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class BleSession implements ApduChannel, Serializable, OpeningListener {
    /**
     * Four-byte header compared with the start of each payload in transmit when mode is 1; a
     * payload that starts with it is kept out of responseQueue.
     */
    public static final byte[] SELECT_PREFIX = {0, -92, 4, 0};
    /**
     * Returned by takeRequest when its wait on requestQueue is interrupted.
     */
    public static final byte[] ERROR_INTERRUPTED = {0x6F, 0x00};
    /**
     * Returned by takeRequest when no request frame arrives within 25 seconds.
     */
    public static final byte[] ERROR_TIMEOUT = {0x6F, -50};
    public static final byte[] KEEPALIVE = {-112, 1};
    /**
     * Two-byte filler used as the empty result: readResponse returns it on timeout or interrupt,
     * releaseWaiters pushes it to wake blocked readers, transmit returns it while writes are
     * blocked, and writeData chunks it to find the frame it must not send.
     */
    public static final byte[] EMPTY = {0, 0};
    public static final UUID SERVICE_UUID = UUID.fromString("00035B03-58E6-07DD-021A-08123A000300");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("00035B03-58E6-07DD-021A-08123A000301");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Ten characters from A-Z and 0-9, drawn in the constructor; close uses it as the key when it
     * registers this session in the service's proxies.
     */
    public final String sessionId;
    /**
     * Tested through BitFlags.hasBits in most branches and compared with 1 directly in transmit;
     * close sets it to 2 when a background sync takes over.
     */
    public int mode;
    public final ArrayBlockingQueue requestQueue;
    public final ArrayBlockingQueue responseQueue;
    public final ServiceBluetoothLE service;
    /**
     * Same object as service, used as the Context for the local stop-update broadcast.
     */
    public final ServiceBluetoothLE context;
    /**
     * The component this session works for; onOpeningResult writes the unlock message, opening
     * state, key ring id, battery state and timestamp into it, and close reads them back.
     */
    public final BluetoothComponent session;
    public final ProtocolCodec protocolCodec;
    public final SessionCallback callback;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    /**
     * Interrupted by releaseWaiters when the mode has bit flag 1, so a worker blocked on this
     * session stops waiting.
     */
    public BleWorkerThread worker;
    public short mtuSize;
    public boolean connected;
    /**
     * While set, writeData sends nothing and transmit returns EMPTY without queueing anything.
     */
    public boolean writeBlocked;
    /**
     * Set by close just before stopUpdate; from then on writeData drops every chunk.
     */
    public boolean closed;
    public boolean notifying;
    /**
     * True only while takeRequest is blocked in its poll; releaseWaiters checks it before pushing
     * EMPTY into requestQueue.
     */
    public boolean awaitingRequest;
    /**
     * True only while readResponse is blocked in its poll; releaseWaiters checks it before pushing
     * EMPTY into responseQueue.
     */
    public boolean awaitingResponse;
    public boolean busy;
    public ArrayList pendingCommands;
    /**
     * Reset to 0 by close when it hands over to the sync update and by finishOperation on success.
     */
    public int retryCount;
    /**
     * Secure session taken from the caching service in connect; if it is null there, connect stops
     * before the delayed connection step.
     */
    public SecureSession syncResult;
    /**
     * Created in the constructor only when BitFlags.hasBits(3, mode) holds; finishOperation sets
     * its statusWord to 3.
     */
    public StatusWordParser statusHolder;

    /**
     * Builds both one-slot queues and the codec, creates the status parser with statusWord 1 for
     * modes that have bits 3, then draws the session id. Each of the 10 characters uses index
     * (int)(Math.random() * 36) into the 36-character alphabet: a draw of 0.5 gives index 18,
     * which is 'S', and because Math.random stays below 1 the index never passes 35.
     */
    public BleSession(final int modeValue, final ServiceBluetoothLE serviceRef, final BluetoothComponent session) {
        // Capacity 1 means add() throws if a frame is already waiting, so every add below checks
        // isEmpty() or clears the queue first.
        this.requestQueue = new ArrayBlockingQueue(1);
        this.responseQueue = new ArrayBlockingQueue(1);
        this.mtuSize = (short) 0;
        this.callback = new SessionCallback(this);
        this.service = serviceRef;
        this.session = session;
        this.context = serviceRef;
        this.mode = modeValue;
        this.protocolCodec = new ProtocolCodec();
        if (BitFlags.hasBits(3, modeValue)) {
            final StatusWordParser parser = new StatusWordParser();
            parser.statusWord = 1;
            this.statusHolder = parser;
        }
        final StringBuilder builder = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            final char v = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt((int) (Math.random() * 36));
            builder.append(v);
        }
        this.sessionId = builder.toString();
    }

    /**
     * Returns a fresh Handler on the main looper on each call, so every runnable posted through it
     * runs on the main thread.
     */
    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Keeps only the first device it is given. When the mode has bits 1, it first broadcasts the
     * component if the component's own flags have bits 1, registers this session as the caching
     * service's listener, starts a secure session if that service has none, and returns early if
     * there is still no secure session, including when the service has no caching service.
     * Otherwise it posts the runnable built from this session and the device to run 240 ms later
     * on the main thread.
     */
    public void connect(final BluetoothDevice device) {
        device.getAddress();
        if (this.device == null) this.device = device;
        if (BitFlags.hasBits(1, this.mode)) {
            final ServiceBluetoothLE service = this.service;
            final BluetoothComponent session = this.session;
            if (BitFlags.hasBits(1, session.flags)) {
                final ArrayList comps = new ArrayList();
                comps.add(session);
                service.broadcastComponents(comps, true);
            }
            SecureSession syncResult = null;
            final CachingService cachingService = service.cachingService;
            if (cachingService != null) {
                // Registers this session so the caching service delivers opening results to
                // onOpeningResult.
                cachingService.listener = this;
                if (cachingService.secureSession == null) {
                    cachingService.startSession(CachingService.DEFAULT_STATE);
                }
                syncResult = cachingService.secureSession;
            }
            this.syncResult = syncResult;
            // Without a secure session the connection step is never scheduled.
            if (syncResult == null) {
                device.getAddress();
                return;
            }
        }
        final Handler handler = mainHandler();
        handler.postDelayed(new androidx.camera.core.impl.utils.b(28, this, device), 240L);
    }

    /**
     * Outside mode bit 1 it sends ACTION_STOP_UPDATE_SERVICE as a local broadcast; in every mode
     * it then wakes blocked readers and posts StopRunnable to run 240 ms later on the main thread.
     * Because the readers are woken first, a thread waiting in takeRequest or readResponse does
     * not sit out its full 25 seconds.
     */
    public void stopUpdate() {
        if (!BitFlags.hasBits(1, this.mode)) {
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.context);
            final String action = "ACTION_STOP_UPDATE_SERVICE";
            manager.sendBroadcast(new Intent(action));
        }
        this.releaseWaiters();
        final Runnable action2 = new StopRunnable(this, 0);
        final Handler handler = mainHandler();
        final long delay = 240L;
        handler.postDelayed(action2, delay);
    }

    /**
     * Turns the caching service's opening result into an UnlockMessage on the component and hands
     * it to the service. The status ordinal picks the message value: ordinals 0, 1, 8, 9 and 10
     * give 1 and any other ordinal gives 2, so ordinal 9 yields 1 and ordinal 4 yields 2.
     * resultCode is stored as the component's battery state, and the opening state is stored only
     * for a component in permanent opening and only when one was supplied.
     */
    @Override
    public void onOpeningResult(final OpeningStatus openingStatus, final int resultCode, final int componentIndex, final OpeningState openingState, final long keyRingId, final long timestamp) {
        System.nanoTime();
        Objects.toString(openingState);
        final int ordinal = openingStatus.ordinal();
        int value;
        switch (ordinal) {
            default:
                value = 2;
                break;
            case 10:
            case 9:
            case 8:
                value = 1;
                break;
            case 1:
                value = 1;
                break;
            case 0:
                value = 1;
                break;
        }
        final BluetoothComponent unlockMsg = this.session;
        final UnlockMessage unlockMessage = new UnlockMessage(value, unlockMsg);
        if (unlockMsg.isPermanentOpening() && openingState != null) {
            unlockMsg.openingState = openingState;
        }
        unlockMsg.unlockMessage = unlockMessage;
        unlockMsg.keyRingId = keyRingId;
        unlockMsg.batteryState = resultCode;
        unlockMsg.timestamp = timestamp;
        final ServiceBluetoothLE service = this.service;
        final BluetoothComponent component = this.session;
        // A component whose flags have bits 1 is removed from the service by address once its
        // opening is reported.
        if (BitFlags.hasBits(1, component.flags)) {
            service.removeComponent(component.address);
        }
        // The update check runs only when the component is not in permanent opening or has left
        // it, and only for a non-zero key ring id; if an update is pending after unlock,
        // ServiceLauncher is started.
        if ((!component.isPermanentOpening() || component.isPermanentOpening() && OpeningState.LEFT_PERMANENT_OPENING.equals(component.openingState)) && component.keyRingId != 0L) {
            final long componentKeyRingId = component.keyRingId;
            final LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(service.getApplicationContext());
            if (instance.hasUpdateAfterUnlock(componentKeyRingId)) {
                ServiceLauncher.launch(service.getApplicationContext());
            }
        }
        // Passes the message just stored on the component, so the service sees the fields set
        // above.
        service.notifyUnlock(component.unlockMessage);
        openingStatus.toString();
    }

    /**
     * Has three outcomes. With mode bits 1, a successful unlock, a component still in permanent
     * opening and a sync mode other than NEVER, it reads and consumes the cached sync status, then
     * either closes for good or switches to mode 2 and starts a silent sync through ServiceUpdate,
     * returning without marking the session closed. With mode bits 2 and a permanent-opening
     * component, it removes the proxy entry and may start a pending update. Every other case, and
     * the end of the second one, marks the session closed and runs stopUpdate.
     */
    @Override
    public void close() {
        final BluetoothComponent session = this.session;
        final UnlockMessage unlockMessage = session.unlockMessage;
        // An unlock counts only when a message exists, its status is non-zero and
        // BitFlags.hasBits(status, 1) holds.
        final boolean unlocked = unlockMessage != null && (unlockMessage.status != 0 && BitFlags.hasBits(unlockMessage.status, 1));
        if (BitFlags.hasBits(1, this.mode) && unlocked && session.isPermanentOpening() && !OpeningState.LEFT_PERMANENT_OPENING.equals(session.openingState)
                && !CylinderUnlockSyncMode.NEVER.equals(session.syncMode)) {
            final ServiceBluetoothLE service = this.service;
            final BluetoothComponent session2 = this.session;
            final long componentNumber = session2.id;
            // The sync status cache is read and deleted as a single row under id 1.
            final Integer cacheId = 1;
            boolean syncRequired;
            CheckComponentSyncStatusCache cache;
            try {
                final LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(service);
                if (instance.checkComponentSyncStatusCacheDao == null) {
                    instance.checkComponentSyncStatusCacheDao = instance.getDao(CheckComponentSyncStatusCache.class);
                }
                cache = (CheckComponentSyncStatusCache) instance.checkComponentSyncStatusCacheDao.queryForId(cacheId);
                // A cached response forces a sync only when it asks for one and names this
                // component's number; a database error counts as no sync needed.
                syncRequired = cache != null && cache.getComponentSyncStatusResponseMessage().syncRequired
                        && cache.getComponentSyncStatusResponseMessage().componentNumber == componentNumber;
            } catch (final SQLException ignored) {
                syncRequired = false;
                cache = null;
            }
            // the cached sync status is consumed once it has been read
            if (cache != null) {
                try {
                    final LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(service);
                    if (instance.checkComponentSyncStatusCacheDao == null) {
                        instance.checkComponentSyncStatusCacheDao = instance.getDao(CheckComponentSyncStatusCache.class);
                    }
                    instance.checkComponentSyncStatusCacheDao.deleteById(cacheId);
                } catch (final SQLException ignored) {
                }
            }
            // Unless the cache or an ALWAYS sync mode calls for a sync, the component is set to
            // NEVER before the recursive close. On re-entry the first branch's condition is then
            // false, so the nested call goes down the closing path and does not loop.
            if (!syncRequired && !CylinderUnlockSyncMode.ALWAYS.equals(session2.syncMode)) {
                session.syncMode = CylinderUnlockSyncMode.NEVER;
                this.close();
                if (session2.keyRingId != 0L && LorleMexDatabaseHelper.getInstance(service).hasUpdateAfterUnlock(session2.keyRingId)) {
                    ServiceLauncher.launch(service);
                }
            } else {
                // Mode 2 is the value the second branch's BitFlags.hasBits(2, mode) test looks for
                // on a later close, and the proxies entry keeps this session reachable under
                // sessionId while ServiceUpdate runs.
                this.mode = 2;
                this.retryCount = 0;
                service.proxies.put(this.sessionId, this);
                final String componentId = session2.address;
                final String sessionId = session2.sessionId;
                // The extras mark the update as a silent BLE component sync for the component's
                // address and session id.
                final Intent intent = new Intent(service, ServiceUpdate.class);
                intent.putExtra("KEY_ALCA", true);
                intent.putExtra("KEY_PROXY", true);
                intent.putExtra("KEY_BLE", componentId);
                intent.putExtra("BLE_SYNC_COMPONENT", true);
                intent.putExtra("BLE_SYNC_APP_SILENT_UPDATE", true);
                intent.putExtra("KEY_SESSION_BLE", sessionId);
                ServiceUpdate.launch(service, intent);
            }
            return;
        }
        if (BitFlags.hasBits(2, this.mode) && session.isPermanentOpening()) {
            final ServiceBluetoothLE service = this.service;
            final BluetoothComponent session2 = this.session;
            synchronized (service.proxies) {
                service.proxies.remove(session2.sessionId);
            }
            if (session2.keyRingId != 0L) {
                final LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(service.getApplicationContext());
                if (instance.hasUpdateAfterUnlock(session2.keyRingId)) {
                    ServiceLauncher.launch(service.getApplicationContext());
                }
            }
        }
        // Set before stopUpdate so writeData ignores any chunk that arrives while the stop is
        // pending.
        this.closed = true;
        this.stopUpdate();
    }

    /**
     * Blocks for up to 25 seconds on responseQueue and returns EMPTY on timeout or interrupt.
     * awaitingResponse is raised for the wait so releaseWaiters can push EMPTY to end it early.
     */
    public byte[] readResponse() {
        final byte[] empty = EMPTY;
        try {
            this.awaitingResponse = true;
            final byte[] response = (byte[]) this.responseQueue.poll(25L, TimeUnit.SECONDS);
            this.awaitingResponse = false;
            if (response != null) return response;
            return empty;
        } catch (final InterruptedException ignored) {
            return empty;
        }
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Blocks for up to 25 seconds on requestQueue. A frame that arrives is passed through
     * ByteArrayUtils.clear before it is returned; a timeout returns ERROR_TIMEOUT and an interrupt
     * returns ERROR_INTERRUPTED, so callers can tell the two failures apart.
     */
    public byte[] takeRequest() {
        try {
            this.awaitingRequest = true;
            final byte[] request = (byte[]) this.requestQueue.poll(25L, TimeUnit.SECONDS);
            this.awaitingRequest = false;
            if (request != null) {
                ByteArrayUtils.clear(request);
                return request;
            }
            return ERROR_TIMEOUT;
        } catch (final InterruptedException ignored) {
            return ERROR_INTERRUPTED;
        }
    }

    /**
     * Ends whichever poll is in progress by adding EMPTY, and only into an empty queue. Each flag
     * is dropped before the add, so a second call adds nothing more. With mode bits 1 it also
     * interrupts the worker thread.
     */
    public void releaseWaiters() {
        final byte[] empty = EMPTY;
        if (this.awaitingResponse && this.responseQueue.isEmpty()) {
            this.awaitingResponse = false;
            this.responseQueue.add(empty);
        }
        if (this.awaitingRequest && this.requestQueue.isEmpty()) {
            this.awaitingRequest = false;
            this.requestQueue.add(empty);
        }
        if (BitFlags.hasBits(1, this.mode)) {
            final Thread thread = this.worker;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

    /**
     * Reports an operation's outcome by replacing whatever sits in responseQueue with one status
     * frame: CONFIG_RANGE_MAX or CONFIG_RANGE_MID on success, depending on maxRange, and
     * CONFIG_RANGE_ZERO on failure. Nothing happens until both GATT and the characteristic are
     * set. Clearing the queue first leaves room for the single status frame.
     */
    public void finishOperation(final boolean success, final int errorCode, final boolean maxRange) {
        if (this.gatt == null || this.characteristic == null) return;
        // The status parser moves to state 3 whatever the outcome.
        this.statusHolder.statusWord = 3;
        final ArrayBlockingQueue responses = this.responseQueue;
        responses.clear();
        if (success) {
            this.retryCount = 0;
            byte[] result;
            if (maxRange) {
                result = StatusWordParser.CONFIG_RANGE_MAX;
            } else {
                result = StatusWordParser.CONFIG_RANGE_MID;
            }
            responses.add(result);
            return;
        }
        final CommunicatorErrorCode failure = CommunicatorErrorCode.APPLET_SELECT_FAILED;
        // Error code 141 also shows proxy error 6 through the service.
        if (errorCode == 141) {
            this.service.showProxyError(6);
        }
        responses.add(StatusWordParser.CONFIG_RANGE_ZERO);
    }

    /**
     * Sends one chunk by writing it to the characteristic. Nothing is sent after close or while
     * writes are blocked. A four-byte chunk equal to the first chunk that PayloadChunker makes
     * from EMPTY is dropped, so that frame never reaches the device.
     */
    public void writeData(byte[] chunk) {
        if (this.closed || this.writeBlocked) return;
        if (chunk.length == 4) {
            final byte[] terminator = EMPTY;
            final List chunks = PayloadChunker.chunkPayload(terminator);
            final boolean isEnd = ByteArrayUtils.arrayEquals(chunk, (byte[]) chunks.get(0));
            if (isEnd) return;
        }
        ByteArrayUtils.clear(chunk);
        this.characteristic.setValue(chunk);
        this.gatt.writeCharacteristic(this.characteristic);
    }

    /**
     * Puts the request payload into responseQueue and then waits up to 25 seconds in takeRequest
     * for the next request frame, wrapping either that frame or the error code in
     * ChecksummedBytes. While writes are blocked it returns EMPTY at once. In mode 1 a payload
     * whose first four bytes equal SELECT_PREFIX is not queued, but the call still waits in
     * takeRequest. The payload is also not queued when responseQueue already holds a frame.
     */
    @Override
    public ChecksummedBytes transmit(final ApduRequest request) {
        final byte[] payload = request.data;
        ByteArrayUtils.clear(payload);
        if (this.writeBlocked) {
            return new ChecksummedBytes(EMPTY);
        }
        if (this.mode == 1) {
            final boolean selectCandidate = ByteArrayUtils.regionMatches(payload, 0, SELECT_PREFIX, 0, 4);
            final ArrayBlockingQueue queue = this.responseQueue;
            if (!selectCandidate && queue.isEmpty()) {
                queue.add(payload);
            }
            return new ChecksummedBytes(this.takeRequest());
        }
        final ArrayBlockingQueue queue = this.responseQueue;
        if (queue.isEmpty()) {
            queue.add(payload);
        }
        return new ChecksummedBytes(this.takeRequest());
    }
}
