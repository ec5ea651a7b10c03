/*
 * Provides a singleton ObjectEncoder whose encode always throws the Failures.forObject result for
 * the value. Loading the class runs an initializer over FieldTagImpl(3) and the numbers 4 and 5.
 */
package app.lorlemex.support;

import encoders.ObjectEncoder;
import failures.Failures;

public final class KeyEcSetupEight implements ObjectEncoder {
   public static final KeyEcSetupEight INSTANCE = new KeyEcSetupEight();

   static {
      android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagImpl(3)), 4)), 5)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // Throws for every value and ignores context.
      throw Failures.forObject(value);
   }
}
