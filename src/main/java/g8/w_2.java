package g8;

/**
 * Declares no members of its own beyond those of v7.a_2.
 */
public interface w_2 extends v7.a_2 {}
