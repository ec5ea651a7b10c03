/*
 * An empty abstract class with no members, serving only as a base type.
 */
package app.lorlemex.support;

public abstract class AbstractMarkerD {
}
