package model;

/**
 * A value that is stored as a flag column.
 */
public interface EncodableValue {
    /**
     * The result is boxed, so an implementation may return null.
     */
    Boolean encode();
}
