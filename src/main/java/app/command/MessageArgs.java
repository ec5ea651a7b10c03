/*
 * Keeps a message's format arguments, removing the trailing throwable argument when a throwable is
 * also given separately.
 */
package app.command;

public final class MessageArgs {
    public final Object[] args;

    static {
        // All-null inputs take the first branch, so class loading stores null args and throws
        // nothing.
        new MessageArgs(null, null, null);
    }

    public MessageArgs(Throwable th, String format, Object[] objArr) {
        // Without a throwable the array is kept as given, even when it is null.
        if (th == null) {
            this.args = objArr;
            return;
        }
        // For example, three arguments give a two-element copy.
        if (objArr != null && objArr.length != 0) {
            // The last argument is the throwable, so it is dropped from the copy
            int length = objArr.length - 1;
            Object[] objArr2 = new Object[length];
            System.arraycopy(objArr, 0, objArr2, 0, length);
            this.args = objArr2;
        } else {
            throw new IllegalStateException("non-sensical empty or null argument array");
        }
    }
}
