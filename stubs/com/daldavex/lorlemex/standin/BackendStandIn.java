/*
 * Runs a TLS server on the loopback address whose daemon thread accepts connections and starts one
 * thread per connection; each connection gets a Session that reads length-delimited RemoteMessages
 * and answers each one while holding this object's lock, so only one message is handled at a time
 * across all connections. A handler that needs the phone's reply (pairing, provisioning, SELECT or
 * APDU relay) sends its message and then blocks in next(), which reads the following message on
 * the same connection and throws when the phone closes it. A Session's phone is set only by a
 * valid ALCA signature and cleared by an invalid one; until then most handlers answer
 * TOKEN_FAILURE.
 */
package com.daldavex.lorlemex.standin;

import com.dorterix.smk.protobuf.BackendCommunicationProtocol.CommandApdu;
import com.dorterix.smk.protobuf.BackendCommunicationProtocol.RemoteMessage;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.AddComponentToCustomerRequest;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.AddComponentToCustomerResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.AlcaRequest;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.AlcaResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.AppUpdateInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.CardConnection;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.CheckComponentLabelingResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ComponentLabelingInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ComponentLocation;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ComponentType;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ComponentUpdateResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ConfirmCylinderInstallationResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.CylinderInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.CylinderReplacementDetails;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.DamagedCylinderRemovalFinalizationResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.FirmwareInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.LogEntryRequest;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.LogEntryResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.MaintenanceModeAction;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.MediumInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.PairingRequest;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.PairingResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.PbkdfParameters;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.PinRequest;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.PinResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ProgressUpdate;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.RemoveComponentFromCustomerResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ReplaceKnobCylinderRequest;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ReplaceKnobCylinderResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ReplacePhoneInitResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ReplacePhoneKeyRingStatus;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ReplacePhoneSourceData;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ReplacePhoneStatusResponse;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ReplacePhoneTargetData;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ResponseType;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.StoreSharedSecret;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.UpdateRequest;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.UpdateResponse;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the locking system's backend server, a server that commands other machines; it is
 * not the real one. It listens with TLS on this machine (the certificate of the tests'
 * backend-test.p12, which it makes the JVM's default trust) and answers each delimited
 * RemoteMessage from its own state: the pairing codes it knows and the customers' key rings
 * behind them, the phones that paired (their public keys, auth tokens, app key sets, key rings,
 * PIN hashes), the customers' log entries, the replacements of phones and the app versions. It
 * authenticates ALCA by the signature of the phone's key, and sets up the phone's key ring with
 * the APDUs of app.keyring.KeyRingProcessor. It also keeps the cylinders, wall readers and cards
 * of the customers: the phone relays its APDUs to the one it holds (SELECT of the cylinder applet,
 * else of the key ring applet of a card, then IDENTIFY 80 52, whose answer starts with the lock or
 * key ring id), and the maintenance the phone asks for changes them. A replaced knob awaits the
 * confirmation of its installation; a component below requiredFirmware needs its update before
 * its knob is replaced (UPDATE_COMPONENT_NECESSARY, error 300).
 */
public final class BackendStandIn {
    public static final int WRONG_CODE = 200;
    public static final int CODE_USED = 217;
    public static final int PIN_WRONG = 218;
    public static final int PIN_BLOCKED = 219;
    public static final int TOKEN_FAILURE = 222;
    public static final int REPLACEMENT_ABORTED = 237;
    public static final int LOOKUP_FAILED = 100;
    public static final int NOT_IN_FACTORY_STATE = 116;
    public static final int URGENT_UPDATE = 300;
    /** The customer has a component of that name already. */
    public static final int LABEL_TAKEN = 238;
    /** Wrong PINs in a row after which the PIN is blocked, and for how long. */
    public static final int PIN_TRIES = 3;
    public static final long BLOCK_MILLIS = 5 * 60 * 1000L;

    /**
     * A customer's key ring as the backend keeps it, with the customer's locking system; a test
     * replaces its info as an administrator changes its authorizations.
     */
    public static final class KeyRing {
        public final long lockingSystemId;
        public KeyRingInfoData.KeyRingInfo info;
        public final List<LogEntryResponse.LogEntry> log = new ArrayList<>();
        public boolean logVisible;
        /** The door keys of its cylinders and areas, by id. */
        public final Map<Long, byte[]> doorKeys = new HashMap<>();

        public KeyRing(long lockingSystemId, KeyRingInfoData.KeyRingInfo info) {
            this.lockingSystemId = lockingSystemId;
            this.info = info;
        }
    }

    /** A phone that paired, and its key ring. */
    public static final class Phone {
        public final String deviceId;
        public final byte[] pinSalt = random(16);
        public PublicKey key;
        public byte[] token;
        public byte[] dek;
        public final long keyRingId;
        public final byte[] secret = random(16);
        public final byte[] challenge = random(16);
        public String pinHash;
        public int failedPins;
        public long blockedUntil;
        public boolean pinReset;
        public final List<KeyRing> keyRings = new ArrayList<>();
        public final List<String> removed = new ArrayList<>();
        /** The replacement this phone started: its code and the key rings it moves. */
        public String replacementCode;
        public final Map<KeyRing, ReplacePhoneKeyRingStatus.ReplacementStatus> replacement = new LinkedHashMap<>();
        public Phone replaces;

        Phone(String deviceId, long keyRingId) {
            this.deviceId = deviceId;
            this.keyRingId = keyRingId;
        }
    }

    /**
     * A cylinder, wall reader or card: the key ring of the customer it belongs to (none: factory
     * state), its name, its firmware and where it stands in a replacement.
     */
    public static final class Component {
        public final long id;
        public final ComponentType type;
        public KeyRing owner;
        public String name = "";
        public String additionalInfo = "";
        /** Where it was added (the location of the add request), null: not known. */
        public ComponentLocation location;
        public String firmware;
        /** When it was marked as damaged, 0 when it is not; a damaged one is replaced by another. */
        public long damagedOn;
        /** It replaced a damaged one and its installation is still to be confirmed. */
        public boolean installationPending;
        public int knobReplacements;
        /** Its knob (reader unit) was replaced and the installation is still to be confirmed. */
        public boolean knobInstallationPending;
        /** When the phone last synchronised it (read it through the phone or a coding station), 0: never. */
        public long synchronizedOn;

        public Component(long id, ComponentType type, String firmware) {
            this.id = id;
            this.type = type;
            this.firmware = firmware;
        }
    }

    public final Map<Long, Component> components = new LinkedHashMap<>();
    /** The firmware (cylinders) or key ring applet (cards) that an update brings. */
    public String firmware = "2.0";
    /** The firmware below which (compared as text) an update is necessary, null: none. */
    public String requiredFirmware;
    public final Map<String, List<KeyRing>> codes = new HashMap<>();
    public final List<Phone> phones = new ArrayList<>();
    /** App versions (major * 10000 + minor * 100 + version) below which an update is offered or forced. */
    public int latestVersion;
    public int requiredVersion;
    public String updateUrl;
    public final SSLServerSocket server;
    private final byte[] keyRingAid = {(byte) 0xA0, 0, 0, 4, (byte) 0x98, 3, 1, 0};
    private final byte[] cylinderAid = {(byte) 0xA0, 0, 0, 4, (byte) 0x98, 2, 1, 0};

    /**
     * Listens on the port of this machine until stop().
     */
    public BackendStandIn(int port) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend-test.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }, "backend stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    /**
     * Makes the code pair the key ring (of a customer of the locking system).
     */
    public synchronized KeyRing addKeyRing(String pairingCode, long lockingSystemId, KeyRingInfoData.KeyRingInfo info) {
        KeyRing keyRing = new KeyRing(lockingSystemId, info);
        for (KeyRingInfoData.KeyRingInfo.AuthKeyInfo authorization : info.getAuthKeyInfoList()) {
            keyRing.doorKeys.put(authorization.getCylinderId() != 0 ? authorization.getCylinderId() : authorization.getAreaLockingSystemId(), random(16));
        }
        codes.computeIfAbsent(pairingCode, code -> new ArrayList<>()).add(keyRing);
        return keyRing;
    }

    /**
     * An administrator resets the PIN of the phones that hold the customer's key ring.
     */
    public synchronized void resetPin(long customerId) {
        for (Phone phone : phones) {
            for (KeyRing keyRing : phone.keyRings) {
                if (keyRing.info.getCustomerId() == customerId) {
                    phone.pinReset = true;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            Session session = new Session(s.getInputStream(), s.getOutputStream());
            RemoteMessage message;
            while ((message = RemoteMessage.parseDelimitedFrom(session.in)) != null) {
                synchronized (this) {
                    session.answer(message);
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            e.getMessage();
        }
    }

    /** One connection: the phone it authenticated and its app version. */
    private final class Session {
        final InputStream in;
        final OutputStream out;
        Phone phone;
        int version;
        byte[] nonce;
        byte[] data;
        Phone candidate;
        /** The kind of component whose applet answered the last SELECT (APP: none). */
        ComponentType selected = ComponentType.APP;

        Session(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        void send(RemoteMessage.Builder message) throws IOException {
            message.build().writeDelimitedTo(out);
        }

        RemoteMessage next() throws IOException {
            RemoteMessage message = RemoteMessage.parseDelimitedFrom(in);
            if (message == null) {
                throw new IOException("phone closed the session");
            }
            return message;
        }

        void answer(RemoteMessage message) throws IOException, GeneralSecurityException {
            switch (message.getMessageType()) {
                case CLIENT_INFO:
                    version = message.getClientInfo().getAppVersion().getMajorVersion() * 10000
                            + message.getClientInfo().getAppVersion().getMinorVersion() * 100 + message.getClientInfo().getAppVersion().getVersion();
                    break;
                case PAIRING_REQUEST:
                    pair(message.getPairingRequest());
                    break;
                case ALCA_REQUEST:
                    alca(message.getAlcaRequest());
                    break;
                case UPDATE_REQUEST:
                    if (message.getUpdateRequest().getTargetType() == UpdateRequest.TargetType.APP) {
                        update();
                    } else {
                        read();
                    }
                    break;
                case CHECK_COMPONENT_LABELING_REQUEST:
                    label(message.getCheckComponentLabelingRequest().getComponentLabelingInfo());
                    break;
                case ADD_COMPONENT_TO_CUSTOMER_REQUEST:
                    add(message.getAddComponentToCustomerRequest());
                    break;
                case REMOVE_COMPONENT_FROM_CUSTOMER_REQUEST:
                    remove();
                    break;
                case COMPONENT_UPDATE_REQUEST:
                    updateComponent();
                    break;
                case REPLACE_KNOB_CYLINDER_REQUEST:
                    replaceComponent(message.getReplaceKnobCylinderRequest());
                    break;
                case CONFIRM_CYLINDER_INSTALLATION_REQUEST:
                    confirm(message.getConfirmCylinderReplacementRequest().getNewCylinderId());
                    break;
                case DAMAGED_CYLINDER_REMOVAL_FINALIZATION_REQUEST:
                    removeDamaged(message.getDamagedCylinderRemovalFinalizationRequest().getCylinderId());
                    break;
                case KEY_RING_INFO_REQUEST:
                    keyRings();
                    break;
                case PIN_REQUEST:
                    pin(message.getPinRequest());
                    break;
                case LOG_ENTRY_REQUEST:
                    log(message.getLogEntryRequest());
                    break;
                case REPLACE_PHONE_INIT_REQUEST:
                    replace(message.getReplacePhoneInitRequest().getAbort(), message.getReplacePhoneInitRequest().getPairedCustomerIdsList());
                    break;
                case REPLACE_PHONE_STATUS_REQUEST:
                    replacementStatus();
                    break;
                default:
                    break;
            }
        }

        void alca(AlcaRequest request) throws IOException, GeneralSecurityException {
            if (request.getAlcaRequestType() == AlcaRequest.AlcaRequestType.SIGNATURE) {
                Signature signature = Signature.getInstance("SHA256withECDSA");
                boolean valid = false;
                if (candidate != null) {
                    signature.initVerify(candidate.key);
                    signature.update(nonce);
                    signature.update(Arrays.copyOfRange(ByteBuffer.allocate(8).putLong(candidate.keyRingId).array(), 3, 8));
                    signature.update(data);
                    valid = signature.verify(request.getSignature().toByteArray());
                }
                phone = valid ? candidate : null;
                sendAlca(valid);
                return;
            }
            candidate = null;
            for (Phone known : phones) {
                boolean byToken = request.getAlcaRequestType() == AlcaRequest.AlcaRequestType.AUTH_TOKEN
                        && Arrays.equals(known.token, request.getAuthToken().toByteArray());
                boolean byKey = request.getAlcaRequestType() == AlcaRequest.AlcaRequestType.CERTIFICATE && known.key != null
                        && Arrays.equals(known.key.getEncoded(), request.getCertificate().toByteArray());
                if (byToken || byKey) {
                    candidate = known;
                }
            }
            data = request.getAlcaRequestType() == AlcaRequest.AlcaRequestType.AUTH_TOKEN ? request.getAuthToken().toByteArray() : request.getNonce().toByteArray();
            nonce = random(16);
            if (candidate == null) {
                sendAlca(false);
            } else {
                send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.ALCA_RESPONSE)
                        .setAlcaResponse(AlcaResponse.newBuilder().setResponseType(ResponseType.SUCCESS).setNonce(ByteString.copyFrom(nonce))));
            }
        }

        void sendAlca(boolean success) throws IOException {
            AlcaResponse.Builder response = AlcaResponse.newBuilder().setResponseType(success ? ResponseType.SUCCESS : ResponseType.FAILURE);
            if (!success) {
                response.setErrorCode(TOKEN_FAILURE);
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.ALCA_RESPONSE).setAlcaResponse(response));
        }

        Phone device(String deviceId) {
            for (Phone known : phones) {
                if (known.deviceId.equals(deviceId)) {
                    return known;
                }
            }
            Phone created = new Phone(deviceId, 0x0100000000L + phones.size() + 1);
            phones.add(created);
            return created;
        }

        /** The pairing check tells whether the phone has a PIN; the pairing itself does not. */
        void pair(PairingRequest request) throws IOException, GeneralSecurityException {
            Phone pairing = device(request.getDeviceId());
            PairingResponse.Builder response = PairingResponse.newBuilder().setIsCheckOnly(request.getCheckOnly())
                    .setIsPinSet(request.getCheckOnly() && pairing.pinHash != null)
                    .setPinParameters(PbkdfParameters.newBuilder().setSalt(ByteString.copyFrom(pairing.pinSalt)).setIterations(10000));
            Phone source = null;
            for (Phone known : phones) {
                if (request.getPairingCode().equals(known.replacementCode)) {
                    source = known;
                }
            }
            List<KeyRing> keyRings = source != null ? new ArrayList<>(source.replacement.keySet()) : codes.get(request.getPairingCode());
            int error = keyRings == null ? WRONG_CODE : pairing.keyRings.containsAll(keyRings) ? CODE_USED : request.getCheckOnly() ? 0 : pinError(pairing, request.getPinHash(), true);
            if (error != 0) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(error).setFailedPinAttempts(pairing.failedPins);
                if (error == PIN_BLOCKED) {
                    response.setNoPinAccessUntil(pairing.blockedUntil);
                }
                send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.PAIRING_RESPONSE).setPairingResponse(response));
                return;
            }
            if (!request.getCheckOnly()) {
                if (request.hasCsr256()) {
                    PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(request.getCsr256().getPublicKey().toByteArray()));
                    Signature proof = Signature.getInstance("SHA256withECDSA");
                    proof.initVerify(key);
                    proof.update(request.getCsr256().getPublicKey().toByteArray());
                    if (proof.verify(request.getCsr256().getSignature().toByteArray())) {
                        pairing.key = key;
                    }
                }
                if (request.hasPinHash() && pairing.pinHash == null) {
                    pairing.pinHash = request.getPinHash();
                }
                pairing.token = random(32);
                pairing.dek = random(16);
                send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.STORE_SHARED_SECRET).setStoreSharedSecret(StoreSharedSecret.newBuilder()
                        .setSharedSecret(ByteString.copyFrom(random(32))).setAuthToken(ByteString.copyFrom(pairing.token))
                        .setAppKeySet(StoreSharedSecret.AppKeySet.newBuilder().setVersion(1).setSenc(ByteString.copyFrom(random(16)))
                                .setSmac(ByteString.copyFrom(random(16))).setDek(ByteString.copyFrom(pairing.dek)))));
                next();
                for (KeyRing keyRing : keyRings) {
                    if (!pairing.keyRings.contains(keyRing)) {
                        pairing.keyRings.add(keyRing);
                    }
                    response.addKeyRingResults(PairingResponse.PairingKeyRingResult.newBuilder().setResponseType(ResponseType.SUCCESS)
                            .setCustomerId(keyRing.info.getCustomerId()).setLockingSystemName(keyRing.info.getCustomerName()));
                    if (source != null) {
                        source.replacement.put(keyRing, ReplacePhoneKeyRingStatus.ReplacementStatus.PAIRED);
                        source.keyRings.remove(keyRing);
                        source.removed.add(keyRing.info.getCustomerName());
                    }
                }
                if (source != null) {
                    pairing.replaces = source;
                }
                provision(pairing);
                response.setPairedCustomerId(keyRings.get(0).info.getCustomerId()).setAtLeastOneKeyRingPaired(true);
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.PAIRING_RESPONSE).setPairingResponse(response.setResponseType(ResponseType.SUCCESS)));
        }

        /**
         * 0 when the PIN hash is the phone's (or it has none), else the error; a wrong PIN counts
         * towards the block.
         */
        int pinError(Phone phone, String hash, boolean counts) {
            if (System.currentTimeMillis() < phone.blockedUntil) {
                return PIN_BLOCKED;
            }
            if (phone.pinHash == null || phone.pinHash.equals(hash)) {
                phone.failedPins = 0;
                return 0;
            }
            if (counts && ++phone.failedPins >= PIN_TRIES) {
                phone.blockedUntil = System.currentTimeMillis() + BLOCK_MILLIS;
                phone.failedPins = 0;
                return PIN_BLOCKED;
            }
            return PIN_WRONG;
        }

        /**
         * Sets up the phone's key ring: its id and secrets, then an authorization per cylinder or
         * area of its key rings.
         */
        void provision(Phone phone) throws IOException, GeneralSecurityException {
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.CARD_CONNECTION)
                    .setCardConnection(CardConnection.newBuilder().setType(CardConnection.CardConnectionType.OPEN).setAid(ByteString.copyFrom(keyRingAid))));
            next();
            ByteArrayOutputStream keyRing = new ByteArrayOutputStream();
            keyRing.write(ByteBuffer.allocate(8).putLong(phone.keyRingId).array(), 3, 5);
            keyRing.write(encrypt(phone.dek, phone.secret));
            keyRing.write(encrypt(phone.dek, phone.challenge));
            command(0x10, keyRing.toByteArray());
            for (KeyRing ring : phone.keyRings) {
                for (KeyRingInfoData.KeyRingInfo.AuthKeyInfo authorization : ring.info.getAuthKeyInfoList()) {
                    long id = authorization.getCylinderId() != 0 ? authorization.getCylinderId() : authorization.getAreaLockingSystemId();
                    ByteArrayOutputStream entry = new ByteArrayOutputStream();
                    entry.write(ByteBuffer.allocate(8).putInt((int) id).putInt((int) ring.info.getCustomerId()).array());
                    entry.write(authorization.getCylinderId() != 0 ? 1 : 2);
                    entry.write(encrypt(phone.dek, ring.doorKeys.get(id)));
                    entry.write(new byte[]{3, 0, 0, 0});
                    entry.write(random(40));
                    command(0x20, entry.toByteArray());
                }
            }
        }

        void command(int instruction, byte[] body) throws IOException {
            byte[] apdu = new byte[body.length + 5];
            apdu[0] = (byte) 0x80;
            apdu[1] = (byte) instruction;
            apdu[4] = (byte) body.length;
            System.arraycopy(body, 0, apdu, 5, body.length);
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.COMMAND_APDU)
                    .setCommandApdu(CommandApdu.newBuilder().setCommandApdu(ByteString.copyFrom(apdu))));
            byte[] answer = next().getResponseApdu().getResponseApdu().toByteArray();
            if (answer.length < 2 || answer[answer.length - 2] != (byte) 0x90) {
                throw new IOException("key ring refused the command " + Integer.toHexString(instruction));
            }
        }

        void update() throws IOException, GeneralSecurityException {
            UpdateResponse.Builder response = UpdateResponse.newBuilder();
            if (phone == null) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(TOKEN_FAILURE);
            } else {
                if (version < requiredVersion || version < latestVersion) {
                    AppUpdateInfo.Builder info = AppUpdateInfo.newBuilder().setIsOptional(version >= requiredVersion);
                    if (updateUrl != null) {
                        info.setUpdateUrl(updateUrl);
                    }
                    send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.APP_UPDATE).setAppUpdate(info));
                }
                if (phone.pinReset) {
                    phone.pinReset = false;
                    phone.pinHash = null;
                    send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.STORE_SHARED_SECRET).setStoreSharedSecret(StoreSharedSecret.newBuilder()
                            .setSharedSecret(ByteString.copyFrom(random(32))).setPinReset(true)));
                    next();
                    // the key ring's secret was sealed under the PIN that is gone
                    provision(phone);
                }
                response.setResponseType(ResponseType.SUCCESS).addAllRemovedFromCustomers(phone.removed);
                phone.removed.clear();
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.UPDATE_RESPONSE).setUpdateResponse(response));
        }

        void keyRings() throws IOException {
            KeyRingInfoResponse.Builder response = KeyRingInfoResponse.newBuilder();
            if (phone == null) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(TOKEN_FAILURE);
            } else {
                response.setResponseType(ResponseType.SUCCESS).setSynchronizedOnTimestamp(System.currentTimeMillis());
                for (KeyRing keyRing : phone.keyRings) {
                    response.addKeyRingInfoData(KeyRingInfoData.newBuilder().setLockingSystemId(keyRing.lockingSystemId).addKeyRingInfo(tasks(keyRing)));
                    if (keyRing.logVisible) {
                        response.addCustomersWithVisibleKeyRingLog(keyRing.info.getCustomerId());
                    }
                }
                if (phone.replaces != null) {
                    response.setReplacePhoneTargetData(target(phone.replaces));
                }
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.KEY_RING_INFO_RESPONSE).setKeyRingInfoResponse(response));
        }

        /** The key ring with the maintenance its customer's cylinders and wall readers need. */
        KeyRingInfoData.KeyRingInfo tasks(KeyRing keyRing) {
            KeyRingInfoData.KeyRingInfo.Builder info = keyRing.info.toBuilder();
            for (Component component : components.values()) {
                boolean cylinder = component.type == ComponentType.CYLINDER;
                MaintenanceTask.Builder task = MaintenanceTask.newBuilder().setDoorName(component.name).setDoorAdditionalInfo(component.additionalInfo)
                        .setComponentType(component.type).setLockingSystemId(component.id);
                if (!firmware.equals(component.firmware)) {
                    task.addTasks(cylinder ? MaintenanceTask.Task.NEW_CYLINDER_FIRMWARE_AVAILABLE : MaintenanceTask.Task.NEW_WALL_READER_FIRMWARE_AVAILABLE);
                }
                if (component.damagedOn != 0) {
                    task.addTasks(cylinder ? MaintenanceTask.Task.REMOVE_DAMAGED_CYLINDER : MaintenanceTask.Task.REMOVE_DAMAGED_WALL_READER);
                }
                if (component.installationPending) {
                    task.addTasks(cylinder ? MaintenanceTask.Task.CYLINDER_AND_KNOB_INSTALLATION : MaintenanceTask.Task.CONTROL_AND_READER_UNIT_INSTALLATION);
                }
                if (component.knobInstallationPending) {
                    task.addTasks(cylinder ? MaintenanceTask.Task.KNOB_INSTALLATION : MaintenanceTask.Task.READER_UNIT_INSTALLATION);
                }
                if (component.owner == keyRing && component.type != ComponentType.CARD && task.getTasksCount() > 0) {
                    info.addMaintenanceTasks(task);
                }
            }
            return info.build();
        }

        void pin(PinRequest request) throws IOException {
            PinResponse.Builder response = PinResponse.newBuilder();
            int error = phone == null ? TOKEN_FAILURE
                    : request.getType() == PinRequest.RequestType.SET ? (phone.pinHash == null ? 0 : PIN_WRONG)
                    : pinError(phone, request.getOldPinHash(), true);
            if (error == 0 && request.getType() == PinRequest.RequestType.UNSET && phone.pinHash == null) {
                error = PIN_WRONG;
            }
            if (error != 0) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(error);
                if (phone != null) {
                    response.setFailedPinAttempts(phone.failedPins);
                    if (error == PIN_BLOCKED) {
                        response.setNoPinAccessUntil(phone.blockedUntil);
                    }
                }
            } else {
                phone.pinHash = request.getType() == PinRequest.RequestType.UNSET ? null : request.getNewPinHash();
                response.setResponseType(ResponseType.SUCCESS);
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.PIN_RESPONSE).setPinResponse(response));
        }

        void log(LogEntryRequest request) throws IOException {
            LogEntryResponse.Builder response = LogEntryResponse.newBuilder();
            if (phone == null) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(TOKEN_FAILURE);
            } else {
                List<LogEntryResponse.LogEntry> entries = new ArrayList<>();
                for (KeyRing keyRing : phone.keyRings) {
                    if (keyRing.logVisible && request.getCustomerIdsList().contains(keyRing.info.getCustomerId())) {
                        for (LogEntryResponse.LogEntry entry : keyRing.log) {
                            if (!request.hasCylinderId() || entry.getCylinderId() == request.getCylinderId()) {
                                entries.add(entry);
                            }
                        }
                    }
                }
                int from = Math.min(request.getStartIndex(), entries.size());
                response.setResponseType(ResponseType.SUCCESS).setTotalCount(entries.size())
                        .addAllLogEntries(entries.subList(from, Math.min(from + request.getNumberOfEntries(), entries.size())));
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.LOG_ENTRY_RESPONSE).setLogEntryResponse(response));
        }

        void replace(boolean abort, List<Long> customerIds) throws IOException {
            ReplacePhoneInitResponse.Builder response = ReplacePhoneInitResponse.newBuilder();
            if (phone == null) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(TOKEN_FAILURE);
            } else {
                phone.replacement.clear();
                phone.replacementCode = null;
                if (!abort) {
                    for (KeyRing keyRing : phone.keyRings) {
                        if (customerIds.contains(keyRing.info.getCustomerId())) {
                            phone.replacement.put(keyRing, ReplacePhoneKeyRingStatus.ReplacementStatus.STARTED);
                        }
                    }
                    StringBuilder code = new StringBuilder();
                    for (byte b : random(24)) {
                        code.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt((b & 0xFF) % 36));
                    }
                    phone.replacementCode = code.toString();
                }
                response.setResponseType(ResponseType.SUCCESS).setSourceData(source(phone));
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.REPLACE_PHONE_INIT_RESPONSE).setReplacePhoneInitResponse(response));
        }

        void replacementStatus() throws IOException {
            ReplacePhoneStatusResponse.Builder response = ReplacePhoneStatusResponse.newBuilder();
            if (phone == null) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(TOKEN_FAILURE);
            } else {
                boolean target = phone.replaces != null;
                response.setResponseType(ResponseType.SUCCESS)
                        .setReplacementOption(target ? ReplacePhoneStatusResponse.ReplacementOption.TARGET : ReplacePhoneStatusResponse.ReplacementOption.SOURCE)
                        .setSourceData(source(phone)).setTargetData(target(target ? phone.replaces : phone));
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.REPLACE_PHONE_STATUS_RESPONSE).setReplacePhoneStatusResponse(response));
        }

        /**
         * Relays a SELECT of the applet to the component the phone holds; whether it answers 90 00.
         */
        boolean open(byte[] aid) throws IOException {
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.CARD_CONNECTION)
                    .setCardConnection(CardConnection.newBuilder().setType(CardConnection.CardConnectionType.OPEN).setAid(ByteString.copyFrom(aid))));
            byte[] answer = next().getResponseApdu().getResponseApdu().toByteArray();
            return answer.length >= 2 && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0;
        }

        byte[] relay(byte[] apdu) throws IOException {
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.COMMAND_APDU)
                    .setCommandApdu(CommandApdu.newBuilder().setCommandApdu(ByteString.copyFrom(apdu))));
            return next().getResponseApdu().getResponseApdu().toByteArray();
        }

        /**
         * The component the phone holds, null for one the backend does not know. IDENTIFY answers
         * 8C 54 00 00 Lc, then the lock id (cylinder, wall reader) or key ring id (card) in 4
         * bytes; the rest of a long answer is fetched with GET RESPONSE while it ends in 63 96.
         */
        Component identify() throws IOException {
            selected = open(cylinderAid) ? ComponentType.CYLINDER : open(keyRingAid) ? ComponentType.CARD : ComponentType.APP;
            if (selected == ComponentType.APP) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] part = relay(new byte[]{(byte) 0x80, 0x52, 0, 0, 0, 0, 2, 0x40, 0, 0, 0});
            while (part.length >= 2 && part[part.length - 2] == 0x63 && part[part.length - 1] == (byte) 0x96) {
                answer.write(part, 0, part.length - 2);
                part = relay(new byte[]{(byte) 0x80, (byte) 0xC0, (byte) (0x80 | answer.size() >> 8), (byte) answer.size(), 0});
            }
            answer.write(part, 0, Math.max(0, part.length - 2));
            byte[] body = answer.toByteArray();
            return body.length < 9 ? null : components.get(ByteBuffer.wrap(body, 5, 4).getInt() & 0xFFFFFFFFL);
        }

        boolean outdated(Component component) {
            return requiredFirmware != null && component.firmware.compareTo(requiredFirmware) < 0;
        }

        boolean mine(Component component) {
            return component.owner != null && phone.keyRings.contains(component.owner);
        }

        FirmwareInfo firmware(Component component) {
            return FirmwareInfo.newBuilder().setPicFirmwareVersion(component.firmware).setMotorPicFirmwareVersion(component.firmware)
                    .setJavaCardAppletVersion(component.firmware).build();
        }

        /**
         * The component as the phone's customers see it, with the maintenance they may do: add one
         * in factory state (or let a new cylinder replace a damaged one of theirs), remove, update,
         * replace the knob of their own, confirm a new cylinder, remove a damaged one.
         */
        UpdateResponse.Builder details(Component component) {
            UpdateResponse.Builder response = UpdateResponse.newBuilder().setResponseType(ResponseType.SUCCESS).setComponentType(component.type)
                    .setMediumIdentifier(String.format("%08X", component.id));
            boolean lock = component.type != ComponentType.CARD;
            if (component.owner == null) {
                response.setDetailsType(UpdateResponse.DetailsType.FACTORY_STATE_WITH_MAINTENANCE).addPossibleMaintenanceModeAction(MaintenanceModeAction.ADD_COMPONENT);
                for (KeyRing keyRing : phone.keyRings) {
                    response.addCustomers(UpdateResponse.CustomerWithMaintenanceModePermission.newBuilder()
                            .setCustomerId(keyRing.info.getCustomerId()).setCustomerName(keyRing.info.getCustomerName()));
                }
                for (Component damaged : components.values()) {
                    if (lock && damaged.damagedOn != 0 && mine(damaged)) {
                        response.addReplacementDetail(CylinderReplacementDetails.newBuilder().setCylinderId(damaged.id).setDoorName(damaged.name)
                                .setDoorAdditionalInfo(damaged.additionalInfo).setNumber(String.format("%08X", damaged.id)));
                    }
                }
                if (response.getReplacementDetailCount() > 0) {
                    response.addPossibleMaintenanceModeAction(MaintenanceModeAction.REPLACE_CYLINDER).setNewReplacementComponent(true);
                }
            } else if (mine(component)) {
                response.setDetailsType(UpdateResponse.DetailsType.OWN_SHARED_WITH_MAINTENANCE).addPossibleMaintenanceModeAction(MaintenanceModeAction.REMOVE_COMPONENT);
                if (!firmware.equals(component.firmware)) {
                    response.addPossibleMaintenanceModeAction(outdated(component) ? MaintenanceModeAction.UPDATE_COMPONENT_NECESSARY : MaintenanceModeAction.UPDATE_COMPONENT);
                }
                if (lock && component.damagedOn != 0) {
                    response.addPossibleMaintenanceModeAction(MaintenanceModeAction.REPLACE_CYLINDER)
                            .addPossibleMaintenanceModeAction(MaintenanceModeAction.REMOVE_DAMAGED_CYLINDER);
                } else if (lock) {
                    response.addPossibleMaintenanceModeAction(MaintenanceModeAction.REPLACE_KNOB).setNewReplacementComponent(true);
                }
                if (component.installationPending) {
                    response.addPossibleMaintenanceModeAction(MaintenanceModeAction.INSTALL_CYLINDER);
                }
                if (component.knobInstallationPending) {
                    response.addPossibleMaintenanceModeAction(MaintenanceModeAction.INSTALL_KNOB);
                }
            } else {
                response.setDetailsType(UpdateResponse.DetailsType.FOREIGN);
            }
            if (!lock) {
                MediumInfo.Builder medium = MediumInfo.newBuilder().setMediumName(component.name).setCurrentCapFileVersion(component.firmware);
                if (component.owner != null) {
                    medium.setCustomerName(component.owner.info.getCustomerName());
                }
                response.setMediumInfo(medium).setNewestCapFileVersion(firmware);
            } else {
                CylinderInfo.CylinderDetails.Builder details = CylinderInfo.CylinderDetails.newBuilder().setCylinderId(component.id)
                        .setCurrentFirmwareVersion(firmware(component)).setMarkedAsDamagedReplacementPendingOn(component.damagedOn);
                if (component.owner != null) {
                    details.setCustomerName(component.owner.info.getCustomerName());
                }
                if (component.location != null) {
                    details.setComponentLocation(component.location);
                }
                response.addCylinderInfoList(CylinderInfo.newBuilder().setDoorName(component.name).setDoorAdditionalInfo(component.additionalInfo).setDetails(details));
            }
            return response;
        }

        void read() throws IOException {
            Component component = phone == null ? null : identify();
            if (component != null && mine(component)) {
                component.synchronizedOn = System.currentTimeMillis();
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.UPDATE_RESPONSE).setUpdateResponse(component != null ? details(component)
                    : UpdateResponse.newBuilder().setResponseType(ResponseType.FAILURE).setErrorCode(phone == null ? TOKEN_FAILURE : LOOKUP_FAILED).setComponentType(selected)));
        }

        /**
         * Refuses a door name (with its additional info) that a component of the customer has.
         */
        void label(ComponentLabelingInfo info) throws IOException {
            int error = phone == null ? TOKEN_FAILURE : 0;
            for (Component component : components.values()) {
                if (component.owner != null && component.owner.info.getCustomerId() == info.getCustomerId()
                        && component.name.equals(info.getDoorName()) && component.additionalInfo.equals(info.getDoorAdditionalInfo())) {
                    error = LABEL_TAKEN;
                }
            }
            CheckComponentLabelingResponse.Builder response = CheckComponentLabelingResponse.newBuilder()
                    .setResponseType(error == 0 ? ResponseType.SUCCESS : ResponseType.FAILURE).setErrorCode(error);
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.CHECK_COMPONENT_LABELING_RESPONSE).setCheckComponentLabelingResponse(response));
        }

        /**
         * Gives a component in factory state to one of the phone's customers, under the name the
         * phone chose.
         */
        void add(AddComponentToCustomerRequest request) throws IOException {
            ComponentLabelingInfo info = request.getComponentLabelingInfo();
            Component component = phone == null ? null : identify();
            KeyRing customer = null;
            for (KeyRing keyRing : phone == null ? new ArrayList<KeyRing>() : phone.keyRings) {
                if (keyRing.info.getCustomerId() == info.getCustomerId()) {
                    customer = keyRing;
                }
            }
            AddComponentToCustomerResponse.Builder response = AddComponentToCustomerResponse.newBuilder().setComponentType(info.getComponentType());
            if (component == null || customer == null) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(phone == null ? TOKEN_FAILURE : LOOKUP_FAILED);
            } else if (component.owner != null) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(NOT_IN_FACTORY_STATE);
            } else {
                component.owner = customer;
                component.name = component.type == ComponentType.CARD ? info.getMediumName() : info.getDoorName();
                component.additionalInfo = info.getDoorAdditionalInfo();
                component.location = request.hasComponentLocation() ? request.getComponentLocation() : null;
                response.setResponseType(ResponseType.SUCCESS).setCustomerName(customer.info.getCustomerName()).setComponentType(component.type)
                        .setTemporaryAuthorizationDuration(component.type == ComponentType.CARD ? 0 : 24).setUpdateResponse(details(component));
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.ADD_COMPONENT_TO_CUSTOMER_RESPONSE).setAddComponentToCustomerResponse(response));
        }

        /** Puts a component of the phone's customers back into factory state. */
        void remove() throws IOException {
            Component component = phone == null ? null : identify();
            RemoveComponentFromCustomerResponse.Builder response = RemoveComponentFromCustomerResponse.newBuilder();
            if (component == null || !mine(component)) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(phone == null ? TOKEN_FAILURE : LOOKUP_FAILED);
            } else {
                component.owner = null;
                component.name = "";
                component.additionalInfo = "";
                component.location = null;
                response.setResponseType(ResponseType.SUCCESS).setComponentType(component.type).setMediumIdentifier(String.format("%08X", component.id));
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.REMOVE_COMPONENT_FROM_CUSTOMER_RESPONSE).setRemoveComponentFromCustomerResponse(response));
        }

        /** Brings the firmware (key ring applet) of a component of the phone's customers up to date, reporting its progress. */
        void updateComponent() throws IOException {
            Component component = phone == null ? null : identify();
            ComponentUpdateResponse.Builder response = ComponentUpdateResponse.newBuilder();
            if (component == null || !mine(component)) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(phone == null ? TOKEN_FAILURE : LOOKUP_FAILED)
                        .setUpdateResponse(UpdateResponse.newBuilder().setResponseType(ResponseType.FAILURE).setComponentType(selected));
            } else {
                for (int step = 1; step <= 2; step++) {
                    send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.PROGRESS_UPDATE)
                            .setProgressUpdate(ProgressUpdate.newBuilder().setCurrentValue(step).setInitializeMaxValue(2)));
                }
                component.firmware = firmware;
                response.setResponseType(ResponseType.SUCCESS).setCurrentFirmwareVersion(firmware(component)).setUpdateResponse(details(component));
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.COMPONENT_UPDATE_RESPONSE).setComponentUpdateResponse(response));
        }

        /**
         * With the id of a damaged cylinder of the phone's customers, the new one held to the phone
         * takes its place and awaits the confirmation of its installation; without, the knob of
         * the phone's customers' cylinder is replaced and awaits the confirmation of its
         * installation, or its installation is confirmed. A replacement updates no firmware.
         */
        void replaceComponent(ReplaceKnobCylinderRequest request) throws IOException {
            Component component = phone == null ? null : identify();
            Component old = request.hasOldCylinderId() ? components.get(request.getOldCylinderId()) : null;
            ReplaceKnobCylinderResponse.Builder response = ReplaceKnobCylinderResponse.newBuilder();
            // the step that completes an installation leaves no further maintenance
            boolean completes = false;
            if (component == null) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(phone == null ? TOKEN_FAILURE : LOOKUP_FAILED);
            } else if (request.hasOldCylinderId() ? component.owner != null || old == null || old.damagedOn == 0 || !mine(old) : !mine(component)) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(NOT_IN_FACTORY_STATE).setCurrentFirmwareVersion(firmware(component));
            } else if (old == null && outdated(component)) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(URGENT_UPDATE).setCurrentFirmwareVersion(firmware(component));
            } else {
                if (old != null) {
                    component.owner = old.owner;
                    component.name = old.name;
                    component.additionalInfo = old.additionalInfo;
                    component.installationPending = true;
                    old.owner = null;
                    old.damagedOn = 0;
                } else if (component.knobInstallationPending) {
                    component.knobInstallationPending = false;
                    completes = true;
                } else {
                    component.knobReplacements++;
                    component.knobInstallationPending = true;
                }
                UpdateResponse.Builder details = details(component);
                response.setResponseType(ResponseType.SUCCESS).setCurrentFirmwareVersion(firmware(component))
                        .setUpdateResponse(completes ? details.clearPossibleMaintenanceModeAction() : details);
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.REPLACE_KNOB_CYLINDER_RESPONSE).setReplaceKnobCylinderResponse(response));
        }

        void confirm(long cylinderId) throws IOException {
            Component component = components.get(cylinderId);
            ConfirmCylinderInstallationResponse.Builder response = ConfirmCylinderInstallationResponse.newBuilder();
            if (phone == null || component == null || !component.installationPending || !mine(component)) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(phone == null ? TOKEN_FAILURE : LOOKUP_FAILED);
            } else {
                component.installationPending = false;
                response.setResponseType(ResponseType.SUCCESS).setUpdateResponse(details(component));
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.CONFIRM_CYLINDER_INSTALLATION_RESPONSE).setConfirmCylinderInstallationResponse(response));
        }

        /** A damaged cylinder of the phone's customers leaves its customer. */
        void removeDamaged(long cylinderId) throws IOException {
            Component component = components.get(cylinderId);
            DamagedCylinderRemovalFinalizationResponse.Builder response = DamagedCylinderRemovalFinalizationResponse.newBuilder();
            if (phone == null || component == null || component.damagedOn == 0 || !mine(component)) {
                response.setResponseType(ResponseType.FAILURE).setErrorCode(phone == null ? TOKEN_FAILURE : LOOKUP_FAILED);
            } else {
                component.owner = null;
                component.damagedOn = 0;
                response.setResponseType(ResponseType.SUCCESS);
            }
            send(RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.DAMAGED_CYLINDER_REMOVAL_FINALIZATION_RESPONSE)
                    .setDamagedCylinderRemovalFinalizationResponse(response));
        }

        ReplacePhoneSourceData source(Phone source) {
            return ReplacePhoneSourceData.newBuilder().setReplacementPairingCode(source.replacementCode == null ? "" : source.replacementCode)
                    .setAtLeastOneKeyRingReplacementFinished(source.replacement.containsValue(ReplacePhoneKeyRingStatus.ReplacementStatus.PAIRED)).build();
        }

        ReplacePhoneTargetData target(Phone source) {
            ReplacePhoneTargetData.Builder target = ReplacePhoneTargetData.newBuilder()
                    .setReplacementPairingCode(source.replacementCode == null ? "" : source.replacementCode);
            for (Map.Entry<KeyRing, ReplacePhoneKeyRingStatus.ReplacementStatus> entry : source.replacement.entrySet()) {
                KeyRingInfoData.KeyRingInfo info = entry.getKey().info;
                target.addKeyRings(ReplacePhoneKeyRingStatus.newBuilder().setStatus(entry.getValue()).setLockingSystemName(info.getCustomerName())
                        .setFirstName(info.getOwnerFirstName()).setLastName(info.getOwnerLastName()));
            }
            return target.build();
        }
    }

    static byte[] random(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /** The 16 bytes encrypted with the DEK (AES-CBC, zero IV), as the key ring decrypts them. */
    static byte[] encrypt(byte[] dek, byte[] value) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(dek, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(value);
    }
}
