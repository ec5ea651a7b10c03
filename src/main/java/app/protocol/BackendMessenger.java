/*
 * Builds protobuf requests for the backend and writes each one as a length-delimited frame to the
 * socket connection held by the BaseConnector superclass. Every request method except
 * sendClientInfo fills one request builder and passes the result to sendMessage. sendMessage picks
 * the RemoteMessage envelope field and type from the request's runtime class. For certificate and
 * auth-token requests, and for the first pairing request of an instance (tracked by the shared
 * clientInfoPending flag), it first writes a separate ClientInfo frame. receiveRemoteMessage reads
 * replies in the same framing, and every read or write needs an opened, unclosed socket or it
 * throws IllegalStateException.
 */
package app.protocol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.ble.BitFlags;
import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.dorterix.smk.protobuf.BackendCommunicationProtocol;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;
import connector.BaseConnector;
import app.cylinder.TlvException;
import keys.CryptoKeys;
import logs.LogEntryQuery;
import message.ListResultMessage;
import network.SocketConnection;
import pin.PbkdfKey;
import reader.ReaderType;
import records.EntryRecord;
import app.lorlemex.support.AppUtils;
import app.util.ByteArrayUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Uses two fields inherited from BaseConnector: this.context, cast to an Android Context, and
 * this.connection, cast to SocketConnection. No send or receive method opens or closes that
 * connection, so the caller must have it open before calling any of them.
 */
public final class BackendMessenger extends BaseConnector {

    /**
     * True until the first PairingRequest passes through sendMessage, which clears it before
     * writing the ClientInfo frame. Setting it back to true makes the next pairing request send
     * ClientInfo again.
     */
    public boolean clientInfoPending;

    /**
     * Any TlvException raised by the BaseConnector constructor propagates. Starting the flag as
     * true makes the first pairing request on a new instance carry a ClientInfo frame ahead of it.
     */
    public BackendMessenger(Context context) throws TlvException {
        super(context);
        this.clientInfoPending = true;
    }

    /**
     * j, str, str2, str3 and readerType become the labeling info, as in
     * buildComponentLabelingInfo. d and d2 are joined with one space into the location text, and i
     * is the accuracy. For example, d = 48.1 and d2 = 11.5 give "48.1 11.5". If either coordinate
     * is exactly 0.0, no location is attached at all.
     */
    public final void sendAddComponentToCustomerRequest(long j, String str, String str2, String str3, ReaderType readerType, double d, double d2, int i) throws IOException {
        MobilePhoneCommunicationProtocol.ComponentLabelingInfo buildComponentLabelingInfo = buildComponentLabelingInfo(j, str, str2, str3, readerType);
        MobilePhoneCommunicationProtocol.AddComponentToCustomerRequest.Builder comp_to_cust_rqs_build =
                MobilePhoneCommunicationProtocol.AddComponentToCustomerRequest.newBuilder().setComponentLabelingInfo(buildComponentLabelingInfo);

        // the location is only sent when both coordinates are known
        if (d2 != 0 && d != 0)
            comp_to_cust_rqs_build.setComponentLocation(MobilePhoneCommunicationProtocol.ComponentLocation.newBuilder().setAccuracy(i).setLocation(String.valueOf(d) + ' ' + String.valueOf(d2)).build());

        // The request is wrapped as ADD_COMPONENT_TO_CUSTOMER_REQUEST. Any IOException from the
        // socket write reaches the caller.
        sendMessage(comp_to_cust_rqs_build.build());
    }

    /**
     * Both arrays must be non-null, because their lengths are read. ByteString.copyFrom copies
     * them, so later changes to the arrays do not affect the message. Because the type is
     * AUTH_TOKEN, sendMessage writes a ClientInfo frame before this request each time.
     */
    public final void sendAuthTokenRequest(byte[] bArr, byte[] bArr2) throws IOException {
        MobilePhoneCommunicationProtocol.AlcaRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.AlcaRequest.newBuilder();
        sendMessage(newBuilder.setAlcaRequestType(MobilePhoneCommunicationProtocol.AlcaRequest.AlcaRequestType.AUTH_TOKEN).setAuthToken(ByteString.copyFrom(bArr, 0, bArr.length)).setLockingSystemId(ByteString.copyFrom(bArr2, 0, bArr2.length)).build());
    }

    /**
     * The nonce and certificate bytes are copied into an AlcaRequest of type CERTIFICATE.
     * sendMessage therefore writes a ClientInfo frame first on every call, not only the first.
     */
    public final void sendCertificateRequest(byte[] bArr, byte[] bArr2) throws IOException {
        MobilePhoneCommunicationProtocol.AlcaRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.AlcaRequest.newBuilder();
        sendMessage(newBuilder.setNonce(ByteString.copyFrom(bArr, 0, bArr.length)).setCertificate(ByteString.copyFrom(bArr2, 0, bArr2.length)).setAlcaRequestType(MobilePhoneCommunicationProtocol.AlcaRequest.AlcaRequestType.CERTIFICATE).build());
    }

    /**
     * The component type is always CYLINDER here, so buildComponentLabelingInfo takes its door
     * branch and str, the medium name, is never placed in the request.
     */
    public final void sendCheckComponentLabelingRequest(long j, String str, String str2, String str3) throws IOException {
        MobilePhoneCommunicationProtocol.ComponentLabelingInfo buildComponentLabelingInfo = buildComponentLabelingInfo(j, str, str2, str3, ReaderType.CYLINDER);
        MobilePhoneCommunicationProtocol.CheckComponentLabelingRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.CheckComponentLabelingRequest.newBuilder();
        sendMessage(newBuilder.setComponentLabelingInfo(buildComponentLabelingInfo).build());
    }

    /**
     * Sends only the locking system ID j and expects nothing back from this call; any reply has to
     * be read through receiveRemoteMessage.
     */
    public final void sendCheckSynchronizationStatusRequest(long j) throws IOException {
        MobilePhoneCommunicationProtocol.CheckComponentSynchronizationStatusRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.CheckComponentSynchronizationStatusRequest.newBuilder();
        sendMessage(newBuilder.setLockingSystemId(j).build());
    }

    /**
     * Only ReaderType.CARD takes the card branch, which sets the medium name from str and ignores
     * str2 and str3. Every other value, including null (since CARD.equals(null) is false), takes
     * the cylinder branch. That branch sets the door name and additional info from str2 and str3
     * and ignores str. The customer ID is set in both cases.
     */
    public static MobilePhoneCommunicationProtocol.ComponentLabelingInfo buildComponentLabelingInfo(long j, String str, String str2, String str3, ReaderType readerType) {
        MobilePhoneCommunicationProtocol.ComponentLabelingInfo.Builder builder = MobilePhoneCommunicationProtocol.ComponentLabelingInfo.newBuilder().setCustomerId(j);
        if (ReaderType.CARD.equals(readerType)) {
            builder.setMediumName(str).setComponentType(MobilePhoneCommunicationProtocol.ComponentType.CARD);
        } else {
            builder.setDoorName(str2).setDoorAdditionalInfo(str3).setComponentType(MobilePhoneCommunicationProtocol.ComponentType.CYLINDER);
        }
        return builder.build();
    }

    /**
     * Builds the ClientInfo from the package version name, the platform release and SDK level, and
     * the device model. It writes the ClientInfo directly in its own CLIENT_INFO envelope, because
     * sendMessage has no branch for this type. If the version name lookup fails, or the name does
     * not have three parts, it returns without writing anything.
     */
    public final void sendClientInfo() throws IOException {
        String[] split;
        Context context = (Context) this.context;
        BackendCommunicationProtocol.ClientInfo clientInfo = null;
        try {
            // The regex escape makes split cut on literal dots. For example, "2.14.3" gives {"2",
            // "14", "3"}. A name like "2.14" gives two parts and is skipped by the check below.
            split = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.split("\\.");
        } catch (PackageManager.NameNotFoundException unused) {
            split = null;
        }
        // client info is only sent for a version name of the form major.minor.version
        if (split != null && split.length == 3) {
            // The three parts map to major, minor and version in that order, so "2.14.3" gives
            // major 2, minor 14, version 3. A non-numeric part, such as "3-beta", makes
            // Integer.parseInt throw an unchecked NumberFormatException out of this method.
            BackendCommunicationProtocol.ClientInfo.ApplicationVersion appVersion = BackendCommunicationProtocol.ClientInfo.ApplicationVersion.newBuilder().setMajorVersion(Integer.parseInt(split[0])).setVersion(Integer.parseInt(split[2])).setMinorVersion(Integer.parseInt(split[1])).build();
            // The platform version text comes from a string resource, formatted with
            // Build.VERSION.RELEASE and SDK_INT as its two arguments. The resource must accept two
            // string arguments.
            String format = String.format(context.getString(R.string.client_info_platform_version), new Object[]{String.valueOf(Build.VERSION.RELEASE), String.valueOf(Build.VERSION.SDK_INT)});
            // If the model string already begins with the manufacturer name, the model alone is
            // passed through AppUtils.capitalize. Otherwise the phone model is the capitalized
            // manufacturer, a space, and the model as it stands. This keeps the manufacturer from
            // appearing twice.
            clientInfo = BackendCommunicationProtocol.ClientInfo.newBuilder().setAppVersion(appVersion).setPlatformType(BackendCommunicationProtocol.ClientInfo.Platform.ANDROID).setPlatformVersion(format).setPhoneModel(Build.MODEL.startsWith(Build.MANUFACTURER) ? AppUtils.capitalize(Build.MODEL) : AppUtils.capitalize(Build.MANUFACTURER) + " " + Build.MODEL).build();
        }
        // A null clientInfo means the version check above failed. In that case nothing is written
        // and no exception is thrown, so callers cannot tell whether ClientInfo went out.
        if (clientInfo != null) {
            int i = ServiceUpdate.logLevel;
            clientInfo.toString();
            BackendCommunicationProtocol.RemoteMessage.Builder newBuilder2 = BackendCommunicationProtocol.RemoteMessage.newBuilder();
            BackendCommunicationProtocol.RemoteMessage.Builder messageType = newBuilder2.setClientInfo(clientInfo);
            BackendCommunicationProtocol.RemoteMessage remoteMessage = messageType.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.CLIENT_INFO).build();
            // This is the same open-socket check as in sendMessage and receiveRemoteMessage. The
            // connection's opened flag must be set and the socket must exist and not be closed.
            // Otherwise an unchecked IllegalStateException is thrown instead of an IOException.
            SocketConnection connection = (SocketConnection) this.connection;
            if (connection.opened) {
                Socket socket = connection.socket;
                if (socket != null && !socket.isClosed()) {
                    remoteMessage.writeDelimitedTo(connection.socket.getOutputStream());
                    return;
                }
            }
            throw new IllegalStateException("socket connection not opened");
        }
    }

    /**
     * Reads one reply frame from the same socket stream the send methods write to. Nothing here
     * matches replies to requests, so callers must read in the order they expect replies.
     */
    public final BackendCommunicationProtocol.RemoteMessage receiveRemoteMessage() throws IOException {
        SocketConnection connection = (SocketConnection) this.connection;
        if (connection.opened) {
            Socket socket = connection.socket;
            if (socket != null && !socket.isClosed()) {
                // parseDelimitedFrom reads a varint length prefix and then that many bytes,
                // blocking until they arrive. It returns null if the stream is already at end of
                // input, so callers must handle a null result.
                return BackendCommunicationProtocol.RemoteMessage.parseDelimitedFrom(connection.socket.getInputStream());
            }
        }
        throw new IllegalStateException("socket connection not opened");
    }

    /**
     * A CARD readerType maps to ComponentType.CARD. Any other value, null included, maps to
     * CYLINDER.
     */
    public final void sendComponentUpdateRequest(ReaderType readerType) throws IOException {
        MobilePhoneCommunicationProtocol.ComponentUpdateRequest.Builder newBuilder =
                MobilePhoneCommunicationProtocol.ComponentUpdateRequest.newBuilder();

        sendMessage(newBuilder.setComponentType(ReaderType.CARD.equals(readerType) ? MobilePhoneCommunicationProtocol.ComponentType.CARD : MobilePhoneCommunicationProtocol.ComponentType.CYLINDER).build());
    }

    /**
     * The given ID is sent as the new cylinder ID. sendMessage places it in the envelope's
     * confirm-cylinder-replacement field with type CONFIRM_CYLINDER_INSTALLATION_REQUEST.
     */
    public final void sendConfirmCylinderInstallationRequest(long j) throws IOException {
        MobilePhoneCommunicationProtocol.ConfirmCylinderInstallationRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.ConfirmCylinderInstallationRequest.newBuilder();
        sendMessage(newBuilder.setNewCylinderId(j).build());
    }

    /**
     * Carries only the cylinder ID and is wrapped as
     * DAMAGED_CYLINDER_REMOVAL_FINALIZATION_REQUEST.
     */
    public final void sendDamagedCylinderRemovalFinalizationRequest(long j) throws IOException {
        MobilePhoneCommunicationProtocol.DamagedCylinderRemovalFinalizationRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.DamagedCylinderRemovalFinalizationRequest.newBuilder();
        sendMessage(newBuilder.setCylinderId(j).build());
    }

    /**
     * j is the main locking system ID. Each EntryRecord in arrayList adds one
     * customer/locking-system pair, and only the keys of hashMap are sent as customer IDs; its
     * values are not read. bArr, if non-null, is attached as the ETag.
     */
    public final void sendKeyRingInfoRequest(long j, byte[] bArr, ArrayList<EntryRecord> arrayList, HashMap<Long, ?> hashMap) throws IOException {
        MobilePhoneCommunicationProtocol.KeyRingInfoRequest.Builder keyRingInfoRequest = MobilePhoneCommunicationProtocol.KeyRingInfoRequest.newBuilder().setLockingSystemId(j);

        ArrayList<MobilePhoneCommunicationProtocol.KeyRingInfoRequest.LockingSystemIdForCustomer> systemIds = new ArrayList<>();
        // customerId and lockingSystemId are unboxed with longValue(), so a record with either one
        // null throws NullPointerException before anything is sent.
        for (EntryRecord entryRecord : arrayList) {
            systemIds.add(MobilePhoneCommunicationProtocol.KeyRingInfoRequest.LockingSystemIdForCustomer.newBuilder().setCustomerId(entryRecord.customerId.longValue()).setLockingSystemId(entryRecord.lockingSystemId.longValue()).build());
        }

        MobilePhoneCommunicationProtocol.KeyRingInfoRequest.Builder addAllLockingSystemIds = keyRingInfoRequest.addAllLockingSystemIds(systemIds);

        ArrayList<Long> arrayList2 = new ArrayList<>();
        // Customer IDs are sent in the map's key iteration order, which for a HashMap is not the
        // order of insertion.
        arrayList2.addAll(hashMap.keySet());

        MobilePhoneCommunicationProtocol.KeyRingInfoRequest.Builder addAllCustomerIds = addAllLockingSystemIds.addAllCustomerIds(arrayList2);
        addAllCustomerIds.build().toString();
        // The ETag is optional. With a null array the request goes out without it.
        if (bArr != null) {
            addAllCustomerIds.setETag(ByteString.copyFrom(bArr, 0, bArr.length));
        }

        sendMessage(addAllCustomerIds.build());
    }

    /**
     * Requests one page of 20 entries starting at the query's startIndex. For example, startIndex
     * 40 asks for entries 40 to 59.
     */
    public final void sendLogEntryRequest(LogEntryQuery logEntryQuery) throws IOException {
        MobilePhoneCommunicationProtocol.LogEntryRequest.Builder type = MobilePhoneCommunicationProtocol.LogEntryRequest.newBuilder();
        type.setStartIndex((int) logEntryQuery.startIndex).setNumberOfEntries(20);
        // The ordinal of the query type selects the view. Ordinals 0 (MEDIUM) and 3 (CYLINDER)
        // differ in whether a cylinder ID is sent, and 1 and 2 add a cylinder or an area ID
        // respectively. For any other ordinal no case matches, so the request is sent with only
        // the start index and count.
        switch (BitFlags.ordinal(logEntryQuery.type)) {
            case 1:
                type.setType(MobilePhoneCommunicationProtocol.LogEntryRequest.ViewType.CYLINDER_AUTHORIZATION);
                type.addAllCustomerIds(logEntryQuery.customerIds);
                type.setCylinderId(logEntryQuery.cylinderId);
                break;
            case 2:
                type.setType(MobilePhoneCommunicationProtocol.LogEntryRequest.ViewType.AREA_AUTHORIZATION);
                type.addAllCustomerIds(logEntryQuery.customerIds);
                type.setAreaId(logEntryQuery.areaId);
                break;
            case 3:
                type.setType(MobilePhoneCommunicationProtocol.LogEntryRequest.ViewType.CYLINDER);
                type.setCylinderId(logEntryQuery.cylinderId);
                type.addAllCustomerIds(logEntryQuery.customerIds);
                break;
            case 0:
                type.setType(MobilePhoneCommunicationProtocol.LogEntryRequest.ViewType.MEDIUM);
                type.addAllCustomerIds(logEntryQuery.customerIds);
                break;
        }
        sendMessage(type.build());
    }

    /**
     * Builds a pairing request with checkOnly set to true. str is the pairing code, str2 the
     * device ID, and j, when nonzero, the locking system ID. When keys are present, the request
     * also carries a signature and public key for each of the two curve sizes.
     */
    public final void sendPairingCheckRequest(long j, String str, String str2) throws IOException {
        MobilePhoneCommunicationProtocol.PairingRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.PairingRequest.newBuilder();
        newBuilder.setPairingCode(str);
        newBuilder.setCheckOnly(true);
        newBuilder.setDeviceId(str2);
        // A j of 0 is treated as "no locking system", so the field is left unset rather than sent
        // as zero.
        if (j != 0)
            newBuilder.setLockingSystemId(j);

        try {
            // When CryptoKeys has no keys, no CSR is attached. If any key lookup throws, the catch
            // below lets the request go out without CSRs.
            if (CryptoKeys.hasKeys()) {
                byte[] signature224 = CryptoKeys.getSignature("keyEc224");
                byte[] publicKey224 = CryptoKeys.getPublicKey("keyEc224");
                MobilePhoneCommunicationProtocol.PairingRequestCsr csr224 = MobilePhoneCommunicationProtocol.PairingRequestCsr.newBuilder()
                        .setSignature(ByteString.copyFrom(signature224,
                                0,
                                signature224.length))
                        .setPublicKey(ByteString.copyFrom(publicKey224,
                                0,
                                publicKey224.length))
                        .build();

                byte[] signature256 = CryptoKeys.getSignature("keyEc256");
                byte[] publicKey256 = CryptoKeys.getPublicKey("keyEc256");
                MobilePhoneCommunicationProtocol.PairingRequestCsr csr256 = MobilePhoneCommunicationProtocol.PairingRequestCsr.newBuilder()
                        .setSignature(ByteString.copyFrom(signature256,
                                0,
                                signature256.length))
                        .setPublicKey(ByteString.copyFrom(publicKey256,
                                0,
                                publicKey256.length))
                        .build();

                // Both setters run only after both CSRs are built, so the request carries either
                // both CSRs or neither, never just one.
                newBuilder.setCsr256(csr256);
                newBuilder.setCsr224(csr224);
            }

        } catch (Exception e) {
            // the request is sent without CSRs
        }
        sendMessage(newBuilder.build());
    }

    /**
     * str is the pairing code, str2 the optional GCM ID, j the locking system ID (0 means unset),
     * and str3 the device ID. str4 and str5 are the optional PIN hash and replacement PIN hash.
     * Unlike sendPairingCheckRequest, checkOnly is false here.
     */
    public final void sendPairingRequest(String str, String str2, long j, String str3, String str4, String str5) throws IOException {
        MobilePhoneCommunicationProtocol.PairingRequestCsr pairingRequestCsr256;
        MobilePhoneCommunicationProtocol.PairingRequestCsr pairingRequestCsr224;

        MobilePhoneCommunicationProtocol.PairingRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.PairingRequest.newBuilder();
        newBuilder.setPairingCode(str);
        // Each optional string is set only when non-null, because the generated protobuf setters
        // do not accept null. str3 has no such check, so it must not be null.
        if (str2 != null) {
            newBuilder.setGcmId(str2);
        }

        newBuilder.setDeviceId(str3);
        newBuilder.setCheckOnly(false);

        if (j != 0) {
            newBuilder.setLockingSystemId(j);
        }

        if (str4 != null) {
            newBuilder.setPinHash(str4);
        }

        if (str5 != null) {
            newBuilder.setReplacementPinHash(str5);
        }

        try {
            // This is the same key handling as in sendPairingCheckRequest: either both CSRs are
            // attached or, when keys are missing or a lookup throws, neither is.
            if (CryptoKeys.hasKeys()) {
                byte[] signature224 = CryptoKeys.getSignature("keyEc224");
                byte[] publicKey224 = CryptoKeys.getPublicKey("keyEc224");
                pairingRequestCsr224 = MobilePhoneCommunicationProtocol.PairingRequestCsr.newBuilder()
                        .setSignature(ByteString.copyFrom(signature224,
                                0,
                                signature224.length))
                        .setPublicKey(ByteString.copyFrom(publicKey224,
                                0,
                                publicKey224.length))
                        .build();

                byte[] signature256 = CryptoKeys.getSignature("keyEc256");
                byte[] publicKey256 = CryptoKeys.getPublicKey("keyEc256");
                pairingRequestCsr256 = MobilePhoneCommunicationProtocol.PairingRequestCsr.newBuilder()
                        .setSignature(ByteString.copyFrom(signature256,
                                0,
                                signature256.length))
                        .setPublicKey(ByteString.copyFrom(publicKey256,
                                0,
                                publicKey256.length))
                        .build();

                // These setters run only after both CSRs are built without error, which keeps the
                // two fields all-or-nothing.
                newBuilder.setCsr256(pairingRequestCsr256);
                newBuilder.setCsr224(pairingRequestCsr224);
            }

        } catch (Exception e) {
            // the request is sent without CSRs
        }
        sendMessage(newBuilder.build());
    }

    /**
     * The first argument is the new PIN hash and the second the old one, the reverse of their
     * order in the built message.
     */
    public final void sendPinChangeRequest(String str, String str2) throws IOException {
        MobilePhoneCommunicationProtocol.PinRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.PinRequest.newBuilder();
        sendMessage(newBuilder.setType(MobilePhoneCommunicationProtocol.PinRequest.RequestType.CHANGE).setOldPinHash(str2).setNewPinHash(str).build());
    }

    /**
     * A CARD readerType removes a card and any other value, null included, removes a cylinder. No
     * component ID is sent.
     */
    public final void sendRemoveComponentFromCustomerRequest(ReaderType readerType) throws IOException {
        MobilePhoneCommunicationProtocol.RemoveComponentFromCustomerRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.RemoveComponentFromCustomerRequest.newBuilder();
        sendMessage(newBuilder.setComponentType(ReaderType.CARD.equals(readerType) ? MobilePhoneCommunicationProtocol.ComponentType.CARD : MobilePhoneCommunicationProtocol.ComponentType.CYLINDER).build());
    }

    /**
     * A null l leaves the old cylinder ID unset, and the request is still sent.
     */
    public final void sendReplaceKnobCylinderRequest(Long l) throws IOException {
        MobilePhoneCommunicationProtocol.ReplaceKnobCylinderRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.ReplaceKnobCylinderRequest.newBuilder();
        if (l != null) {
            newBuilder.setOldCylinderId(l.longValue());
        }
        sendMessage(newBuilder.build());
    }

    /**
     * The flag is unboxed when setAbort is called, so message.flag must be non-null.
     * message.settings must be non-null and have a salt array, because the PBKDF parameters are
     * always built.
     */
    public final void sendReplacePhoneInitRequest(ListResultMessage message) throws IOException {
        MobilePhoneCommunicationProtocol.ReplacePhoneInitRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.ReplacePhoneInitRequest.newBuilder();
        Boolean bool = message.flag;
        List list = message.items;
        PbkdfKey settings = message.settings;
        newBuilder.setAbort(bool);
        // Paired customer IDs are attached only when not aborting and the list has at least one
        // entry. An abort request, or an empty or null list, sends none.
        if (!message.flag && list != null && !list.isEmpty()) {
            newBuilder.addAllPairedCustomerIds(list);
        }

        // The PBKDF iteration count and a copy of the salt are included whether or not the request
        // aborts.
        MobilePhoneCommunicationProtocol.PbkdfParameters build = MobilePhoneCommunicationProtocol.PbkdfParameters.newBuilder().setIterations(settings.iterations).setSalt(ByteString.copyFrom(settings.salt, 0, settings.salt.length)).build();
        newBuilder.setPinParameters(build);

        sendMessage(newBuilder.build());
    }

    public final void sendReplacePhoneStatusRequest() throws IOException {
        MobilePhoneCommunicationProtocol.ReplacePhoneStatusRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.ReplacePhoneStatusRequest.newBuilder();
        sendMessage(newBuilder.build());
    }

    /**
     * The response bytes must be non-null. In sendMessage they are wrapped as RESPONSE_APDU.
     */
    public final void sendResponseApdu(byte[] bArr) throws IOException {
        BackendCommunicationProtocol.ResponseApdu.Builder newBuilder = BackendCommunicationProtocol.ResponseApdu.newBuilder();
        sendMessage(newBuilder.setResponseApdu(ByteString.copyFrom(bArr, 0, bArr.length)).build());
    }

    /**
     * A SET request carries only the new PIN hash, unlike CHANGE, which also carries the old one.
     */
    public final void sendSetPinRequest(String str) throws IOException {
        MobilePhoneCommunicationProtocol.PinRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.PinRequest.newBuilder();
        sendMessage(newBuilder.setType(MobilePhoneCommunicationProtocol.PinRequest.RequestType.SET).setNewPinHash(str).build());
    }

    /**
     * The SIGNATURE type is neither CERTIFICATE nor AUTH_TOKEN, so no ClientInfo frame precedes
     * this request.
     */
    public final void sendSignatureRequest(byte[] bArr) throws IOException {
        MobilePhoneCommunicationProtocol.AlcaRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.AlcaRequest.newBuilder();
        sendMessage(newBuilder.setSignature(ByteString.copyFrom(bArr, 0, bArr.length)).setAlcaRequestType(MobilePhoneCommunicationProtocol.AlcaRequest.AlcaRequestType.SIGNATURE).build());
    }

    /**
     * true maps to SUCCESS and false to FAILURE. No other detail about the outcome is sent.
     */
    public final void sendStoreSharedSecretAck(boolean z) throws IOException {
        MobilePhoneCommunicationProtocol.StoreSharedSecretAck.Builder newBuilder = MobilePhoneCommunicationProtocol.StoreSharedSecretAck.newBuilder();
        if (z) {
            newBuilder.setResponseType(MobilePhoneCommunicationProtocol.ResponseType.SUCCESS);
        } else {
            newBuilder.setResponseType(MobilePhoneCommunicationProtocol.ResponseType.FAILURE);
        }
        sendMessage(newBuilder.build());
    }

    /**
     * An UNSET request carries only the old PIN hash.
     */
    public final void sendUnsetPinRequest(String str) throws IOException {
        MobilePhoneCommunicationProtocol.PinRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.PinRequest.newBuilder();
        sendMessage(newBuilder.setType(MobilePhoneCommunicationProtocol.PinRequest.RequestType.UNSET).setOldPinHash(str).build());
    }

    /**
     * The request has no fields; its envelope type alone identifies it.
     */
    public final void sendUpdateComponentAfterUnlockRequest() throws IOException {
        MobilePhoneCommunicationProtocol.UpdateComponentAfterUnlockRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.UpdateComponentAfterUnlockRequest.newBuilder();
        sendMessage(newBuilder.build());
    }

    /**
     * Only codes 3, 1 and 5 map to a target type. For any other code, the IOException is thrown
     * before anything is written to the socket.
     */
    public final void sendUpdateRequest(String str, int targetType) throws IOException {
        MobilePhoneCommunicationProtocol.UpdateRequest.Builder newBuilder = MobilePhoneCommunicationProtocol.UpdateRequest.newBuilder();
        // The GCM ID is optional, but the target type check below runs whether or not one is set.
        if (str != null) {
            newBuilder.setGcmId(str);
        }

        // only three of the reader types can be updated
        switch (targetType) {
            case 3:
                newBuilder.setTargetType(MobilePhoneCommunicationProtocol.UpdateRequest.TargetType.COMPONENT);
                break;
            case 1:
                newBuilder.setTargetType(MobilePhoneCommunicationProtocol.UpdateRequest.TargetType.APP);
                break;
            case 5:
                newBuilder.setTargetType(MobilePhoneCommunicationProtocol.UpdateRequest.TargetType.CODING_STATION);
                break;
            default:
                throw new IOException("Unknown TargetType for UpdateRequest");
        }
        sendMessage(newBuilder.build());
    }

    /**
     * Chooses the envelope field and type from the request's runtime class, then writes the
     * envelope as one length-delimited frame. Any ClientInfo frame required by the branches is
     * written before this frame, so it precedes the request on the stream. A Message type not
     * matched by any branch still gets written, with neither payload nor type set.
     */
    public final void sendMessage(Message message) throws IOException {
        BackendCommunicationProtocol.RemoteMessage.Builder newBuilder = BackendCommunicationProtocol.RemoteMessage.newBuilder();

        if (message instanceof MobilePhoneCommunicationProtocol.AlcaRequest) {
            MobilePhoneCommunicationProtocol.AlcaRequest alcaRequest = (MobilePhoneCommunicationProtocol.AlcaRequest) message;
            newBuilder.setAlcaRequest(alcaRequest);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.ALCA_REQUEST);
            // ClientInfo is sent before every CERTIFICATE or AUTH_TOKEN request, without checking
            // clientInfoPending. Any exception from sendClientInfo stops this request from being
            // written.
            if (MobilePhoneCommunicationProtocol.AlcaRequest.AlcaRequestType.CERTIFICATE.equals(alcaRequest.getAlcaRequestType()) || MobilePhoneCommunicationProtocol.AlcaRequest.AlcaRequestType.AUTH_TOKEN.equals(alcaRequest.getAlcaRequestType())) {
                sendClientInfo();
            }
        } else if (message instanceof MobilePhoneCommunicationProtocol.UpdateRequest) {
            newBuilder.setUpdateRequest((MobilePhoneCommunicationProtocol.UpdateRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.UPDATE_REQUEST);
        } else if (message instanceof BackendCommunicationProtocol.ResponseApdu) {
            BackendCommunicationProtocol.ResponseApdu responseApdu = (BackendCommunicationProtocol.ResponseApdu) message;
            ByteArrayUtils.toHex(responseApdu.getResponseApdu().toByteArray());
            newBuilder.setResponseApdu(responseApdu);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.RESPONSE_APDU);
        } else if (message instanceof MobilePhoneCommunicationProtocol.PairingRequest) {
            message.toString();
            newBuilder.setPairingRequest((MobilePhoneCommunicationProtocol.PairingRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.PAIRING_REQUEST);
            // client info goes out once, before the first pairing request
            if (this.clientInfoPending) {
                // The flag is cleared before sendClientInfo runs. If that call throws, later
                // pairing requests will not try to send ClientInfo again.
                this.clientInfoPending = false;
                sendClientInfo();
            }
        } else if (message instanceof MobilePhoneCommunicationProtocol.KeyRingInfoRequest) {
            newBuilder.setKeyRingInfoRequest((MobilePhoneCommunicationProtocol.KeyRingInfoRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.KEY_RING_INFO_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.StoreSharedSecretAck) {
            newBuilder.setStoreSharedSecretAck((MobilePhoneCommunicationProtocol.StoreSharedSecretAck) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.STORE_SHARED_SECRET_ACK);
        } else if (message instanceof MobilePhoneCommunicationProtocol.CheckComponentLabelingRequest) {
            newBuilder.setCheckComponentLabelingRequest((MobilePhoneCommunicationProtocol.CheckComponentLabelingRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.CHECK_COMPONENT_LABELING_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.AddComponentToCustomerRequest) {
            newBuilder.setAddComponentToCustomerRequest((MobilePhoneCommunicationProtocol.AddComponentToCustomerRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.ADD_COMPONENT_TO_CUSTOMER_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.RemoveComponentFromCustomerRequest) {
            newBuilder.setRemoveComponentFromCustomerRequest((MobilePhoneCommunicationProtocol.RemoveComponentFromCustomerRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.REMOVE_COMPONENT_FROM_CUSTOMER_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.ComponentUpdateRequest) {
            newBuilder.setComponentUpdateRequest((MobilePhoneCommunicationProtocol.ComponentUpdateRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.COMPONENT_UPDATE_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.PinRequest) {
            newBuilder.setPinRequest((MobilePhoneCommunicationProtocol.PinRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.PIN_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.LogEntryRequest) {
            newBuilder.setLogEntryRequest((MobilePhoneCommunicationProtocol.LogEntryRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.LOG_ENTRY_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.ReplaceKnobCylinderRequest) {
            newBuilder.setReplaceKnobCylinderRequest((MobilePhoneCommunicationProtocol.ReplaceKnobCylinderRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.REPLACE_KNOB_CYLINDER_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.ConfirmCylinderInstallationRequest) {
            newBuilder.setConfirmCylinderReplacementRequest((MobilePhoneCommunicationProtocol.ConfirmCylinderInstallationRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.CONFIRM_CYLINDER_INSTALLATION_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.DamagedCylinderRemovalFinalizationRequest) {
            newBuilder.setDamagedCylinderRemovalFinalizationRequest((MobilePhoneCommunicationProtocol.DamagedCylinderRemovalFinalizationRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.DAMAGED_CYLINDER_REMOVAL_FINALIZATION_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.CheckComponentSynchronizationStatusRequest) {
            newBuilder.setCheckComponentSynchronizationStatusRequest((MobilePhoneCommunicationProtocol.CheckComponentSynchronizationStatusRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.CHECK_COMPONENT_SYNCHRONIZATION_STATUS_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.UpdateComponentAfterUnlockRequest) {
            newBuilder.setUpdateComponentAfterUnlockRequest((MobilePhoneCommunicationProtocol.UpdateComponentAfterUnlockRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.UPDATE_COMPONENT_AFTER_UNLOCK_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.ReplacePhoneInitRequest) {
            newBuilder.setReplacePhoneInitRequest((MobilePhoneCommunicationProtocol.ReplacePhoneInitRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.REPLACE_PHONE_INIT_REQUEST);
        } else if (message instanceof MobilePhoneCommunicationProtocol.ReplacePhoneStatusRequest) {
            newBuilder.setReplacePhoneStatusRequest((MobilePhoneCommunicationProtocol.ReplacePhoneStatusRequest) message);
            newBuilder.setMessageType(BackendCommunicationProtocol.RemoteMessage.Type.REPLACE_PHONE_STATUS_REQUEST);
        }

        // The envelope is built only after the branch chain, so any ClientInfo frame is already on
        // the stream ahead of it.
        com.google.protobuf.MessageLite remoteMess = newBuilder.build();
        int i = ServiceUpdate.logLevel;
        Objects.toString(remoteMess);

        // This open-socket check runs only after any ClientInfo write, which applies the same
        // check itself. So a closed connection fails at that earlier write when ClientInfo is due.
        SocketConnection connection = (SocketConnection) this.connection;
        if (connection.opened) {
            Socket socket = connection.socket;
            if (socket != null && !socket.isClosed()) {
                // writeDelimitedTo writes a varint length prefix followed by the message bytes,
                // the framing that parseDelimitedFrom in receiveRemoteMessage expects on the other
                // side.
                remoteMess.writeDelimitedTo(connection.socket.getOutputStream());
                return;
            }
        }
        throw new IllegalStateException("socket connection not opened");
    }
}
