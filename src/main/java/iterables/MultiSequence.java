package iterables;

import app.lorlemex.support.SequenceBuilder;

import lists.ChildList;

import java.util.Iterator;

public final class MultiSequence implements Sequence
{
	/**
	 * 0 walks children, 1 generates from a ChildList source, any other value means source is an
	 * Iterator.
	 */
	public final int kind;
	public final Object source;

	public MultiSequence(int kind, Object source)
	{
		this.kind = kind;
		this.source = source;
	}

	// Kinds 0 and 1 build a new iterator; any other kind holds the iterator itself as source.
	public final Iterator iterator()
	{
		switch(kind)
		{
			case 0:
				// A fresh iterator per call, so separate walks do not share position.
				return new ChildIterator(this);
			case 1:
				GeneratorIterator iterator = new GeneratorIterator();
				// The generator iterator is passed twice as well as receiving the result, so it
				// must exist before create runs.
				iterator.raw = SequenceBuilder.create((ChildList) source, iterator, iterator);
				return iterator;
		}

		// Returns the same iterator every time, so a sequence of this kind can be walked once
		// only.
		return (Iterator) source;
	}
}
