/*
 * signAlcaResponse builds an ECDSA signature over a response nonce, a key identifier and caller
 * data; toPinResult and isSuccess read a protocol response's type and optional fields into app
 * results; storeSharedSecret writes pairing material into AppSettings under short keys and reports
 * what was stored. The methods share no state: each reads only its arguments and, for storage, the
 * AppSettings instance for the given context.
 */
package lorlemex.sync;

import android.content.Context;
import android.util.Base64;

import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;

import cipher.CryptoConfig;
import app.crypto2.ByteUtils;
import errors.CryptoException;
import message.PairingResultMessage;
import message.PinResult;
import jalnotor.AppSettings;
import cipher.CipherContext;
import cipher.SecretCipher;
import request.PinRequest;

/**
 * Helpers for signing, evaluating and storing responses of the mobile phone
 * communication protocol.
 */
public abstract class ResponseUtils {

  /**
   * Signs the concatenation of the response nonce, the key identifier as encoded by
   * ByteUtils.longToBytes(5, ...), and data, in that order, so a verifier must rebuild exactly the
   * same byte sequence. A null key fails with InvalidKeyException before any work; a missing
   * digest algorithm surfaces as CryptoException and signing failures as IllegalStateException.
   */
  public static byte[] signAlcaResponse(MobilePhoneCommunicationProtocol.AlcaResponse alcaResponse,
                                        PrivateKey k,
                                        boolean useSha256,
                                        CryptoConfig config,
                                        long keyIdentifier,
                                        byte[] data) throws IOException, InvalidKeyException {

    if (k == null) {
      throw new InvalidKeyException("Private key is null");
    }

    byte[] requestNonce = alcaResponse.getNonce().toByteArray();
    byte[] keyIdentifierAsBytes = ByteUtils.longToBytes(5, keyIdentifier);

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(requestNonce);
    baos.write(keyIdentifierAsBytes);
    baos.write(data);
    byte[] dataToSign = baos.toByteArray();
    baos.close();

    // create signature
    CipherContext signatureContext;
    // useSha256 picks SHA256withECDSA, otherwise SHA1withECDSA; both need an EC private key, and
    // the result is the DER-encoded signature that Java's ECDSA Signature produces.
    if (useSha256) {
      try {
        signatureContext = new CipherContext((SecureRandom) config.secureRandom, "SHA256withECDSA");
      } catch (NoSuchAlgorithmException e) {
        throw new CryptoException(e);
      }
    } else {
      try {
        signatureContext = new CipherContext((SecureRandom) config.secureRandom, "SHA1withECDSA");
      } catch (NoSuchAlgorithmException e) {
        throw new CryptoException(e);
      }
    }
    Signature signature = (Signature) signatureContext.signature;
    // Signing uses the random source held by the context, which came from config.secureRandom.
    signature.initSign(k, (SecureRandom) signatureContext.random);
    try {
      signature.update(dataToSign);
    } catch (SignatureException e) {
      throw new IllegalStateException(e);
    }
    try {
      return signature.sign();
    } catch (SignatureException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The status is 2 when the response type is SUCCESS and 1 for any other type; the error code and
   * the stored request's type are copied as given, and noPinAccessUntil stays null unless the
   * response carries it. storedPinRequest must not be null because its requestType is read.
   */
  public static PinResult toPinResult(MobilePhoneCommunicationProtocol.PinResponse pinResponse,
                                      PinRequest storedPinRequest) {
    Long noPinAccessUntil = null;

    if (pinResponse.hasNoPinAccessUntil()) {
      noPinAccessUntil = pinResponse.getNoPinAccessUntil();
    }

    Integer numberOfRetries = null;

    if (pinResponse.hasFailedPinAttempts()) {
      numberOfRetries = pinResponse.getFailedPinAttempts();
    }

    return new PinResult(MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(pinResponse.getResponseType()) ? 2 : 1,
            pinResponse.getErrorCode(),
        storedPinRequest.requestType,
        noPinAccessUntil);
  }

  /**
   * Retrieves if a response finished successfully or had a failure
   */
  public static boolean isSuccess(MobilePhoneCommunicationProtocol.AlcaResponse alcaResponse) {
    return MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(alcaResponse.getResponseType());
  }

  /**
   * Stores the auth token and shared secret sent during pairing. The result counts as stored when
   * a secret arrived and was written, or when only a token arrived.
   */
  public static PairingResultMessage storeSharedSecret(MobilePhoneCommunicationProtocol.StoreSharedSecret storeSharedSecret,
                                                       boolean isPairing,
                                                       Context context,
                                                       SecretCipher cipherEncrypt) {
    boolean hasAuthToken = false;
    boolean isPinReset = false;
    boolean secretStored;

    // The auth token is stored Base64-encoded under key "A" whenever present, even when no shared
    // secret follows.
    if (storeSharedSecret.hasAuthToken()) {
      hasAuthToken = true;
      AppSettings.getInstance(context).putString("A", Base64.encodeToString(storeSharedSecret.getAuthToken().toByteArray(), Base64.DEFAULT));
    }

    if (storeSharedSecret.hasSharedSecret()) {

      isPinReset = storeSharedSecret.getPinReset();

      // A PIN reset turns the LORLEMEX_ENCRYPTION flag off before the new secret is written.
      if (isPinReset) {
        AppSettings.getInstance(context).putBoolean("LORLEMEX_ENCRYPTION", false);
      }
      AppSettings settings = AppSettings.getInstance(context);
      byte[] encryptedSecret = cipherEncrypt.encrypt(storeSharedSecret.getSharedSecret().toByteArray());
      // When encryption returns null, the secret is not written and secretStored is false.
      if (encryptedSecret != null) {
        settings.putString("D", Base64.encodeToString(encryptedSecret, Base64.DEFAULT));
      }
      // The app key set is only read when a shared secret is present; its three keys are stored
      // Base64-encoded under "I", "J" and "K", and the version only when it is set.
      if (storeSharedSecret.hasAppKeySet()) {

        MobilePhoneCommunicationProtocol.StoreSharedSecret.AppKeySet appKeySet = storeSharedSecret.getAppKeySet();

        if (storeSharedSecret.getAppKeySet().hasVersion()) {
          int mobAppKeySetVersion = appKeySet.getVersion();
          AppSettings.getInstance(context).putInt(mobAppKeySetVersion, "VERSION");
        }
        AppSettings.getInstance(context).putString("I", Base64.encodeToString(appKeySet.getSenc().toByteArray(), Base64.DEFAULT));
        AppSettings.getInstance(context).putString("J", Base64.encodeToString(appKeySet.getSmac().toByteArray(), Base64.DEFAULT));
        AppSettings.getInstance(context).putString("K", Base64.encodeToString(appKeySet.getDek().toByteArray(), Base64.DEFAULT));
      }
      // For example, a message with only an auth token gives true, while a message with a token
      // and a secret whose encryption returned null gives false.
      secretStored = encryptedSecret != null;
    } else {
      secretStored = hasAuthToken;
    }
    return new PairingResultMessage(secretStored, isPinReset, isPairing);
  }
}
