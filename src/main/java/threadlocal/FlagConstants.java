package threadlocal;

public abstract class FlagConstants implements Comparable {
    public static final int defaultFlags;

    static {

        defaultFlags=0;
        // Reading the field forces ThreadLocalPool to initialize.
        int baseFlags=ThreadLocalPool.baseFlags;
    }

}
