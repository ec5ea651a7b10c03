package g8;

/**
 * Three-argument form, but its method is named a rather than invoke.
 */
public interface q_2 extends v7.a_2 {
    Object a(Object p0, Object p1, Object p2);
}
