/*
 * Holds each NIST prime curve as seven static constants built once when the class loads. The hex
 * strings are parsed by BigInteger, and the seeds are cut to 20 bytes by seed.
 */
package curves;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Parameters of the NIST prime curves (FIPS 186-4, D.1.2): field prime, coefficients a and b, seed,
 * base point and order.
 */
public final class CurveConstants {
    /**
     * A is each curve's coefficient a, equal to P minus 3 for every size here: the prime's last
     * hex digit f, less 3, gives the c that ends A.
     */
    public static final BigInteger P192_P = new BigInteger("fffffffffffffffffffffffffffffffeffffffffffffffff", 16);
    public static final BigInteger P192_A = new BigInteger("fffffffffffffffffffffffffffffffefffffffffffffffc", 16);
    public static final BigInteger P192_B = new BigInteger("64210519e59c80e70fa7e9ab72243049feb8deecc146b9b1", 16);
    public static final byte[] P192_SEED = seed("3045ae6fc8422f64ed579528d38120eae12196d5");
    public static final BigInteger P192_GX = new BigInteger("188da80eb03090f67cbf20eb43a18800f4ff0afd82ff1012", 16);
    /**
     * GX and GY are the base point's affine coordinates, and N is its prime order, the number of
     * points it generates.
     */
    public static final BigInteger P192_GY = new BigInteger("7192b95ffc8da78631011ed6b24cdd573f977a11e794811", 16);
    public static final BigInteger P192_N = new BigInteger("ffffffffffffffffffffffff99def836146bc9b1b4d22831", 16);
    /**
     * Here P ends in 24 hex digits 00...01, so subtracting 3 borrows: those digits become ff...fe
     * and the f block above drops to ...fe, matching A.
     */
    public static final BigInteger P224_P = new BigInteger("ffffffffffffffffffffffffffffffff000000000000000000000001", 16);
    public static final BigInteger P224_A = new BigInteger("fffffffffffffffffffffffffffffffefffffffffffffffffffffffe", 16);
    public static final BigInteger P224_B = new BigInteger("b4050a850c04b3abf54132565044b0b7d7bfd8ba270b39432355ffb4", 16);
    public static final byte[] P224_SEED = seed("bd71344799d5c7fcdc45b59fa3b9ab8f6a948bc5");
    public static final BigInteger P224_GX = new BigInteger("b70e0cbd6bb4bf7f321390b94a03c1d356c21122343280d6115c1d21", 16);
    public static final BigInteger P224_GY = new BigInteger("bd376388b5f723fb4c22dfe6cd4375a05a07476444d5819985007e34", 16);
    public static final BigInteger P224_N = new BigInteger("ffffffffffffffffffffffffffff16a2e0b8f03e13dd29455c5c2a3d", 16);
    /**
     * Read as words, P is 2^256 - 2^224 + 2^192 + 2^96 - 1: ffffffff then 00000001 on top, and 24
     * low f digits.
     */
    public static final BigInteger P256_P = new BigInteger("ffffffff00000001000000000000000000000000ffffffffffffffffffffffff", 16);
    public static final BigInteger P256_A = new BigInteger("ffffffff00000001000000000000000000000000fffffffffffffffffffffffc", 16);
    public static final BigInteger P256_B = new BigInteger("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", 16);
    public static final byte[] P256_SEED = seed("c49d360886e704936a6678e1139d26b7819f7e90");
    public static final BigInteger P256_GX = new BigInteger("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296", 16);
    public static final BigInteger P256_GY = new BigInteger("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5", 16);
    public static final BigInteger P256_N = new BigInteger("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551", 16);
    public static final BigInteger P384_P = new BigInteger("fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffeffffffff0000000000000000ffffffff", 16);
    public static final BigInteger P384_A = new BigInteger("fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffeffffffff0000000000000000fffffffc", 16);
    public static final BigInteger P384_B = new BigInteger("b3312fa7e23ee7e4988e056be3f82d19181d9c6efe8141120314088f5013875ac656398d8a2ed19d2a85c8edd3ec2aef", 16);
    public static final byte[] P384_SEED = seed("a335926aa319a27a1d00896a6773a4827acdac73");
    public static final BigInteger P384_GX = new BigInteger("aa87ca22be8b05378eb1c71ef320ad746e1d3b628ba79b9859f741e082542a385502f25dbf55296c3a545e3872760ab7", 16);
    public static final BigInteger P384_GY = new BigInteger("3617de4a96262c6f5d9e98bf9292dc29f8f41dbd289a147ce9da3113b5f0b8c00a60b1ce1d7e819d7a431d7c90ea0e5f", 16);
    public static final BigInteger P384_N = new BigInteger("ffffffffffffffffffffffffffffffffffffffffffffffffc7634d81f4372ddf581a0db248b0a77aecec196accc52973", 16);
    /**
     * The P-521 values are 521 bits long, so P and N start with a single 1 digit before 130 more;
     * P is 2^521 - 1.
     */
    public static final BigInteger P521_P = new BigInteger("1ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff", 16);
    public static final BigInteger P521_A = new BigInteger("1fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffc", 16);
    public static final BigInteger P521_B = new BigInteger("51953eb9618e1c9a1f929a21a0b68540eea2da725b99b315f3b8b489918ef109e156193951ec7e937b1652c0bd3bb1bf073573df883d2c34f1ef451fd46b503f00", 16);
    public static final byte[] P521_SEED = seed("d09e8800291cb85396cc6717393284aaa0da64ba");
    /**
     * P521_GX and P521_B begin with a digit above 7 yet stay positive, because the radix
     * constructor reads an unsigned magnitude unless a minus sign leads.
     */
    public static final BigInteger P521_GX = new BigInteger("c6858e06b70404e9cd9e3ecb662395b4429c648139053fb521f828af606b4d3dbaa14b5e77efe75928fe1dc127a2ffa8de3348b3c1856a429bf97e7e31c2e5bd66", 16);
    public static final BigInteger P521_GY = new BigInteger("11839296a789a3bc0045c8a5fb42c7d1bd998f54449579b446817afbd17273e662c97ee72995ef42640c550b9013fad0761353c7086a272c24088be94769fd16650", 16);
    public static final BigInteger P521_N = new BigInteger("1fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffa51868783bf2f966b7fcc0148f709a5d03bb5c9b8899c47aebb6fb71e91386409", 16);

    /**
     * No instances: the class only holds its static fields.
     */
    private CurveConstants() {
    }

    /** The 20 seed bytes of the hex digits. */
    private static byte[] seed(String hex) {
        // toByteArray gives the minimal two's-complement form, so a seed whose top bit is set,
        // like the c4 that starts P256_SEED, comes back as 21 bytes with a zero sign byte first.
        byte[] bytes = new BigInteger(hex, 16).toByteArray();
        // Keeping the last 20 bytes drops that sign byte, e.g. copyOfRange(21 - 20 = 1, 21); the
        // 30 of P192_SEED has its top bit clear and gives exactly 20 bytes, range 0 to 20. This
        // needs a seed whose first byte is non-zero, as all five here are.
        return Arrays.copyOfRange(bytes, bytes.length - 20, bytes.length);
    }
}
