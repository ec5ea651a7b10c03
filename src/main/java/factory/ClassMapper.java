/*
 * Declares one factory method that builds a ClassMapper from a class and an Accepter.
 */
package factory;

import encoding.Accepter;

public interface ClassMapper {
    ClassMapper create(Class cls, Accepter accepter);
}
