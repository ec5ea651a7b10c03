/*
 * Provides a singleton Accepter that always throws from accept, with a two-level a_2 chain run
 * once at class initialization.
 */
package app.lorlemex.support;

import android.support.v4.media.a_2;

import app.crypto.EnumConverters;
import encoding.Accepter;

public final class ClassChainRegistrar6b implements Accepter {
	public static final ClassChainRegistrar6b INSTANCE = new ClassChainRegistrar6b();

	// Static setup calls for ReflectionTarget; the result is discarded
	static {
		// Only one d call here, passing 2.
		a_2.y(a_2.u(ReflectionTarget.class,
				a_2.d(a_2.u(ReflectionTarget.class, new ReflectionFilter(1)), 2)));
	}

	@Override
	public final void accept(Object task, Object data) 
	{
		throw EnumConverters.classCastOf(task);
	}
}
