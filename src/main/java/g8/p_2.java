/*
 * A function type with two arguments; invoke takes two Objects and returns an Object.
 */
package g8;

public interface p_2 extends kotlin.Function {
    Object invoke(Object p0, Object p1);
}
