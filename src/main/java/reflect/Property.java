/*
 * A callable that also acts as a Kotlin Function1 and reads a value from a receiver.
 */
package reflect;

import kotlin.jvm.functions.Function1;

public interface Property extends CallableBase, Function1 {
    Object get(Object receiver);
}
