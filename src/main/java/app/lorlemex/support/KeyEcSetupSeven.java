/*
 * Provides a singleton ObjectEncoder whose encode always throws the Failures.forObject result for
 * the value. Loading the class runs an initializer over FieldTagImpl(1) and the numbers 2 and 3.
 */
package app.lorlemex.support;

import encoders.ObjectEncoder;
import failures.Failures;

public final class KeyEcSetupSeven implements ObjectEncoder {
   public static final KeyEcSetupSeven INSTANCE = new KeyEcSetupSeven();

   static {
      android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagImpl(1)), 2)), 3)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // Throws for every value and ignores context.
      throw Failures.forObject(value);
   }
}
