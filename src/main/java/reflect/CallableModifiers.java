/*
 * Adds to Callable2 and FunctionBase the checks for the external, infix, inline, operator and
 * suspend modifiers.
 */
package reflect;

import kotlin.jvm.internal.FunctionBase;

public interface CallableModifiers extends Callable2, FunctionBase {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
