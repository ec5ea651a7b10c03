/*
 * Subclasses the standard EC parameter spec without adding state, so named-curve table entries
 * have their own type.
 */
package curves;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

public final class NamedCurveSpec extends ECParameterSpec {

    public NamedCurveSpec(EllipticCurve curve, ECPoint generator, BigInteger order,
                          int cofactor) {
        super(curve, generator, order, cofactor);
    }

}
