/*
 * A function type with one argument; invoke takes one Object and returns an Object.
 */
package g8;

public interface l_2 extends kotlin.Function {
    Object invoke(Object p0);
}
