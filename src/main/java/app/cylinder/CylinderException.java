/*
 * Checked exception for cylinder operations, built from a message or a cause.
 */
package app.cylinder;

public final class CylinderException extends Exception {
    public CylinderException(String str) {
        super(str);
    }

    public CylinderException(Throwable th) {
        super(th);
    }
}
