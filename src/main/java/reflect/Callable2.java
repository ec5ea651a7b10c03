package reflect;

import java.util.List;
import java.util.Map;

/**
 * Reflective view of a callable: parameters, return type, type parameters, visibility and
 * modifiers.
 */
public interface Callable2 extends AnnotatedElement {
    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    TypeDescriptor getReturnType();

    List getTypeParameters();

    VisibilityKind getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
