/*
 * Anything that hands out an Iterator over its elements through one method.
 */
package iterables;

import java.util.Iterator;

public interface Sequence<T>
{
	Iterator<T> iterator();
}
