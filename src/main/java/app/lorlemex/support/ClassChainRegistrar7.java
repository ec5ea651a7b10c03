/*
 * Singleton Accepter whose accept never returns normally. The static block makes a single u call
 * with ReflectionFilter(1), then passes its result to y.
 */
package app.lorlemex.support;

import android.support.v4.media.a_2;

import app.crypto.EnumConverters;
import encoding.Accepter;

public final class ClassChainRegistrar7 implements Accepter {
	public static final ClassChainRegistrar7 INSTANCE = new ClassChainRegistrar7();

	// Static setup call for ReflectionTarget; the result is discarded
	static {
		a_2.y(a_2.u(ReflectionTarget.class, new ReflectionFilter(1)));
	}

	@Override
	public final void accept(Object task, Object data) 
	{
		throw EnumConverters.classCastOf(task);
	}
}
