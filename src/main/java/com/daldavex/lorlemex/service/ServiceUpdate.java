package com.daldavex.lorlemex.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.AuthorizationPeriod;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.KeyRing;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.entity.Notification;
import com.dorterix.smk.protobuf.BackendCommunicationProtocol.RemoteMessage;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;
import com.j256.ormlite.dao.Dao;

import java.io.EOFException;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLException;

import apdu2.ApduChannel;
import apdu2.IsoDepChannel;
import app.apdu.ApduRequest;
import app.crypto2.ByteUtils;
import app.crypto2.SecureSession;
import app.crypto2.SessionException;
import app.cylinder.TlvException;
import app.keyring.KeyRingProcessor;
import records.EntryRecord;
import app.protocol.BackendMessenger;
import app.protocol.BluetoothBinder;
import jalnotor.AppSettings;
import keys.CryptoKeys;
import keystore.KeyStoreHelper;
import logs.LogEntryQuery;
import lorlemex.sync.AuthorizationPeriodSaver;
import lorlemex.sync.CardApdus;
import lorlemex.sync.MaintenanceTaskSaver;
import lorlemex.sync.ProgressMapper;
import lorlemex.sync.ResponseMapper;
import lorlemex.sync.ResponseUtils;
import lorlemex.sync.SyncMapper;
import lorlemex.sync.UpdateResponseMapper;
import message.BatchMessage;
import message.BoolMessage;
import message.CodeMessage;
import message.CountMessage;
import message.IntMessage;
import message.LongMessage;
import message.ListResultMessage;
import message.Message2;
import message.PairingResultMessage;
import message.PendingListMessage;
import message.PinResult;
import message.RequestMessage;
import message.TrackRecord;
import model.IdPair;
import notification.NotificationHelper;
import pin.PbkdfKey;
import protocol.mapping.PairingResponseMapper;
import protocol.mapping.ReplacePhoneMapper;
import reader.ReaderType;
import request.PinRequest;
import scp03.CipherParams;
import ui.receiver.ActionBroadcastReceiver;

/**
 * The sync engine: each work item is one session with the backend. The intent's extras select
 * the job:
 * <ul>
 * <li>com.daldavex.lorlemex.PAIRING_CODE (String): the code is checked and, when that needs
 * nothing from the user, paired; com.daldavex.lorlemex.PIN sets the PIN with it,
 * com.daldavex.lorlemex.ARG_RESET_PIN is the PIN of the phone that this one replaces</li>
 * <li>KEY_PIN_REQUEST ({@link PinRequest}): PIN on, off or changed</li>
 * <li>KEY_LOG_REQUEST ({@link LogEntryQuery}): one page of a log</li>
 * <li>KEY_REPLACE_PHONE_INIT ({@link ListResultMessage}) and KEY_REPLACE_PHONE_STATUS: replacing
 * this phone by another</li>
 * <li>KEY_CHECK_COMPONENT ({@link TrackRecord}): whether the customer may give a component that
 * name; KEY_CONFIRM_REPLACEMENT ({@link LongMessage}): a new cylinder is installed;
 * KEY_CONFIRM_DAMAGED (long): a damaged cylinder is removed</li>
 * <li>KEY_PROXY: a component is at hand, behind the NFC tag intent it holds or, with KEY_BLE and
 * KEY_SESSION_BLE, over a Bluetooth session; the backend reads it (UPDATE_REQUEST, relaying its
 * APDUs), or it is added (KEY_ADD_COMPONENT, {@link TrackRecord}), removed (KEY_REMOVE_COMPONENT),
 * updated (KEY_UPDATE_COMPONENT, both with its {@link ReaderType}) or takes the place of the
 * cylinder of KEY_REPLACE_COMPONENT (long, 0: its knob is replaced)</li>
 * <li>none of these: the update check (key ring and app); BLE_SYNC_APP_SILENT_UPDATE reports
 * nothing</li>
 * </ul>
 * KEY_ALCA authenticates the phone first. Answers are mapped, stored and reported through
 * {@link #cacheAndBroadcast}; the backend may drive the key ring with APDUs on the way.
 */
public final class ServiceUpdate extends ServiceUpdateConnection {
    public static final int SERVICE_ID = 1001;
    public static int logLevel;

    /** Ends the running session when the loading dialog is cancelled. */
    public final ActionBroadcastReceiver stopReceiver = new ActionBroadcastReceiver(7, this);
    public boolean silent;
    public KeyRingProcessor keyRing;
    public boolean appUpdated;
    public boolean pairing;
    /** ServiceBluetoothLE, bound for a job on a Bluetooth component's session. */
    public ServiceBluetoothLE bleService;
    public boolean bleBound;
    public final ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            bleService = ((BluetoothBinder) binder).service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    public static void launch(Context context, Intent intent) {
        enqueueWork(context, ServiceUpdate.class, SERVICE_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, new IntentFilter("ACTION_STOP_UPDATE_SERVICE"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        if (bleBound) {
            unbindService(bleConnection);
        }
        super.onDestroy();
    }

    /** Starts a job: its state reset, the backend connected; a failed connection is reported and gives null. */
    private BackendMessenger connect(Intent intent) {
        silent = intent.hasExtra("BLE_SYNC_APP_SILENT_UPDATE");
        keyRing = null;
        appUpdated = false;
        pairing = false;
        AppSettings.getInstance(this);
        try {
            return new BackendMessenger(this);
        } catch (TlvException e) {
            report(failure(intent, e.getCause() instanceof SSLException ? 3 : 4));
            return null;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        BackendMessenger messenger = connect(intent);
        if (messenger == null) {
            return;
        }
        try {
            String code = intent.getStringExtra("com.daldavex.lorlemex.PAIRING_CODE");
            if (code != null) {
                pair(messenger, code, intent.getStringExtra("com.daldavex.lorlemex.PIN"), intent.getStringExtra("com.daldavex.lorlemex.ARG_RESET_PIN"));
            } else if (!intent.getBooleanExtra("KEY_ALCA", false) || authenticate(messenger)) {
                if (intent.hasExtra("KEY_PIN_REQUEST")) {
                    changePin(messenger, (PinRequest) intent.getSerializableExtra("KEY_PIN_REQUEST"));
                } else if (intent.hasExtra("KEY_LOG_REQUEST")) {
                    messenger.sendLogEntryRequest((LogEntryQuery) intent.getSerializableExtra("KEY_LOG_REQUEST"));
                    report(SyncMapper.toLogResult(receive(messenger, null, RemoteMessage.Type.LOG_ENTRY_RESPONSE).getLogEntryResponse(), this));
                } else if (intent.hasExtra("KEY_REPLACE_PHONE_INIT")) {
                    messenger.sendReplacePhoneInitRequest((ListResultMessage) intent.getSerializableExtra("KEY_REPLACE_PHONE_INIT"));
                    report(ReplacePhoneMapper.toReplaceInitResult(receive(messenger, null, RemoteMessage.Type.REPLACE_PHONE_INIT_RESPONSE).getReplacePhoneInitResponse()));
                } else if (intent.hasExtra("KEY_REPLACE_PHONE_STATUS")) {
                    messenger.sendReplacePhoneStatusRequest();
                    report(ReplacePhoneMapper.toReplaceStatusResult(receive(messenger, null, RemoteMessage.Type.REPLACE_PHONE_STATUS_RESPONSE).getReplacePhoneStatusResponse()));
                } else if (intent.hasExtra("KEY_CHECK_COMPONENT")) {
                    TrackRecord record = (TrackRecord) intent.getSerializableExtra("KEY_CHECK_COMPONENT");
                    messenger.sendCheckComponentLabelingRequest(record.timestamp, record.identifier, record.name, record.address);
                    report(ResponseMapper.convertCheckComponentLabeling(receive(messenger, null, RemoteMessage.Type.CHECK_COMPONENT_LABELING_RESPONSE)
                            .getCheckComponentLabelingResponse()));
                } else if (intent.hasExtra("KEY_CONFIRM_REPLACEMENT")) {
                    messenger.sendConfirmCylinderInstallationRequest(((LongMessage) intent.getSerializableExtra("KEY_CONFIRM_REPLACEMENT")).value);
                    report(ResponseMapper.convertConfirmCylinderInstallation(receive(messenger, null, RemoteMessage.Type.CONFIRM_CYLINDER_INSTALLATION_RESPONSE)
                            .getConfirmCylinderInstallationResponse()));
                } else if (intent.hasExtra("KEY_CONFIRM_DAMAGED")) {
                    messenger.sendDamagedCylinderRemovalFinalizationRequest(intent.getLongExtra("KEY_CONFIRM_DAMAGED", 0));
                    report(new CodeMessage(MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(receive(messenger, null,
                            RemoteMessage.Type.DAMAGED_CYLINDER_REMOVAL_FINALIZATION_RESPONSE).getDamagedCylinderRemovalFinalizationResponse().getResponseType()) ? 2 : 1));
                } else {
                    update(messenger);
                }
            }
        } catch (Exception e) {
            report(failure(intent, 1));
        } finally {
            try {
                messenger.connection.closeConnection();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    /**
     * The jobs on a component at hand: the backend drives it with the APDUs that
     * {@link #receive} relays to it. A component that cannot be reached is reported as count 6.
     */
    @Override
    public void handleKeyIntent(Intent intent) throws SessionException {
        BackendMessenger messenger = connect(intent);
        if (messenger == null) {
            return;
        }
        ApduChannel channel = null;
        try {
            channel = proxyChannel(intent);
            if (!intent.getBooleanExtra("KEY_ALCA", false) || authenticate(messenger)) {
                if (intent.hasExtra("KEY_ADD_COMPONENT")) {
                    TrackRecord record = (TrackRecord) intent.getSerializableExtra("KEY_ADD_COMPONENT");
                    messenger.sendAddComponentToCustomerRequest(record.timestamp, record.identifier, record.name, record.address, record.source,
                            record.latitude, record.longitude, record.accuracy);
                    report(ResponseMapper.convertAddComponentToCustomer(receive(messenger, channel, RemoteMessage.Type.ADD_COMPONENT_TO_CUSTOMER_RESPONSE)
                            .getAddComponentToCustomerResponse(), record.source));
                } else if (intent.hasExtra("KEY_REMOVE_COMPONENT")) {
                    messenger.sendRemoveComponentFromCustomerRequest((ReaderType) intent.getSerializableExtra("KEY_REMOVE_COMPONENT"));
                    report(ResponseMapper.convertRemoveComponentFromCustomer(receive(messenger, channel, RemoteMessage.Type.REMOVE_COMPONENT_FROM_CUSTOMER_RESPONSE)
                            .getRemoveComponentFromCustomerResponse()));
                } else if (intent.hasExtra("KEY_UPDATE_COMPONENT")) {
                    messenger.sendComponentUpdateRequest((ReaderType) intent.getSerializableExtra("KEY_UPDATE_COMPONENT"));
                    report(ResponseMapper.convertComponentUpdate(receive(messenger, channel, RemoteMessage.Type.COMPONENT_UPDATE_RESPONSE).getComponentUpdateResponse()));
                } else if (intent.hasExtra("KEY_REPLACE_COMPONENT")) {
                    long oldCylinderId = intent.getLongExtra("KEY_REPLACE_COMPONENT", 0);
                    messenger.sendReplaceKnobCylinderRequest(oldCylinderId == 0 ? null : oldCylinderId);
                    report(ResponseMapper.convertReplaceKnobCylinder(receive(messenger, channel, RemoteMessage.Type.REPLACE_KNOB_CYLINDER_RESPONSE)
                            .getReplaceKnobCylinderResponse()));
                } else {
                    // a Bluetooth component that relays to a card is a coding station
                    messenger.sendUpdateRequest(AppSettings.getString("GCMID"), intent.hasExtra("KEY_COMPONENT_AS_PROXY") ? 5 : 3);
                    report(ResponseMapper.convertUpdateResponse(receive(messenger, channel, RemoteMessage.Type.UPDATE_RESPONSE).getUpdateResponse()));
                }
            }
        } catch (SessionException e) {
            report(new CountMessage(6));
        } catch (Exception e) {
            report(failure(intent, 1));
        } finally {
            if (channel != null) {
                channel.close();
            }
            try {
                messenger.connection.closeConnection();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    /**
     * The component at hand: the tag of the NFC intent in KEY_PROXY, or the Bluetooth session
     * KEY_SESSION_BLE that ServiceBluetoothLE keeps; null for neither (the phone's key ring).
     */
    public ApduChannel proxyChannel(Intent intent) throws SessionException {
        Intent tagIntent = intent.getParcelableExtra("KEY_PROXY");
        try {
            if (tagIntent != null) {
                return new IsoDepChannel(IsoDep.get((Tag) tagIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG)));
            }
        } catch (IOException e) {
            throw new SessionException(e.getMessage());
        }
        String sessionId = intent.getStringExtra("KEY_SESSION_BLE");
        if (sessionId == null) {
            return null;
        }
        if (!bleBound) {
            bleBound = bindService(new Intent(this, ServiceBluetoothLE.class), bleConnection, Context.BIND_AUTO_CREATE);
        }
        while (bleService == null && handlingWork) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.getMessage();
            }
        }
        ApduChannel channel = bleService == null ? null : bleService.getProxy(sessionId);
        if (channel == null) {
            throw new SessionException("no session " + sessionId);
        }
        return channel;
    }

    /**
     * A failed session as the screen of its job reports it: the pairing dialogs (code 999), the
     * security screen (500) or the connection dialogs (count).
     */
    public Message2 failure(Intent intent, int count) {
        if (intent.hasExtra("com.daldavex.lorlemex.PAIRING_CODE")) {
            return new RequestMessage(intent.getStringExtra("com.daldavex.lorlemex.PAIRING_CODE"));
        }
        return intent.hasExtra("KEY_PIN_REQUEST") ? new BatchMessage(500) : new CountMessage(count);
    }

    public void report(Message2 message) {
        if (!silent) {
            cacheAndBroadcast(message);
        }
    }

    /**
     * Reads the session until the answer of the given type. Meanwhile it relays the APDUs the
     * backend sends to the channel (none: the phone's key ring), stores a shared secret and
     * reports progress and app updates.
     */
    public RemoteMessage receive(BackendMessenger messenger, ApduChannel channel, RemoteMessage.Type type) throws IOException, SessionException {
        while (handlingWork) {
            RemoteMessage message = messenger.receiveRemoteMessage();
            if (message == null) {
                throw new EOFException("session closed by the backend");
            }
            if (message.getMessageType() == type) {
                return message;
            }
            if (channel == null && (message.hasCardConnection() || message.hasCommandApdu())) {
                channel = keyRing();
            }
            switch (message.getMessageType()) {
                case CARD_CONNECTION:
                    byte[] selected = CardApdus.openCardConnection(message.getCardConnection(), channel);
                    if (selected.length > 0) {
                        messenger.sendResponseApdu(selected);
                    }
                    break;
                case COMMAND_APDU:
                    messenger.sendResponseApdu(CardApdus.transmitApdu(new ApduRequest(message.getCommandApdu().getCommandApdu().toByteArray()), channel).data);
                    break;
                case PROGRESS_UPDATE:
                    report(ProgressMapper.toProgress(message.getProgressUpdate()));
                    break;
                case STORE_SHARED_SECRET:
                    PairingResultMessage stored = ResponseUtils.storeSharedSecret(message.getStoreSharedSecret(), pairing, this, secretKey);
                    messenger.sendStoreSharedSecretAck(stored.success);
                    report(stored);
                    break;
                case APP_UPDATE:
                    MobilePhoneCommunicationProtocol.AppUpdateInfo update = message.getAppUpdate();
                    appUpdated = true;
                    AppSettings.putString("UURL", update.hasUpdateUrl() ? update.getUpdateUrl() : null);
                    AppSettings.putBoolean("FU", !update.getIsOptional());
                    report(new BoolMessage(update.getIsOptional()));
                    break;
                default:
                    break;
            }
        }
        throw new EOFException("session stopped");
    }

    /**
     * ALCA: the phone shows its auth token (or, before it has one, its certificate with a nonce)
     * and signs the backend's nonce with it and its key ring's id; a refusal is reported with its
     * error code (222: token failure).
     */
    public boolean authenticate(BackendMessenger messenger) throws Exception {
        long keyRingId = sessionResult != null ? sessionResult.counter : 0;
        String token = AppSettings.getString("A");
        byte[] data;
        if (token != null) {
            data = Base64.decode(token, Base64.DEFAULT);
            messenger.sendAuthTokenRequest(data, ByteUtils.longToBytes(5, keyRingId));
        } else {
            data = new byte[8];
            new SecureRandom().nextBytes(data);
            messenger.sendCertificateRequest(data, CryptoKeys.getPublicKey("keyEc256"));
        }
        MobilePhoneCommunicationProtocol.AlcaResponse response = receive(messenger, null, RemoteMessage.Type.ALCA_RESPONSE).getAlcaResponse();
        if (ResponseUtils.isSuccess(response)) {
            messenger.sendSignatureRequest(ResponseUtils.signAlcaResponse(response, KeyStoreHelper.getPrivateKey("keyEc256"), true,
                    secretKey.crypto, keyRingId, data));
            response = receive(messenger, null, RemoteMessage.Type.ALCA_RESPONSE).getAlcaResponse();
        }
        if (!ResponseUtils.isSuccess(response)) {
            report(new IntMessage(response.getErrorCode()));
            return false;
        }
        return true;
    }

    /**
     * Checks the code, reporting the check when it needs the user (a failure, a warning, a PIN),
     * then pairs in the same session: the key ring is set up on the way and the customers of its
     * key rings are stored. A PIN set with the pairing (with the PIN on: the PIN of the session)
     * seals the key ring.
     */
    public void pair(BackendMessenger messenger, String code, String pin, String replacementPin) throws Exception {
        pairing = true;
        if (pin == null && cachingService.unlocked && AppSettings.isLorlemexEncryption()) {
            pin = new String(cachingService.pin);
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        messenger.sendPairingCheckRequest(0, code, deviceId);
        MobilePhoneCommunicationProtocol.PairingResponse check = receive(messenger, null, RemoteMessage.Type.PAIRING_RESPONSE).getPairingResponse();
        storePinParameters(check);
        RequestMessage result = PairingResponseMapper.toPairingResult(check, code);
        if (result.type == 1 || result.extra != null || check.getIsPinSet() && pin == null) {
            report(result);
            return;
        }
        byte[] hash = pin == null ? null : CachingService.pinParameters().hash(pin.toCharArray());
        messenger.sendPairingRequest(code, AppSettings.getString("GCMID"), 0, deviceId, hash == null ? null : Base64.encodeToString(hash, Base64.NO_WRAP),
                replacementPin == null ? null : Base64.encodeToString(CachingService.pinParameters().hash(replacementPin.toCharArray()), Base64.NO_WRAP));
        MobilePhoneCommunicationProtocol.PairingResponse response = receive(messenger, null, RemoteMessage.Type.PAIRING_RESPONSE).getPairingResponse();
        storePinParameters(response);
        if (MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(response.getResponseType())) {
            SyncMapper.storePairedCustomers(response, this);
            AppSettings.putBoolean("IP", true);
            if (hash != null) {
                reseal(null, hash);
                AppSettings.putBoolean("LORLEMEX_ENCRYPTION", true);
                cachingService.cachePin(pin.toCharArray());
                cachingService.pinVerified = true;
            }
        }
        report(PairingResponseMapper.toPairingResult(response, code));
    }

    public void storePinParameters(MobilePhoneCommunicationProtocol.PairingResponse response) {
        if (response.hasPinParameters()) {
            AppSettings.putString("PIN_SALT", Base64.encodeToString(response.getPinParameters().getSalt().toByteArray(), Base64.NO_WRAP));
            AppSettings.putInt(response.getPinParameters().getIterations(), "PIN_ITERATIONS");
        }
    }

    /**
     * Sets (1), removes (2) or changes (3) the PIN at the backend, which checks the old one;
     * the key ring is sealed under the new PIN.
     */
    public void changePin(BackendMessenger messenger, PinRequest request) throws Exception {
        PbkdfKey parameters = CachingService.pinParameters();
        byte[] pin = parameters.hash(request.pin.toCharArray());
        byte[] old = request.oldPin == null ? null : parameters.hash(request.oldPin.toCharArray());
        String hash = Base64.encodeToString(pin, Base64.NO_WRAP);
        if (request.requestType == 1) {
            messenger.sendSetPinRequest(hash);
        } else if (request.requestType == 2) {
            messenger.sendUnsetPinRequest(hash);
        } else {
            messenger.sendPinChangeRequest(hash, Base64.encodeToString(old, Base64.NO_WRAP));
        }
        PinResult result = ResponseUtils.toPinResult(receive(messenger, null, RemoteMessage.Type.PIN_RESPONSE).getPinResponse(), request);
        if (result.result == 2) {
            boolean on = request.requestType != 2;
            reseal(request.requestType == 1 ? null : request.requestType == 2 ? pin : old, on ? pin : null);
            AppSettings.putBoolean("LORLEMEX_ENCRYPTION", on);
            cachingService.clearCache(on ? request.pin.toCharArray() : new char[0]);
            cachingService.pinVerified = on;
        }
        report(result);
    }

    /**
     * Seals the key ring's secret under the new PIN's hash after opening it with the old one's.
     */
    public void reseal(byte[] oldHash, byte[] newHash) throws Exception {
        SecureSession session = messageSession.loadEntry(null);
        if (session != null) {
            messageSession.saveKeyBlob(CachingService.reseal(secretKey.crypto, session.salt, oldHash, newHash));
        }
    }

    /**
     * The phone's key ring, with the app key set the backend stored.
     */
    public KeyRingProcessor keyRing() {
        if (keyRing == null) {
            keyRing = new KeyRingProcessor(secretKey.crypto, messageSession, sessionResult, new CipherParams((byte) AppSettings.getInt("VERSION"),
                    Base64.decode(AppSettings.getString("I"), Base64.DEFAULT), Base64.decode(AppSettings.getString("J"), Base64.DEFAULT),
                    Base64.decode(AppSettings.getString("K"), Base64.DEFAULT)));
        }
        return keyRing;
    }

    /**
     * The update check: the app and the key ring first, then the key rings' data, which replaces
     * what is stored. An app update the backend does not ask for lifts the forced update.
     */
    public void update(BackendMessenger messenger) throws Exception {
        messenger.sendUpdateRequest(AppSettings.getString("GCMID"), 1);
        BatchMessage batch = UpdateResponseMapper.toUpdateResult(receive(messenger, null, RemoteMessage.Type.UPDATE_RESPONSE).getUpdateResponse());
        report(batch);
        if (batch.type == 1) {
            return;
        }
        if (!appUpdated) {
            AppSettings.putBoolean("FU", false);
        }
        HashMap<Long, Long> customers = new HashMap<>();
        for (CustomerInfo customer : databaseHelper.getCustomerInfoDao().queryForAll()) {
            customers.put(customer.getCustomerId(), 0L);
        }
        ArrayList<EntryRecord> entries = new ArrayList<>();
        for (Object pair : messageSession.listPairs()) {
            entries.add(new EntryRecord(((IdPair) pair).second, ((IdPair) pair).first));
        }
        SecureSession session = messageSession.loadEntry(null);
        messenger.sendKeyRingInfoRequest(session != null ? session.counter : 0, null, entries, customers);
        MobilePhoneCommunicationProtocol.KeyRingInfoResponse response = receive(messenger, null, RemoteMessage.Type.KEY_RING_INFO_RESPONSE).getKeyRingInfoResponse();
        if (MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(response.getResponseType())) {
            report(storeKeyRings(response));
        } else {
            report(new BatchMessage(response.getErrorCode()));
        }
    }

    /**
     * Replaces the stored key rings, customers, authorizations and maintenance tasks by the
     * answer's; the authorizations it adds and removes are notified. The message names the
     * locking systems whose key ring was deactivated since.
     */
    public PendingListMessage storeKeyRings(MobilePhoneCommunicationProtocol.KeyRingInfoResponse response) throws Exception {
        List<KeyRingInfo> before = databaseHelper.getAllKeyRingInfos();
        HashMap<Long, String> names = new HashMap<>();
        HashMap<String, AuthorizationKeyInfo> removed = authorizations(names);
        databaseHelper.clearAuthorizationTables();
        Dao<KeyRing, Integer> keyRingDao = databaseHelper.getDao(KeyRing.class);
        Dao authorizationDao = databaseHelper.getAuthorizationKeyInfoDao();
        Dao<AuthorizationPeriod, Long> periodDao = databaseHelper.getDao(AuthorizationPeriod.class);
        Dao<MaintenanceTaskInfo, Integer> taskDao = databaseHelper.getDao(MaintenanceTaskInfo.class);
        ArrayList<String> deactivated = new ArrayList<>();
        for (MobilePhoneCommunicationProtocol.KeyRingInfoData data : response.getKeyRingInfoDataList()) {
            KeyRing keyRing = new KeyRing(data.getLockingSystemId());
            keyRingDao.createOrUpdate(keyRing);
            for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo info : data.getKeyRingInfoList()) {
                CustomerInfo customer = new CustomerInfo(info.getCustomerId(), info.getCustomerName());
                databaseHelper.getCustomerInfoDao().createOrUpdate(customer);
                KeyRingInfo keyRingInfo = new KeyRingInfo(info.getKeyRingId(), new Date(response.getSynchronizedOnTimestamp()),
                        new Date(info.getCreatedOnTimestamp()), customer, info.getOwnerFirstName(), info.getOwnerLastName(),
                        info.getOwnerSecondaryIdentification(), keyRing, info.getFactoryStateKey(), false, info.getIsDeactivated(),
                        info.getMediumIdentifier(), info.getHandsFreeActivated(), info.getUpdateAppAfterUnlock(), info.getUnlockFromLockScreenActivated());
                databaseHelper.getKeyRingInfoDao().create(keyRingInfo);
                if (info.getIsDeactivated() && !SyncMapper.isKeyRingDeactivated(before, info)) {
                    deactivated.add(info.getCustomerName());
                }
                for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo authKeyInfo : info.getAuthKeyInfoList()) {
                    AuthorizationKeyInfo authorization = MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.AuthorizationType.CUSTOM.equals(authKeyInfo.getAuthorizationType())
                            ? SyncMapper.createCustomAuthorizationKeyInfo(authKeyInfo, info.getCustomerId(), null)
                            : SyncMapper.createAuthorizationKeyInfo(authKeyInfo, info.getCustomerId());
                    authorization.setKeyRingInfo(keyRingInfo);
                    authorization.setPermanentOpeningAllowed(authKeyInfo.getPermanentOpeningAllowed());
                    authorization.setHandsFreeModeEnabled(authKeyInfo.getHandsFreeMode());
                    authorization.setUpdateComponentAfterUnlock(authKeyInfo.getUpdateComponentAfterUnlock());
                    authorization.setCylinderUnlockSyncMode(SyncMapper.toCylinderUnlockSyncMode(authKeyInfo.getUnlockSyncMode()));
                    authorizationDao.create(authorization);
                    if (authorization.getAuthorizationTypeCustom() != null) {
                        SyncMapper.saveCustomAuthorizationTypes(authorization.getAuthorizationTypeCustom(), periodDao, databaseHelper);
                    } else if (authorization.getAuthorizationTypeLongTerm() != null) {
                        periodDao.callBatchTasks(new AuthorizationPeriodSaver(authorization.getAuthorizationTypeLongTerm().getAuthorizationPeriods(),
                                authorization.getAuthorizationTypeLongTerm(), periodDao));
                    }
                    SyncMapper.saveAreaAuthorizations(authKeyInfo, customer, keyRingInfo, authorization, authorizationDao, periodDao, databaseHelper, this);
                }
                taskDao.callBatchTasks(new MaintenanceTaskSaver(info.getMaintenanceTasksList(), keyRingInfo, taskDao, databaseHelper));
            }
        }
        HashMap<String, AuthorizationKeyInfo> added = authorizations(names);
        for (String key : added.keySet()) {
            if (removed.remove(key) == null) {
                notifyChange(added.get(key), R.string.auth_created, names);
            }
        }
        for (AuthorizationKeyInfo authorization : removed.values()) {
            notifyChange(authorization, R.string.auth_deleted, names);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.daldavex.lorlemex.ACTION_NOTIFICATION_CHANGED"));
        ArrayList<String> logCustomers = new ArrayList<>();
        for (Long customerId : response.getCustomersWithVisibleKeyRingLogList()) {
            logCustomers.add(String.valueOf(customerId));
        }
        databaseHelper.updateLogPermissions(logCustomers);
        PendingListMessage message = new PendingListMessage(2, true);
        message.items = deactivated;
        if (response.hasReplacePhoneTargetData()) {
            message.status = ReplacePhoneMapper.toTargetData(response.getReplacePhoneTargetData());
        }
        return message;
    }

    /**
     * The stored authorizations (an area's cylinders aside) by customer, kind and id; their
     * customers' names are added to names.
     */
    public HashMap<String, AuthorizationKeyInfo> authorizations(HashMap<Long, String> names) throws SQLException {
        for (CustomerInfo customer : databaseHelper.getCustomerInfoDao().queryForAll()) {
            names.put(customer.getCustomerId(), customer.getName());
        }
        HashMap<String, AuthorizationKeyInfo> authorizations = new HashMap<>();
        for (AuthorizationKeyInfo authorization : databaseHelper.getAuthorizationKeyInfoDao().queryForAll()) {
            if (authorization.getAreaAuthorization() == 0) {
                authorizations.put(authorization.getCustomerId() + " " + authorization.getUnlockableType() + " " + authorization.getAuthorizationKeyInfoId(),
                        authorization);
            }
        }
        return authorizations;
    }

    /**
     * An authorization added or removed becomes a notification of its customer (the locking
     * system; what changed and the door), posted while the settings of authorization
     * notifications, all and the customer's, are on.
     */
    public void notifyChange(AuthorizationKeyInfo authorization, int change, HashMap<Long, String> names) throws SQLException {
        long customerId = authorization.getCustomerId();
        String door = AuthorizationKeyInfo.UnlockableType.AREA.equals(authorization.getUnlockableType()) ? authorization.getAreaName()
                : authorization.getCylinderDoorInfo();
        Notification notification = new Notification(names.get(customerId), getString(change) + ": " + door, customerId, System.currentTimeMillis());
        databaseHelper.getDao(Notification.class).create(notification);
        if (AppSettings.preferences.getBoolean("pref_authorization_key", true) && AppSettings.preferences.getBoolean("authorization_" + customerId, true)) {
            NotificationHelper.showNotification(this, (customerId + notification.getMessageText()).hashCode(), notification.getMessageTitle(),
                    notification.getMessageText());
        }
    }
}
