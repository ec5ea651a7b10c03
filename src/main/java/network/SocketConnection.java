package network;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import tls.TlsConfig;

/**
 * The TLS socket to the backend. It is opened with the protocols and cipher suites of TlsConfig
 * that the socket supports, in TlsConfig's order.
 */
public final class SocketConnection {
    public final String host;
    public final int port;
    public boolean opened;
    public Socket socket;

    public SocketConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void open() throws IOException {
        SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        // Only protocols and suites that this socket supports are enabled, because the setEnabled
        // calls reject names it does not know.
        TlsConfig tlsConfig = TlsConfig.intersect(sslSocket.getSupportedProtocols(), sslSocket.getSupportedCipherSuites());
        sslSocket.setEnabledProtocols(tlsConfig.enabledProtocols);
        sslSocket.setEnabledCipherSuites(tlsConfig.enabledCipherSuites);
        // The handshake runs here, so a TLS failure throws from open() before opened is set.
        sslSocket.startHandshake();
        this.socket = sslSocket;
        this.opened = true;
    }

    public void closeConnection() throws IOException {
        this.opened = false;
        // opened is cleared first, so it reads false even if close throws. open() must have
        // succeeded before this, or socket is null.
        this.socket.close();
    }
}
