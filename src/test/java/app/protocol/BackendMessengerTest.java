/*
 * Runs BackendMessenger against a real TLS server on the loopback address, built from a test
 * PKCS12 key store. Its TLS context is made the JVM default and AppSettings points SOCKET_HOST and
 * SOCKET_PORT at it. Each test runs the server side on another thread through a CompletableFuture,
 * while the messenger connects and talks on the test thread. The future's result or failure is
 * checked after the messenger is done.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import app.cylinder.TlvException;
import com.dorterix.smk.protobuf.BackendCommunicationProtocol.RemoteMessage;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;
import jalnotor.AppSettings;
import logs.LogEntryQuery;
import lorlemex.sync.UpdateResponseMapper;
import message.BatchMessage;
import network.SocketConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/** The backend connection: requests go out over TLS as RemoteMessages, answers are read back. */
@RunWith(RobolectricTestRunner.class)
public class BackendMessengerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new server is created for each test in startServer, on a free port.
     */
    private SSLServerSocket server;

    /** A TLS server on this machine with the test key, trusted by the app's default TLS context. */
    @Before
    public void startServer() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/backend-test.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        // The same key store serves as both key and trust material, so the server's certificate is
        // trusted by anything using this context.
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // Must run before any BackendMessenger is built, because its connection is expected to
        // pick up the default context and so trust the test server.
        SSLContext.setDefault(tls);
        // Port 0 lets the system choose a free port, which is then written to the settings. The
        // backlog is 1, and the socket listens on loopback only.
        server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // accept gives up after 10 seconds, so a messenger that never connects fails the test
        // instead of hanging it.
        server.setSoTimeout(10000);
        // The settings are initialised with the context before the static setters are used. Note
        // that setInt takes the value before the key.
        AppSettings.getInstance(context);
        AppSettings.setString("SOCKET_HOST", "127.0.0.1");
        AppSettings.setInt(server.getLocalPort(), "SOCKET_PORT");
    }

    @Test
    public void requestGoesOutAndAnswerMaps() throws Exception {
        // The server thread reads one length-delimited request and answers with a FAILURE
        // UpdateResponse carrying error code 129. It then returns the request for the checks
        // below. Exceptions are wrapped so that received.get() fails with them.
        final CompletableFuture<RemoteMessage> received = CompletableFuture.supplyAsync(() -> {
            try (Socket socket = server.accept()) {
                final RemoteMessage request = RemoteMessage.parseDelimitedFrom(socket.getInputStream());
                RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.UPDATE_RESPONSE)
                        .setUpdateResponse(MobilePhoneCommunicationProtocol.UpdateResponse.newBuilder()
                                .setResponseType(MobilePhoneCommunicationProtocol.ResponseType.FAILURE).setErrorCode(129))
                        .build().writeDelimitedTo(socket.getOutputStream());
                return request;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        final BackendMessenger messenger = new BackendMessenger(context);
        final LogEntryQuery query = new LogEntryQuery();
        // Type 4 is expected to go out as the CYLINDER view type (asserted below). The area id is
        // set here but must not be sent.
        query.type = 4;
        query.startIndex = 40;
        query.customerIds = Arrays.asList(7L, 3L);
        query.cylinderId = 1234;
        query.areaId = 99;
        messenger.sendLogEntryRequest(query);

        // Error code 129 from the reply comes out as the BatchMessage code.
        final BatchMessage result = UpdateResponseMapper.toUpdateResult(messenger.receiveRemoteMessage().getUpdateResponse());
        assertEquals(129, result.code);
        // The request was read before the reply was written, so the future can be awaited after
        // closing.
        messenger.connection.closeConnection();

        final RemoteMessage request = received.get();
        assertEquals(RemoteMessage.Type.LOG_ENTRY_REQUEST, request.getMessageType());
        final MobilePhoneCommunicationProtocol.LogEntryRequest logRequest = request.getLogEntryRequest();
        assertEquals(MobilePhoneCommunicationProtocol.LogEntryRequest.ViewType.CYLINDER, logRequest.getType());
        assertEquals(40, logRequest.getStartIndex());
        // The query never sets a page size, yet 20 entries are requested.
        assertEquals(20, logRequest.getNumberOfEntries());
        assertEquals(Arrays.asList(7L, 3L), logRequest.getCustomerIdsList());
        assertEquals(1234, logRequest.getCylinderId());
        assertFalse(logRequest.hasAreaId());
    }

    @Test
    public void closedConnection() throws Exception {
        // Here the server completes the TLS handshake and closes without writing anything.
        final CompletableFuture<Void> closed = CompletableFuture.runAsync(() -> {
            try {
                final SSLSocket socket = (SSLSocket) server.accept();
                socket.startHandshake();
                socket.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        final BackendMessenger messenger = new BackendMessenger(context);
        // Waits until the server has closed, so the read below sees end of stream rather than
        // blocking.
        closed.get();
        // the server closed the stream before a message started
        assertNull(messenger.receiveRemoteMessage());

        final SocketConnection connection = messenger.connection;
        connection.closeConnection();
        // Once the connection is closed, sending a request throws IllegalStateException.
        assertThrows(IllegalStateException.class, messenger::sendReplacePhoneStatusRequest);

        // With no server listening, the failed connect in the constructor surfaces as
        // TlvException.
        server.close();
        assertThrows(TlvException.class, () -> new BackendMessenger(context));
    }
}
