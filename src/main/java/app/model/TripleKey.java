/*
 * Immutable composite key of two component ids and a status code, usable in hash maps; equals
 * compares each field with null allowed, and toString prints the status through its value field.
 */
package app.model;

import java.util.Objects;

import element.ComponentId;
import element.StatusCode;

public final class TripleKey {

    public final ComponentId first;
    public final ComponentId second;
    public final StatusCode third;

    public TripleKey(ComponentId first, ComponentId second, StatusCode third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof TripleKey)) {
            return false;
        } else {
            TripleKey otherKey = (TripleKey)object;
            return Objects.equals(this.first, otherKey.first)
                    && Objects.equals(this.second, otherKey.second)
                    && Objects.equals(this.third, otherKey.third);
        }
    }

    @Override
    public final int hashCode() {
        // XOR makes the hash symmetric, so (x, y, s) and (y, x, s) collide; equals still keeps
        // them apart because it compares fields by position.
        return Objects.hashCode(this.first)
                ^ Objects.hashCode(this.second)
                ^ Objects.hashCode(this.third);
    }

    @Override
    public final String toString() {
        // A null third field is printed as the text "null" instead of being dereferenced for its
        // value.
        return (new StringBuilder("[ ")).append(this.first).append(" , ")
                .append(this.second).append(" : ")
                .append(this.third == null ? "null" : this.third.value)
                .append(" ]").toString();
    }
}
