/*
 * Callable contract on top of Kotlin's KAnnotatedElement: invoke by position or by a parameter
 * map, and inspect parameters, return type, type parameters, visibility and modifiers.
 */
package reflect;

import java.util.List;
import java.util.Map;

public interface Callable2 extends kotlin.reflect.KAnnotatedElement {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    kotlin.reflect.KType getReturnType();

    List getTypeParameters();

    kotlin.reflect.KVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
