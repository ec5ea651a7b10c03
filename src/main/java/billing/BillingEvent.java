/*
 * Immutable value object holding a required payload, a priority and optional product data,
 * compared and hashed field by field. The constructor rejects only a null payload. A null
 * productData matches only another null in equals and hashes as 0.
 */
package billing;

public final class BillingEvent {
  public final Object payload;
  public final Priority priority;
  public final ProductData productData;

  public BillingEvent(Object payload, Priority priority, ProductData productData) {
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    this.priority = priority;
    this.productData = productData;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BillingEvent) {
      BillingEvent that = (BillingEvent) o;
      ProductData thatProductData = that.productData;
      return
          this.payload.equals(that.payload)
          && this.priority.equals(that.priority)
          && (this.productData == null ? thatProductData == null : this.productData.equals(thatProductData));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1000003, then for each field multiplies by 1000003, wrapping on int overflow, and
    // XORs in that field's hash, so the order of the fields changes the result.
    int h = 1000003;
    h *= 1000003;
    h ^= this.payload.hashCode();
    h *= 1000003;
    h ^= this.priority.hashCode();
    h *= 1000003;
    h ^= (this.productData == null) ? 0 : this.productData.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=null, "
        + "payload=" + this.payload + ", "
        + "priority=" + this.priority + ", "
        + "productData=" + this.productData
        + "}";
  }
}
