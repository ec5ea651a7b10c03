/*
 * Immutable holder that groups a row id, an OpeningStatus, a validity flag, a kind, a slot and an
 * OpeningState payload; every field is final and set once.
 */
package app.channel;

import app.cylinder.OpeningState;
import app.cylinder.OpeningStatus;

public final class AuthRecord {

  public final long rowId;
  public final OpeningStatus lockKey;
  public final boolean valid;
  public final int kind;
  public final int slot;
  public final OpeningState payload;

  public AuthRecord(
      long rowId, OpeningStatus lockKey, boolean valid, int kind, int slot, OpeningState payload) {
    this.rowId = rowId;
    this.lockKey = lockKey;
    this.valid = valid;
    this.kind = kind;
    this.slot = slot;
    this.payload = payload;
  }
}
