package app.channel;

import cipher.CryptoConfig;
import app.crypto2.KeyRingConstants;

public final class SessionParams {

  public final CryptoConfig cipher;

  /** Length of the fixed prefix of the key derivation input. */
  public static final int HEADER_LENGTH = KeyRingConstants.DERIVATION_PREFIX.length;

  /** Length of the whole key derivation input. */
  public static final int BUFFER_LENGTH = HEADER_LENGTH + 3 + 3 + 8 + 8;

  public SessionParams(CryptoConfig cipher) {
    this.cipher = cipher;
  }
}
