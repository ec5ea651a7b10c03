/*
 * Singleton Accepter whose accept never returns normally. Its static block runs six nested u calls
 * on ReflectionTarget once, when the class initializes.
 */
package app.lorlemex.support;

import android.support.v4.media.a_2;

import app.crypto.EnumConverters;
import encoding.Accepter;

public final class ClassChainRegistrar5 implements Accepter {
	public static final ClassChainRegistrar5 INSTANCE = new ClassChainRegistrar5();

	// Static setup calls for ReflectionTarget; the result is discarded
	static {
		// From the inside out, the d calls pass 2 through 6, one per enclosing level, and y takes
		// the outermost result.
		a_2.y(a_2.u(ReflectionTarget.class,
				a_2.d(a_2.u(ReflectionTarget.class,
				a_2.d(a_2.u(ReflectionTarget.class,
				a_2.d(a_2.u(ReflectionTarget.class,
				a_2.d(a_2.u(ReflectionTarget.class,
				a_2.d(a_2.u(ReflectionTarget.class, new ReflectionFilter(1)), 2)), 3)), 4)), 5)), 6)));
	}

	@Override
	public final void accept(Object task, Object data) 
	{
		throw EnumConverters.classCastOf(task);
	}
}
