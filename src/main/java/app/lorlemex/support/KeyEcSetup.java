/*
 * Provides a singleton ObjectEncoder whose encode never produces output and always throws the
 * result of Failures.forObject for the value. Loading the class runs a static initializer that
 * passes FieldTagImpl(1) and the numbers 2 to 6 through nested helper calls.
 */
package app.lorlemex.support;

import encoders.ObjectEncoder;
import failures.Failures;

public final class KeyEcSetup implements ObjectEncoder {
   /**
    * The class has no instance state, so this one instance serves every caller.
    */
   public static final KeyEcSetup INSTANCE = new KeyEcSetup();

   static {
      android.support.v4.media.a_2.y(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class,
            android.support.v4.media.a_2.d(android.support.v4.media.a_2.u(FieldTag.class, new FieldTagImpl(1)), 2)), 3)), 4)), 5)), 6)));
   }

   @Override
   public final void encode(Object value, Object context) {
      // Throws for every value and ignores context.
      throw Failures.forObject(value);
   }
}
