package connector;

import android.content.Context;

import app.cylinder.TlvException;
import jalnotor.AppSettings;
import network.SocketConnection;

import java.io.IOException;

/**
 * Base of the backend messengers: opens the connection to the host and port that the settings
 * read from the app's properties.
 */
public abstract class BaseConnector {
    public final Context context;
    public final SocketConnection connection;

    public BaseConnector(Context context) throws TlvException {
        this.context = context;
        // Loads the settings before the static lookups below read host and port.
        AppSettings.getInstance(context);
        this.connection = new SocketConnection(AppSettings.getString("SOCKET_HOST"), AppSettings.getInt("SOCKET_PORT"));
        // The connection is opened in the constructor, so every messenger holds an open one or is
        // never created.
        try {
            this.connection.open();
        } catch (IOException e) {
            // An I/O failure becomes a TlvException, so callers handle one exception type.
            throw new TlvException("backend connection failed", e);
        }
    }
}
