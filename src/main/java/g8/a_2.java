package g8;

/**
 * Zero-argument callable whose result is untyped Object, so callers must cast it.
 */
public interface a_2 extends v7.a_2 {
    Object invoke();
}
