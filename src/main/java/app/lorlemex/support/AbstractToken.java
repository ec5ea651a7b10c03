/*
 * Declares an empty abstract base class with nothing to inherit but Object.
 */
package app.lorlemex.support;

public abstract class AbstractToken {}
