/*
 * Client-side base for Binder calls: requests start with the interface token, go through the
 * binder, and have their replies checked for remote exceptions. A request parcel is consumed by
 * one transact method, which recycles it in every case, so callers must not reuse it. Methods
 * returning a reply hand it to the caller, who must recycle it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    public final int kind;
    public final IBinder binder;
    public final String descriptor;

    public RemoteProxy(IBinder binder, String descriptor, int kind) {
        this.kind = kind;
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public Parcel obtainRequest() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * readException rethrows any exception the remote side wrote into the reply; flag 0 makes the
     * call wait for the reply.
     */
    public void transactVoid(Parcel data, int type) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(type, data, reply, 0);
            reply.readException();

        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Behaves like transactVoid, but a checked RemoteException escapes unchecked through
     * rethrowUnchecked, so callers need no throws clause.
     */
    public void transactVoidSafely(Parcel data, int type) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                binder.transact(type, data, reply, 0);
                reply.readException();

            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * On success the reply is returned unrecycled; on a RuntimeException, including one rethrown
     * by readException, it is recycled before the exception propagates.
     */
    public Parcel transactReply(Parcel data, int type) throws RemoteException {
        Parcel replyParcel = Parcel.obtain();
        try {
            binder.transact(type, data, replyParcel, 0);
            replyParcel.readException();
        } catch (RuntimeException rte) {
            replyParcel.recycle();
            throw rte;
        } finally {
            data.recycle();
        }
        return replyParcel;
    }

    /**
     * Builds the request the same way as obtainRequest.
     */
    public Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Same contract as transactReply.
     */
    public Parcel transactWithReply(Parcel data, int type) throws RemoteException {
        Parcel replyParcel = Parcel.obtain();
        try {
            binder.transact(type, data, replyParcel, 0);
            replyParcel.readException();
        } catch (RuntimeException rte) {
            replyParcel.recycle();
            throw rte;
        } finally {
            data.recycle();
        }
        return replyParcel;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
