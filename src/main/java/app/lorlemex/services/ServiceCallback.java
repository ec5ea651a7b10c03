package app.lorlemex.services;

import android.os.IInterface;

/**
 * The binder interface that ServiceBinderProxyImpl speaks; it declares no calls of its own.
 */
public interface ServiceCallback extends IInterface {
}
