/*
 * Abstract class with an empty body, never instantiable on its own.
 */
package app.lorlemex.support;

public abstract class EmptyStub {
}
