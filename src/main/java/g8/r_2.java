/*
 * A function type with four arguments; invoke takes four Objects and returns an Object.
 */
package g8;

public interface r_2 extends kotlin.Function {
    Object invoke(Object p0, Object p1, Object p2, Object p3);
}
