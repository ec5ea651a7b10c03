/*
 * Declares an empty abstract class with no members of its own.
 */
package app.lorlemex.support;

public abstract class SyncEventBase {}
