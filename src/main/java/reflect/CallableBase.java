/*
 * Marker subtype of Callable2 that adds no members.
 */
package reflect;

public interface CallableBase extends Callable2 {
}
