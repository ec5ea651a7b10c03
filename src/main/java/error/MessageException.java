package error;

import com.google.android.gms.common.internal.Preconditions;

public final class MessageException extends Exception {

  public final int code;

  /**
   * Constructs a new {@code MessageException} with an error message and an error code.
   *
   * @param message the detail message for this {@code MessageException}.
   * @param code the error code for this {@code MessageException}.
   */
  public MessageException(String message, int code) {
    // The message is checked before the superclass is built, so an empty message fails before any
    // state is set.
    super(Preconditions.checkNotEmpty(message, "Provided message must not be empty.")); // Ensures that getMessage() returns the correct value.
    this.code = code;
  }

  /**
   * Constructs a new {@code MessageException} with an error message and the cause.
   *
   * @param message the detail message for this {@code MessageException}.
   * @param cause the cause for this {@code MessageException}.
   */
  public MessageException(String message, Exception cause) {
    super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause); // Ensures that getMessage() returns the correct value.
    // A cause-only failure always carries code 13, so callers cannot tell its original code from
    // this field.
    this.code = 13;
  }
}
