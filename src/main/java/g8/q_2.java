/*
 * A function type with three arguments, whose only method is named a rather than invoke.
 */
package g8;

public interface q_2 extends kotlin.Function {
    Object a(Object p0, Object p1, Object p2);
}
