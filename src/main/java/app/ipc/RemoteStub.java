/*
 * Server-side Binder base that registers itself under a descriptor and routes incoming
 * transactions by kind. Codes up to the last call code, 16777215, first have the caller's
 * interface token checked; higher codes go to Binder first.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    // selects the dispatch in onTransact: 0 and 2 handle calls, others defer to Binder
    public final int kind;

    public RemoteStub(String descriptor, int kind) {
        super();
        this.kind = kind;
        // Registering the interface lets callers in the same process get this object back directly
        // instead of a proxy.
        this.attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        switch (kind) {
            case 0:
                // Codes above 16777215 are outside the call range; if Binder does not handle one,
                // it still reaches the handler below.
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // enforceInterface throws SecurityException when the request's token does not
                    // match this descriptor.
                    data.enforceInterface(this.getInterfaceDescriptor());
                }
                return handleUnknownTransact(code, data, reply);

            case 2:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(this.getInterfaceDescriptor());
                }
                return handleTransact(code, data, reply);

            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    public abstract boolean handleTransact(int code, Parcel data, Parcel reply);


    /**
     * Kind 0 routes here; by default every code is reported as not handled.
     */
    public boolean handleUnknownTransact(int code, Parcel data, Parcel reply) {
        return false;
    }
}
