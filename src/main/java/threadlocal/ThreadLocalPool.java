/*
 * Class initialization sets baseFlags to 0 and creates four ThreadLocal objects in a local array.
 */
package threadlocal;

public abstract class ThreadLocalPool {
    public static final int baseFlags;

    static {
        baseFlags = 0;
        ThreadLocal[] pools = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            pools[i] = new ThreadLocal<>();
        }
    }

}
