package app.protocol;

import android.os.Binder;

import com.daldavex.lorlemex.service.CachingService;

/**
 * Binder of the caching service; bound clients reach the service through it.
 */
public final class LocalBinder extends Binder {

    /**
     * Read by ProxyThread once the service is bound; clients reach the service only through this
     * field.
     */
    public final CachingService service;

    public LocalBinder(final CachingService service) {
        this.service = service;
    }
}
