package model;

/**
 * Two ids read together from one row.
 */
public final class IdPair {
    /**
     * Both ids are boxed, so either may be null.
     */
    public final Long first;
    public final Long second;

    public IdPair(Long first, Long second) {
        this.first = first;
        this.second = second;
    }
}
