/*
 * A function type with no arguments; invoke returns an Object.
 */
package g8;

public interface a_2 extends kotlin.Function {
    Object invoke();
}
