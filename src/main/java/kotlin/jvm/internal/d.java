/*
 * Declaration container that can also return a Java Class through a().
 */
package kotlin.jvm.internal;

public interface d extends kotlin.reflect.KDeclarationContainer {
    Class a();
}
