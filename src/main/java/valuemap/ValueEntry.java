package valuemap;

/**
 * Value of the class-keyed maps that {@link app.crypto.EnumConverters} builds: one int code.
 */
public final class ValueEntry {
    /**
     * The field is final, so an entry never changes after it is built.
     */
    public final int value;

    public ValueEntry(final int value) {
        this.value = value;
    }
}
