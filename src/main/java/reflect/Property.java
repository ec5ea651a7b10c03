package reflect;

import lambdas.UnaryFunction;

/**
 * A callable property; get reads its value from the given receiver object.
 */
public interface Property extends CallableBase, UnaryFunction {
    Object get(Object receiver);
}
