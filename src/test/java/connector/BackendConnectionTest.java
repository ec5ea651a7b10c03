package connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import app.cylinder.TlvException;
import com.dorterix.smk.protobuf.BackendCommunicationProtocol.RemoteMessage;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;
import jalnotor.AppSettings;
import lorlemex.sync.ResponseMapper;
import result.RemoveComponentResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The backend connection: TLS to the host and port of the settings, length-delimited
 * RemoteMessages both ways, answers mapped by the app's mapper.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendConnectionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SSLServerSocket server;

    /** A TLS server on this machine with the test key, trusted by the default TLS context. */
    @Before
    public void startServer() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/backend-test.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        AppSettings.getInstance(context);
        AppSettings.setString("SOCKET_HOST", "127.0.0.1");
        AppSettings.setInt(server.getLocalPort(), "SOCKET_PORT");
    }

    @Test
    public void requestGoesOutAndAnswerMaps() throws Exception {
        final CompletableFuture<RemoteMessage> received = CompletableFuture.supplyAsync(() -> {
            try (Socket socket = server.accept()) {
                final RemoteMessage request = RemoteMessage.parseDelimitedFrom(socket.getInputStream());
                RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.REMOVE_COMPONENT_FROM_CUSTOMER_RESPONSE)
                        .setRemoveComponentFromCustomerResponse(MobilePhoneCommunicationProtocol.RemoveComponentFromCustomerResponse.newBuilder()
                                .setResponseType(MobilePhoneCommunicationProtocol.ResponseType.SUCCESS).setMediumIdentifier("04A1"))
                        .build().writeDelimitedTo(socket.getOutputStream());
                return request;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        final BaseConnector connector = new BaseConnector(context) { };
        RemoteMessage.newBuilder().setMessageType(RemoteMessage.Type.REMOVE_COMPONENT_FROM_CUSTOMER_REQUEST)
                .setRemoveComponentFromCustomerRequest(MobilePhoneCommunicationProtocol.RemoveComponentFromCustomerRequest.newBuilder()
                        .setComponentType(MobilePhoneCommunicationProtocol.ComponentType.CARD))
                .build().writeDelimitedTo(connector.connection.socket.getOutputStream());

        final RemoteMessage answer = RemoteMessage.parseDelimitedFrom(connector.connection.socket.getInputStream());
        final RemoveComponentResult result = ResponseMapper.convertRemoveComponentFromCustomer(answer.getRemoveComponentFromCustomerResponse());
        assertEquals(2, result.code);
        assertEquals("04A1", result.identifier);
        connector.connection.closeConnection();

        final RemoteMessage request = received.get();
        assertEquals(RemoteMessage.Type.REMOVE_COMPONENT_FROM_CUSTOMER_REQUEST, request.getMessageType());
        assertEquals(MobilePhoneCommunicationProtocol.ComponentType.CARD, request.getRemoveComponentFromCustomerRequest().getComponentType());
    }

    @Test
    public void closedConnection() throws Exception {
        final CompletableFuture<Void> closed = CompletableFuture.runAsync(() -> {
            try {
                final SSLSocket socket = (SSLSocket) server.accept();
                socket.startHandshake();
                socket.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        final BaseConnector connector = new BaseConnector(context) { };
        closed.get();
        // the server closed the stream before a message started
        assertNull(RemoteMessage.parseDelimitedFrom(connector.connection.socket.getInputStream()));
        connector.connection.closeConnection();
        assertEquals(false, connector.connection.opened);

        // nothing listens any more: the connector cannot be made
        server.close();
        assertThrows(TlvException.class, () -> new BaseConnector(context) { });
    }
}
