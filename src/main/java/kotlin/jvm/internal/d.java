package kotlin.jvm.internal;

public interface d extends l8.d {
    /**
     * Returns the backing Java class.
     */
    Class a();
}
