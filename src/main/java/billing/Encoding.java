/*
 * Value wrapper around a required name; two encodings are equal exactly when their names are
 * equal.
 */
package billing;

public final class Encoding {
  public final String name;

  public Encoding(String name) {
    if (name == null) {
      throw new NullPointerException("name is null");
    }
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof Encoding)) {
      return false;
    }

    Encoding that = (Encoding) o;
    return this.name.equals(that.name);
  }

  @Override
  public int hashCode() {
    // The hash is 1000003 XOR the name's hash; for name "a" (hash 97) that gives 999970.
    int h = 1000003;
    h ^= this.name.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Encoding{"
        + "name=\"" + this.name + "\""
        + "}";
  }
}
