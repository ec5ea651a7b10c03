/*
 * Contract for building primitive objects from a MessageBuilder and reporting the primitive and
 * key classes it works with.
 */
package crypto.keys;

import app.crypto.stream.MessageBuilder;

import java.security.GeneralSecurityException;

public interface PrimitiveProvider {
    Class getPrimitiveClass();

    Object createPrimitive(MessageBuilder messageBuilder) throws GeneralSecurityException;

    Class getKeyClass();
}
