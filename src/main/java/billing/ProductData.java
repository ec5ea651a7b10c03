/*
 * Value wrapper around a nullable product id; two instances are equal when both ids are null or
 * the ids are equal.
 */
package billing;

public final class ProductData {
  public final Integer productId;

  public ProductData(Integer productId) {
    this.productId = productId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof ProductData)) {
      return false;
    }

    ProductData that = (ProductData) o;
    Integer thatProductId = that.productId;
    return this.productId == null ? thatProductId == null : this.productId.equals(thatProductId);
  }

  @Override
  public int hashCode() {
    // A null id hashes as 1000003 XOR 0, which is 1000003; id 5 gives 1000003 XOR 5 = 1000006.
    int h = 1000003;
    h ^= (this.productId == null) ? 0 : this.productId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "ProductData{"
        + "productId=" + this.productId
        + "}";
  }
}
