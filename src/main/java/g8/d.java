package g8;

/**
 * Declares no members of its own beyond those of kotlin.Function.
 */
public interface d extends kotlin.Function {}
