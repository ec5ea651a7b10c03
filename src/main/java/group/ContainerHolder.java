/*
 * Wraps a single SecureContainer reference in an immutable field.
 */
package group;

public final class ContainerHolder {

    public final SecureContainer wrapped;

    public ContainerHolder(SecureContainer secureContainer) {
        this.wrapped = secureContainer;
    }
}
