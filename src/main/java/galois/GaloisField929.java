/*
 * Does arithmetic modulo 929 using precomputed tables of powers of 3 and their logarithms;
 * INSTANCE shares one set of tables.
 */
package galois;

import common.CryptoConfig;

public final class GaloisField929 {

    public final int[] expTable = new int[929];
    public final int[] logTable = new int[929];
    public final CryptoConfig zero;
    public final CryptoConfig one;

    public static final GaloisField929 INSTANCE = new GaloisField929();

    public GaloisField929() {
        // expTable[i] holds 3^i mod 929, so expTable[2] is 9; since 929 is prime, the last entry,
        // expTable[928], comes back to 1.
        int power = 1;
        for (int i = 0; i < 929; i++) {
            this.expTable[i] = power;
            power = 3 * power % 929;
        }
        // Only exponents 0 to 927 are stored, so logTable[1] stays 0 and logTable[0] is never set;
        // multiply and inverse handle zero before reading it.
        for (int i = 0; i < 928; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new CryptoConfig(this, new int[]{0});
        this.one = new CryptoConfig(this, new int[]{1});
    }

    /**
     * Inputs are expected in 0 to 928 and the sum is reduced once: add(500, 500) gives 71.
     */
    public final int add(int a, int b) {
        return (a + b) % 929;
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) return 0;
        // Logarithms add modulo 928, the size of the multiplicative group: multiply(3, 9) uses
        // exponent 1 + 2 = 3 and returns 27.
        return this.expTable[(this.logTable[a] + this.logTable[b]) % 928];
    }

    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // The inverse exponent is 928 minus the log; for a = 1 the log is 0 and expTable[928]
        // gives 1.
        return this.expTable[928 - this.logTable[a]];
    }

}
