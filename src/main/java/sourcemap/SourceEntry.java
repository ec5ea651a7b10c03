package sourcemap;

/**
 * Value type of the class-keyed source maps that {@link app.crypto.EnumConverters} builds.
 */
public class SourceEntry {
}
