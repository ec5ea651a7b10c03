/*
 * A sequence with no elements; the shared INSTANCE hands out Kotlin's singleton empty iterator.
 */
package iterables;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;

public final class EmptySequence implements Sequence
{
	public static final EmptySequence INSTANCE = new EmptySequence();

	public final Iterator iterator()
	{
		return EmptyIterator.INSTANCE;
	}
}
