/*
 * Provides a singleton ObjectEncoder whose encode always throws the Failures.forObject result.
 * Loading the class runs an initializer over FieldTagImpl(1) alone.
 */
package app.lorlemex.support;

import encoders.ObjectEncoder;
import failures.Failures;

public final class KeyEcSetupFour implements ObjectEncoder {
   public static final KeyEcSetupFour INSTANCE = new KeyEcSetupFour();

   static {
      android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagImpl(1)));
   }

   @Override
   public final void encode(Object value, Object context) {
      throw Failures.forObject(value);
   }
}
