/*
 * Empty abstract base type with no fields or methods of its own.
 */
package app.util2;

public abstract class BaseHolderA {
}
