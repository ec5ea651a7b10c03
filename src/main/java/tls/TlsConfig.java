/*
 * Computes the TLS protocols and cipher suites that both this side and a server support, keeping
 * the order of the local lists, and holds the result as two arrays.
 */
package tls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TlsConfig {
  public final String[] enabledProtocols;
  public final String[] enabledCipherSuites;

  public TlsConfig(String[] protocols, String[] cipherSuites) {
    this.enabledProtocols = protocols;
    this.enabledCipherSuites = cipherSuites;
  }

  /**
   * For server protocols {"TLSv1.3", "TLSv1"}, the result is {"TLSv1.3"}; with no overlap the
   * array is empty, and a null server array throws NullPointerException from Arrays.asList.
   */
  public static TlsConfig intersect(String[] serverProtocols, String[] serverCipherSuites) {
    // Copies into an ArrayList because the list from Arrays.asList is fixed-size and retainAll
    // would throw when removing; the copy also leaves the static arrays untouched.
    List<String> protocols = new ArrayList<>(Arrays.asList(supportedProtocols));
    protocols.retainAll(Arrays.asList(serverProtocols));
    List<String> cipherSuites = new ArrayList<>(Arrays.asList(supportedCipherSuites));
    cipherSuites.retainAll(Arrays.asList(serverCipherSuites));
    return new TlsConfig(protocols.toArray(new String[protocols.size()]), cipherSuites.toArray(new String[cipherSuites.size()]));
  }

  public final static String[] supportedProtocols = {
    "TLSv1.2",
    "TLSv1.3"
  };

  /**
   * The intersection keeps this order, so the first entry of the result is the earliest suite here
   * that the server also lists.
   */
  public final static String[] supportedCipherSuites = {
    "TLS_AES_256_GCM_SHA384",
    "TLS_AES_128_GCM_SHA256",
    "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
    "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
    "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
    "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
    "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
    "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
    "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
    "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
    "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
    "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
    "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
    "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
    "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
    "TLS_DHE_RSA_WITH_AES_128_CBC_SHA"
  };
}
