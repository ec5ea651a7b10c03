/*
 * Sets up an authenticated, wrapped channel over an underlying ApduChannel and then sends commands
 * through it. open selects the application and splits the returned data into an area id, lock ids,
 * card state and a configuration block. It then picks a stored sealed authorization from the
 * database, sends an authenticate command, checks the key ring id in the reply, derives session
 * encryption and MAC keys and checks the returned MAC. Results stay in public fields that later
 * steps use, such as lockToken, cipherSession and wrapper. open reads macKeyPrimary, macKey,
 * encKey, keyRingId and cardChallenge, which this class never assigns, so callers set them first.
 */
package app.channel;

import apdu2.ApduChannel;
import app.ble.BitFlags;
import cipher.CryptoConfig;
import app.crypto.EnumConverters;
import app.crypto.SealedPayload;
import app.cylinder.AccessRecordParser;
import app.cylinder.CylinderException;
import errors.CryptoException;
import app.crypto2.ByteUtils;
import app.crypto2.KeyRingConstants;
import app.crypto2.SessionException;
import app.protocol2.SecureApdu;
import app.protocol2.SecureChannel;
import app.apdu.ApduRequest;
import app.response.ChecksummedBytes;
import app.lorlemex.support.DatabaseHelper;
import app.util.ByteArrayUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class SecureSession implements ApduChannel {
  public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(SecureSession.class);

  public final SessionParams config;

  /**
   * Ids from the select response that also occur in column a of table b, without duplicates and in
   * HashSet order; null until open runs.
   */
  public Long[] lockIds;
  /**
   * Authorization chosen by open, which resets it to null on each run; its fields feed sessionKey
   * and the security level.
   */
  public SealedPayload authRecord;

  public long areaId;
  /**
   * 4 byte
   */
  public byte[] lockIdBytes;

  /**
   * Must equal the 5-byte key ring id in the authenticate response, or open throws
   * CleanupException before any key blob is loaded.
   */
  public long keyRingId;
  public byte securityLevel;
  public boolean useSecondaryKey;
  /**
   * Unsigned last byte of the configuration block, kept after open.
   */
  public int lastStatus;

  /**
   * -1 means the area key applies; any other value is the id whose key blob is loaded and whose
   * 4-byte form is sent.
   */
  public long lockToken;
  public byte[] cryptogramKey;
  public byte[] cryptogramIv;
  public SecureChannel wrapper;
  public final DatabaseHelper database;
  /**
   * Copied from the channel's isActive at open; it also picks the variant of the select command.
   */
  public boolean secured;
  public ApduChannel transport;
  public byte[] randomData;
  /**
   * Configuration block from the select response; it is the last input to the cryptogram MAC
   * check.
   */
  public byte[] responseData;
  public byte[] macKeyPrimary;
  public byte[] sessionKey;
  public byte[] cardChallenge;
  public byte[] macKey;
  public byte[] encKey;
  /**
   * True when the database holds a record for the area id; open clears it when the user
   * authorization is chosen.
   */
  public boolean cylinderMode;
  public AesCodec cipherSession;

  public SecureSession(DatabaseHelper database, SessionParams config) {
    this.database = database;
    this.config = config;
    this.lockIds = null;
    // Starts at the -1 sentinel, so currentLockIdBytes throws until open stores a real token.
    this.lockToken = -1L;
  }

  public final void open(ApduChannel channel, byte[] randomData)
      throws CylinderException, SessionException, ChannelException, CleanupException {
    transport = channel;
    secured = channel.isActive();

    this.randomData = randomData;

    byte[] selectCommand = SecureApdu.SELECT_COMMAND.clone();
    if (secured) {
      // This writes into a copy of the shared command array, so it applies to this select only.
      selectCommand[7] = -128;
    }

    // Status words are left unchecked here so the 0x6396 branch below can see them; only the 0x8c
    // class byte and instruction 0x54 are enforced.
    ChecksummedBytes fci = sendChecked(new ApduRequest(selectCommand), (byte) 0x54, false);

    ApduRequest request;
    if (fci.checksum == 0x6396) {
      // The response is incomplete: fetch the remaining part and append it.
      ByteArrayOutputStream os = new ByteArrayOutputStream(410);
      byte[] partialFci = fci.getPayload();
      os.write(partialFci, 0, partialFci.length);

      byte[] continueCommand = SecureApdu.CONTINUE_COMMAND;
      // The received length goes into bytes 2 and 3, with the top bit of byte 2 set; 300 bytes
      // gives 0x81 and 0x2C.
      continueCommand[2] = (byte) (partialFci.length >>> 8 | 0x80);
      continueCommand[3] = (byte) partialFci.length;
      ChecksummedBytes activatedFci =
          exchange(new ApduRequest(continueCommand), false);
      if (activatedFci.checksum == 0x9000) {
        byte[] partialFci2 = activatedFci.getPayload();
        os.write(partialFci2, 0, partialFci2.length);
        request = new ApduRequest(os.toByteArray());
      } else {
        throw new SessionException("invalid status words received [expected=0x9000;actual=0x]"
            + Long.toHexString(activatedFci.checksum));
      }
    } else {
      request = new ApduRequest(fci.getPayload());
    }
    // Layout: a 4-byte area id, a count n, n 4-byte lock ids, 5 card-state bytes, then the
    // configuration; with n = 2 the configuration starts at offset 18.
    byte[] fciData = request.getBody();
    int currentOffset = 0;
    long currentAreaId = ByteArrayUtils.readLong(fciData, currentOffset, 4);
    currentOffset += 4;

    // Masked to 0 to 255, so a high count byte is not read as negative.
    int numberOfBlocks = fciData[currentOffset] & 0xff;
    currentOffset++;

    Long[] currentLockIds = new Long[numberOfBlocks];
    for (int i = 0; i < numberOfBlocks; i++) {
      currentLockIds[i] = ByteArrayUtils.readLong(fciData, currentOffset, 4);
      currentOffset += 4;
    }

    // The card state goes into a static array of AccessRecordParser, shared by every session.
    System.arraycopy(fciData, currentOffset, AccessRecordParser.cardState, 0, 5);
    currentOffset += 5;

    // The range end works out to fciData.length, so the block is everything after the card state
    // and may be empty.
    byte[] cylinderConfig = Arrays.copyOfRange(fciData, currentOffset,
        currentOffset + fciData.length - currentOffset);

    authRecord = null;
    areaId = currentAreaId;
    lockIdBytes = ByteUtils.longToBytes(4, currentAreaId);
    Set<Long> currentLockIdSet = new HashSet<>();
    DatabaseHelper db = database;

    // With no ids the query is skipped, which leaves lockIds empty.
    if (currentLockIds.length > 0) {
      try {
        // Only ids that exist as rows are kept; an exception is caught below, keeping whatever ids
        // were read before it.
        Cursor cursor = ((SQLiteDatabase)db.database).query(true, "b",
            new String[] { "a" }, "a IN("
                + DatabaseHelper.placeholders(currentLockIds.length) + ")",
                DatabaseHelper.toIdStrings(null, currentLockIds),
            null, null, null, null);
        try {
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          currentLockIdSet.add(cursor.getLong(0));
          cursor.moveToNext();
        }
        } catch (final Throwable throwable) {
          try {
            if (cursor != null) {
              cursor.close();
            }
          } catch (final Throwable throwable1) {
            throwable.addSuppressed(throwable1);
          }
          throw throwable;
        }
        cursor.close();
      } catch (Exception ex) {
        ex.getMessage();
      }
    }

    lockIds = currentLockIdSet.toArray(new Long[currentLockIdSet.size()]);

    // Both flags come from db.hasRecord: here for the area id, below for id 0.
    cylinderMode = db.hasRecord(areaId);
    responseData = cylinderConfig;

    boolean userMode = db.hasRecord(0L);
    LOG.getClass();

    long activeAreaId = areaId;
    Long[] activeLockIds = lockIds;
    Set<SealedPayload> set = new HashSet<>();
    // The second query loads every stored authorization for the ids built from the area id and the
    // kept lock ids.
    String[] ids = DatabaseHelper.toIdStrings(activeAreaId, activeLockIds);
    try {
      Cursor cursor =
          ((SQLiteDatabase)db.database).query(true, "b",
          new String[] { "a", "c", "d", "f", "g" },
          "a IN(" + DatabaseHelper.placeholders(ids.length) + ")",
          ids,
          null, null, null, null);
      try {
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        // Rows for the area id get level 1 and lock rows get level 2.
        int level = cursor.getLong(0) == activeAreaId
            ? 1 : 2;
        set.add(new SealedPayload(level,
            cursor.getLong(3),
            cursor.getLong(0),
            cursor.getBlob(1),
            cursor.getBlob(2),
            (byte) cursor.getInt(cursor.getColumnIndex("g"))));
        cursor.moveToNext();
      }
      } catch (final Throwable throwable) {
        try {
          if (cursor != null) {
            cursor.close();
          }
        } catch (final Throwable throwable1) {
          throwable.addSuppressed(throwable1);
        }
        throw throwable;
      }
      cursor.close();
    } catch (Exception ex) {
      ex.getMessage();
    }

    set.size();

    Iterator<SealedPayload> iterator;
    // Because set is a HashSet, the first match is the first in hash order, not in query order.
    SealedPayload user = null;
    for (iterator = set.iterator(); iterator.hasNext();) {
      SealedPayload r = iterator.next();
      if (BitFlags.a(2, r.keyId) && r.expiresAt == 0L) {
        user = r;
        break;
      }
    }

    // In user mode, prefer the first type-2 authorization with id 0.
    if (userMode && user != null) {
      // Clearing cylinderMode makes later steps use lockToken, here 0, instead of the area key.
      cylinderMode = false;
      authRecord = user;
      lockToken = user.expiresAt;
    } else {
      if (cylinderMode) {
        // Look for an allowed type-1 authorization.
        for (iterator = set.iterator(); iterator.hasNext();) {
          SealedPayload sealedKey = iterator.next();
          if (BitFlags.a(1, sealedKey.keyId)
              && AccessRecordParser.isAccessAllowed(sealedKey.iv)) {
            authRecord = sealedKey;
            lockToken = -1L;
            break;
          }
        }
      }

      // Reached when nothing was picked yet, including outside cylinder mode; takes the first
      // access-allowed entry and its expiresAt.
      if (authRecord == null) {
        for (iterator = set.iterator(); iterator.hasNext();) {
          SealedPayload sealedKey = iterator.next();
          if (AccessRecordParser.isAccessAllowed(sealedKey.iv)) {
            lockToken = sealedKey.expiresAt;
            authRecord = sealedKey;
            break;
          }
        }
      }
    }

    // Final fallback: take the first authorization, if any.
    if (authRecord == null) {
      iterator = set.iterator();
      while (iterator.hasNext()) {
        SealedPayload sealedKey = iterator.next();
        // An entry passing the a(1, keyId) test gets -1 here; outside cylinder mode,
        // currentLockIdBytes then throws IllegalStateException before the authenticate command is
        // sent.
        if (BitFlags.a(1, sealedKey.keyId)) {
          lockToken = -1L;
        } else {
          lockToken = sealedKey.expiresAt;
        }
        authRecord = sealedKey;
        break;
      }
    }

    // Authorized ?
    if (authRecord == null) {
      // Reached only when the set is empty, since the fallback takes any element.
      throw new CylinderException(
          "Not Authorization found.");
    }

    sessionKey =
        ByteUtils.longToBytes(4, authRecord.createdAt);
    long currentTime = authRecord.expiresAt;
    EnumConverters.lockTypeName(authRecord.keyId);

    ByteArrayUtils.toHexString(ByteUtils.longToBytes(4, currentTime));

    // Needs a non-empty configuration block; its unsigned last byte drives both securityLevel and
    // useSecondaryKey.
    int encKeyFlags = cylinderConfig[cylinderConfig.length - 1] & 0xff; // last byte value
    lastStatus = encKeyFlags;
    int minValue = KeyRingConstants.LEVELS[KeyRingConstants.LEVELS.length - 1] & 0xff;
    int minValue2 = KeyRingConstants.LEVELS[1] & 0xff;
    ByteArrayUtils.toHexString(authRecord.iv);
    ByteArrayUtils.toHexString(authRecord.ciphertext);
    ByteArrayUtils.toHexString(ByteUtils.longToBytes(4,
        authRecord.expiresAt));
    ByteArrayUtils.toHexString(ByteUtils.longToBytes(4,
        authRecord.createdAt));
    byte securityValue = authRecord.flags;
    boolean useSecondaryKey;
    // encKey is used only when the byte equals LEVELS[2] and encKey is non-empty; every other case
    // sends macKey.
    if (encKeyFlags != KeyRingConstants.LEVELS[2]
        || encKey == null || encKey.length <= 0) {
      useSecondaryKey = true;
    } else {
      useSecondaryKey = false;
    }

    byte securityLevel;
    // The byte is capped at the last LEVELS entry; when it equals that entry, an authorization
    // with flags 0 turns level 2 into 1.
    if (encKeyFlags == minValue) {
      securityLevel = (byte) encKeyFlags;
      if (securityValue == 0 && securityLevel == 2) {
        securityLevel = 1;
      }
    } else if (encKeyFlags > minValue) {
      securityLevel = (byte) minValue;
    } else {
      securityLevel = (byte) encKeyFlags;
    }
    this.securityLevel = securityLevel;
    this.useSecondaryKey = useSecondaryKey;
    // Cylinder mode with the -1 token sends the area id bytes; every other case sends the 4-byte
    // form of lockToken.
    byte[] lockIdBytes = cylinderMode && lockToken == -1 ?
        this.lockIdBytes : currentLockIdBytes();

    byte[] authKey = this.useSecondaryKey ? macKey : encKey;
    SecureApdu.LOG.getClass();
    ByteArrayUtils.toHexString(randomData);
    ByteArrayUtils.toHexString(macKeyPrimary);
    ByteArrayUtils.toHexString(lockIdBytes);
    ByteArrayUtils.toHexString(authKey);
    // With a 4-byte id and a 16-byte key the body is 4 + 12 + 16 = 32, so lengthBytes is 00 00 20.
    int bodyLength = lockIdBytes.length + 12 + authKey.length;
    byte[] lengthBytes = {0, (byte) (bodyLength >>> 8), (byte) bodyLength};

    // This exchange requires status 0x9000 as well as class byte 0x8c and instruction 0x58.
    ChecksummedBytes checksummedBytes = sendChecked(
        SecureApdu.build(bodyLength, SecureApdu.AUTH_HEADER, lengthBytes,
            randomData, macKeyPrimary,
            lockIdBytes,
            new byte[] {this.securityLevel},
            authKey),
        (byte) 0x58,
        true);

    byte[] authResponse = checksummedBytes.getPayload();

    int responseLength = authResponse.length;
    // Accepts 4 to 65542 bytes, the range the case check below is written for.
    if (responseLength < 4) {
      throw new IllegalArgumentException("the parameter 'bytes' must be at least of length 4");
    }
    if (responseLength > 65542) {
      throw new IllegalArgumentException("the parameter 'bytes' must not exceed the length 65542");
    }
    // Determine the ISO/IEC 7816-4 case of the returned APDU.
    apduCase: {
      try {
        if (authResponse.length == 4 || authResponse.length == 5
            || authResponse.length == 7 && authResponse[4] == 0) {
          break apduCase;
        }
        int shortLength = authResponse[4] & 0xff;
        if (authResponse.length > 5 && authResponse.length == shortLength + 5) {
          break apduCase;
        }
        int extendedLength = ByteArrayUtils.extendedLength(authResponse);
        if (authResponse.length > 7 && authResponse[4] == 0
            && authResponse.length == extendedLength + 7) {
          break apduCase;
        }
        if (authResponse.length > 5 && authResponse.length == shortLength + 6) {
          break apduCase;
        }
        if (authResponse.length > 7 && authResponse[4] == 0
            && authResponse.length == extendedLength + 9) {
          break apduCase;
        }
      } catch (ArrayIndexOutOfBoundsException ex) {
        throw new IllegalArgumentException("the APDU describing parameter must comply with the ISO/IEC 7816-4 standard: invalid APDU -> could not determine case of APDU");
      }
      throw new IllegalArgumentException("the APDU describing parameter must comply with the ISO/IEC 7816-4 standard: invalid APDU -> could not determine case of APDU");
    }
    if (authResponse.length > 5 && (authResponse.length != 7 || authResponse[4] != 0)
        && authResponse.length > 4 && authResponse[4] == 0) {
      ByteArrayUtils.extendedLength(authResponse);
    }

    byte[] encryptedKeyData;
    // A nonzero byte 4 is a short length with data from offset 5, so 0x20 takes bytes 5 to 36; a
    // zero byte 4 means an extended length with data from offset 7.
    if (authResponse.length > 5 && (authResponse.length != 7 || authResponse[4] != 0)) {
      int dataOffset = 7;
      int dataLength;
      if (authResponse[4] == 0) {
        dataLength = ByteArrayUtils.extendedLength(authResponse);
      } else {
        dataLength = authResponse[4] & 0xff;
        dataOffset = 5;
      }
      encryptedKeyData = Arrays.copyOfRange(authResponse, dataOffset, dataLength + dataOffset);
    } else {
      // Responses of 4 or 5 bytes, or of 7 bytes with byte 4 zero, give no data here.
      encryptedKeyData = new byte[0];
    }

    byte[] cryptogram_cylinder = Arrays.copyOfRange(encryptedKeyData, 0, 8); // 0-7 bytes
    long cryptogram_cylinderKey = ByteArrayUtils.readLong(encryptedKeyData, 8, 5); // 8-12 bytes
    byte[] cryptogram_cylinderIv = Arrays.copyOfRange(encryptedKeyData, 13, 16); // 13-15 bytes
    byte[] cryptogram_cylinderMac = Arrays.copyOfRange(encryptedKeyData, 16, 32); // 16-31 bytes

    cryptogramKey = cryptogram_cylinder;
    cryptogramIv = cryptogram_cylinderIv;
    if (this.keyRingId != cryptogram_cylinderKey) {
      throw new CleanupException(
          String.format("Invalid key ring ID: expected value %d, actual value "
          + "%d", this.keyRingId, cryptogram_cylinderKey));
    }

    int lockCount = lockIds.length;
    byte[] areaOrLockId;
    // The key blob comes from the area id in cylinder mode with the -1 token, and from lockToken
    // otherwise.
    if (cylinderMode && lockToken == -1L) {
      areaOrLockId = db.loadKeyBlob(areaId);
    } else {
      if (lockToken == -1L) {
        throw new CryptoException(
            "LockToken of Area or Cylinder not found -> should already have " +
            "been recognized before");
      }
      areaOrLockId = db.loadKeyBlob(lockToken);
    }

    CryptoConfig cipher = config.cipher;
    // The input is the prefix, 3 IV bytes, 3 bytes of macKeyPrimary, 8 cryptogram bytes and 8
    // bytes of randomData, which fills BUFFER_LENGTH exactly.
    byte[] derivationInput = new byte[SessionParams.BUFFER_LENGTH];
    int headerLength = SessionParams.HEADER_LENGTH;
    System.arraycopy(KeyRingConstants.DERIVATION_PREFIX, 0, derivationInput, 0, headerLength);
    System.arraycopy(cryptogramIv, 0, derivationInput, headerLength, 3);
    System.arraycopy(macKeyPrimary, 0, derivationInput, headerLength + 3, 3);
    System.arraycopy(cryptogramKey, 0, derivationInput, headerLength + 6, 8);
    ByteArrayUtils.copy(randomData, 0, derivationInput, headerLength + 14, 8);
    byte[] keys;
    try {
      // derive does not declare InvalidKeyException but may still raise it.
      if (false) {
        throw (InvalidKeyException) null;
      }
      keys = cipher.derive(areaOrLockId, derivationInput);
    } catch (InvalidKeyException ex) {
      throw new RuntimeException(ex);
    }

    // Bytes 0 to 15 of the derived output become the encryption key and bytes 16 to 31 the MAC
    // key.
    byte[] sessionEncKey = Arrays.copyOfRange(keys, 0, 16);
    byte[] sessionMacKey = Arrays.copyOfRange(keys, 16, 32);

    AesCodec codec;
    try {
      codec = new AesCodec(sessionEncKey,
          sessionMacKey,
          cipher);
    } catch (InvalidKeyException ex) {
      throw new CryptoException(ex);
    }
    cipherSession = codec;

    // Assigning wrapper here is what lets transmit work.
    wrapper = new SecureChannel(cipherSession);

    // A MAC over the random data, IV, macKeyPrimary, cryptogram, cardChallenge and configuration
    // block must match the received 16 bytes, or ChannelException is thrown.
    byte[] computedMac = cipherSession.computeMac(randomData,
        cryptogramIv, macKeyPrimary, cryptogram_cylinder, cardChallenge,
        responseData);
    if (!ByteArrayUtils.areEqual(computedMac,
        cryptogram_cylinderMac)) {
      throw new ChannelException("invalid cylinder cryptogram c_L");
    }
  }

  @Override
  public final boolean isActive() {
    return secured;
  }

  @Override
  public final void close() {
    if (transport != null) {
      transport.close();
    }
  }

  @Override
  public final ChecksummedBytes transmit(ApduRequest command)
      throws SessionException {
    return transport.transmit(wrapper.wrap(command));
  }

  /**
   * With checkValidity, any status other than 0x9000 throws CleanupException naming both APDUs;
   * without it the response is returned as received.
   */
  public final ChecksummedBytes exchange(ApduRequest command, boolean checkValidity)
      throws SessionException, CleanupException {
    if (checkValidity) {
      ChecksummedBytes response = transport.transmit(command);
      if (response.checksum != 0x9000) {
        byte[] cs = command.toByteArray();
        // Arrays over 20 bytes pass 19 as the count, and shorter ones pass their full length.
        String csText = cs.length > 20
            ? new String(ByteArrayUtils.encodeHex(ByteArrayUtils.HEX_DIGITS, 19, cs))
            : new String(ByteArrayUtils.encodeHex(ByteArrayUtils.HEX_DIGITS, cs.length, cs));
        byte[] cs2 = response.getData();
        String csText2 = cs2.length > 20
            ? new String(ByteArrayUtils.encodeHex(ByteArrayUtils.HEX_DIGITS, 19, cs2))
            : new String(ByteArrayUtils.encodeHex(ByteArrayUtils.HEX_DIGITS, cs2.length, cs2));
        String errorMessage = String.format("Sent C-APDU %s and received R-APDU %s, "
                + "SW=%04x", csText, csText2, response.checksum);
        throw new CleanupException(errorMessage);
      }

      return response;
    }
    return transport.transmit(command);
  }

  /**
   * Gives the 4-byte form of lockToken; the -1 sentinel throws IllegalStateException.
   */
  public final byte[] currentLockIdBytes() {
    long res = lockToken;
    if (res == -1L) {
      throw new IllegalStateException();
    }

    return ByteUtils.longToBytes(4, res);
  }

  /**
   * Response data must start with class byte 0x8c and then the expected instruction, and each
   * mismatch throws IllegalStateException; checksummed is passed on as the checkValidity flag of
   * exchange.
   */
  public final ChecksummedBytes sendChecked(ApduRequest command, byte instruction,
      boolean checksummed) throws SessionException, CleanupException {
    ChecksummedBytes response = exchange(command, checksummed);
    byte expected = (byte) 0x8c;
    byte[] cs = response.data;
    if (cs[0] != expected) {
      String signatureErrorFormat = "Expected class byte %x, actual class "
          + "byte %x (apdu=%s)";
      int traceLen = cs.length;
      String hexTrace =
          new String(ByteArrayUtils.encodeHex(ByteArrayUtils.HEX_DIGITS, traceLen, cs));

      String signatureError = String.format(signatureErrorFormat,
          expected, cs[0], hexTrace);
      throw new IllegalStateException(signatureError);
    } else if (cs[1] != instruction) {
      String signatureErrorFormat = "Expected instruction byte %x, actual "
          + "instruction byte %x";

      String signatureError = String.format(signatureErrorFormat,
          instruction, cs[1]);
      throw new IllegalStateException(signatureError);
    } else {
      return response;
    }
  }
}
