package crypto;

import builder.MessageBuilder;

/**
 * Stand-in for ML Kit's usage event (common, not served; an R8 name, no crypto): one message to
 * log.
 */
public final class CryptoConfig {
    public final MessageBuilder message;

    public CryptoConfig(MessageBuilder message) {
        this.message = message;
    }
}
