/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package app.lorlemex.support;

public abstract class MarkerG {
}
