/*
 * Wraps a Java Class as a declaration container for use when Kotlin reflection is not available.
 * a() returns the class, getMembers always throws KotlinReflectionNotSupportedError, and toString
 * adds a notice after the class name.
 */
package kotlin.jvm.internal;

public final class m_2 implements d {
    public final Class d;

    @Override // kotlin.jvm.internal.d
    public final Class a() {
        return this.d;
    }

    @Override // kotlin.reflect.KDeclarationContainer
    public final java.util.Collection getMembers() {
        throw new kotlin.jvm.KotlinReflectionNotSupportedError();
    }

    @Override
    public final boolean equals(Object obj) {
        // Two wrappers are equal when they wrap equal classes, which agrees with hashCode being
        // the hash of the wrapped class.
        if (obj instanceof m_2) {
            Class cls = ((m_2) obj).d;
            if (Intrinsics.areEqual(this.d, cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.d.hashCode();
    }

    @Override
    public final String toString() {
        return this.d.toString() + " (Kotlin reflection is not available)";
    }

    public m_2(Class jClass) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        this.d = jClass;
    }
}
