/*
 * Empty abstract type; it declares no fields and no methods.
 */
package app.lorlemex.support;

public abstract class PlaceholderBaseG
{
}
