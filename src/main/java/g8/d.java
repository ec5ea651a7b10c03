package g8;

/**
 * Declares no members of its own beyond those of v7.a_2.
 */
public interface d extends v7.a_2 {}
