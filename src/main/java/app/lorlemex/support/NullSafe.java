/*
 * True for identical references, including two nulls; otherwise true only when o1 is non-null and
 * o1.equals(o2).
 */
package app.lorlemex.support;

public abstract class NullSafe {
	public static boolean equal(Object o1, Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}
}
