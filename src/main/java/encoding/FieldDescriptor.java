/*
 * Pairs a field name with a map from annotation type to annotation. Equality and hashing use both
 * parts, so two descriptors with the same name and the same annotations count as the same key.
 */
package encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

import common.CryptoConfig;

/**
 * Describes a field that is passed to a {@link ValueEncoder}.
 */
public final class FieldDescriptor {

    public final String name;
    public final Map<Class<?>, Annotation> properties;

    /**
     * The map is stored as given; a null name makes equals and hashCode throw
     * NullPointerException.
     */
    public FieldDescriptor(String name, Map<Class<?>, Annotation> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Does not touch any descriptor; it builds a CryptoConfig from the fixed value 13 and the
     * given name.
     */
    public static CryptoConfig createConfig(String name) {
        return new CryptoConfig(13, name);
    }

    /**
     * Descriptors made here have an empty property map, so getAnnotation returns null for every
     * type, and two of them are equal exactly when their names are.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    /**
     * Follows Map.get, so an annotation type that was never supplied yields null.
     */
    public final Annotation getAnnotation(Class<?> annotationType) {
        return this.properties.get(annotationType);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) o;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    /**
     * Mixes the name hash and the map hash with the usual multiplier of 31, which keeps it
     * consistent with equals.
     */
    @Override
    public final int hashCode() {
        int result = this.name.hashCode();
        result = 31 * result + this.properties.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "FieldDescriptor{" + "name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

}
