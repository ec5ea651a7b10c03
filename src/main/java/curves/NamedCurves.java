/*
 * Builds five prime-field curve parameter sets once, during class loading, from CurveConstants and
 * registers each under several lowercase alias names in one shared map. Every spec uses a cofactor
 * of 1. Lookups use exact string keys, so callers must pass the same lowercase spelling, for
 * example "p-256" rather than "P-256".
 */
package curves;

import java.security.spec.ECFieldFp;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.HashMap;

public abstract class NamedCurves {

    public static final HashMap<String, NamedCurveSpec> CURVES_BY_NAME;

    static {
        // Twelve alias keys are put below, matching this initial capacity.
        CURVES_BY_NAME = new HashMap<>(12);
        // Each spec joins the field prime, coefficients a and b and a seed into the curve, then
        // adds the generator point, the order and the cofactor.
        NamedCurveSpec ecP192 = new NamedCurveSpec(
                new EllipticCurve(new ECFieldFp(CurveConstants.P192_P), CurveConstants.P192_A, CurveConstants.P192_B, CurveConstants.P192_SEED),
                new ECPoint(CurveConstants.P192_GX, CurveConstants.P192_GY), CurveConstants.P192_N, 1);
        NamedCurveSpec ecP224 = new NamedCurveSpec(
                new EllipticCurve(new ECFieldFp(CurveConstants.P224_P), CurveConstants.P224_A, CurveConstants.P224_B, CurveConstants.P224_SEED),
                new ECPoint(CurveConstants.P224_GX, CurveConstants.P224_GY), CurveConstants.P224_N, 1);
        NamedCurveSpec ecP256 = new NamedCurveSpec(
                new EllipticCurve(new ECFieldFp(CurveConstants.P256_P), CurveConstants.P256_A, CurveConstants.P256_B, CurveConstants.P256_SEED),
                new ECPoint(CurveConstants.P256_GX, CurveConstants.P256_GY), CurveConstants.P256_N, 1);
        NamedCurveSpec ecP384 = new NamedCurveSpec(
                new EllipticCurve(new ECFieldFp(CurveConstants.P384_P), CurveConstants.P384_A, CurveConstants.P384_B, CurveConstants.P384_SEED),
                new ECPoint(CurveConstants.P384_GX, CurveConstants.P384_GY), CurveConstants.P384_N, 1);
        NamedCurveSpec ecP521 = new NamedCurveSpec(
                new EllipticCurve(new ECFieldFp(CurveConstants.P521_P), CurveConstants.P521_A, CurveConstants.P521_B, CurveConstants.P521_SEED),
                new ECPoint(CurveConstants.P521_GX, CurveConstants.P521_GY), CurveConstants.P521_N, 1);
        // Aliases share one spec instance, so "secp256r1", "p-256" and "prime256v1" return the
        // same object; the 192 and 256 bit curves have three names each, while the 224, 384 and
        // 521 bit curves have two.
        CURVES_BY_NAME.put("secp192r1", ecP192);
        CURVES_BY_NAME.put("p-192", ecP192);
        CURVES_BY_NAME.put("prime192v1", ecP192);
        CURVES_BY_NAME.put("secp224r1", ecP224);
        CURVES_BY_NAME.put("p-224", ecP224);
        CURVES_BY_NAME.put("secp256r1", ecP256);
        CURVES_BY_NAME.put("p-256", ecP256);
        CURVES_BY_NAME.put("prime256v1", ecP256);
        CURVES_BY_NAME.put("secp384r1", ecP384);
        CURVES_BY_NAME.put("p-384", ecP384);
        CURVES_BY_NAME.put("secp521r1", ecP521);
        CURVES_BY_NAME.put("p-521", ecP521);
    }

}
