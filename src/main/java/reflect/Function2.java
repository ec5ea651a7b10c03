/*
 * Joins DialogLifecycle and AnnotatedElement without declaring members.
 */
package reflect;

public interface Function2 extends DialogLifecycle, AnnotatedElement {
}
