/*
 * A value object whose five final fields are set in the constructor; equals and hashCode cover all
 * of them, so equal items act as one key.
 */
package data;

import java.io.Serializable;
import java.util.Objects;

/**
 * One key ring of a phone replacement with its replacement state (1 to 6) and owner names.
 */
public final class ListedItem implements Serializable {

    public final int state;
    public final String lockingSystemName;
    public final String firstName;
    public final String lastName;
    public final String companyName;

    public ListedItem(int state, String lockingSystemName, String firstName, String lastName, String companyName) {
        this.state = state;
        this.lockingSystemName = lockingSystemName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.companyName = companyName;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and gives false; because the class is final, no
        // subclass can make equality one-sided.
        if (!(o instanceof ListedItem)) {
            return false;
        }
        ListedItem other = (ListedItem) o;
        // Objects.equals counts two null names as equal.
        return state == other.state && Objects.equals(lockingSystemName, other.lockingSystemName)
                && Objects.equals(firstName, other.firstName) && Objects.equals(lastName, other.lastName)
                && Objects.equals(companyName, other.companyName);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal items get equal hashes.
        return Objects.hash(state, lockingSystemName, firstName, lastName, companyName);
    }
}
