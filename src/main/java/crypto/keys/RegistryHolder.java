/*
 * Immutable holder for one KeyTemplateRegistry reference.
 */
package crypto.keys;

public final class RegistryHolder {
    public final KeyTemplateRegistry registry;

    public RegistryHolder(KeyTemplateRegistry keyTemplateRegistry) {
        this.registry = keyTemplateRegistry;
    }
}
