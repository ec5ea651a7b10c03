package collections;

import java.util.List;

/**
 * Marker interface for a {@link List}; it adds no methods.
 */
public interface RawList extends List {
}
