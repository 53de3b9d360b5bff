package norvonix.sign;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * A store entry to sign with: the private key, its certificate and the certificate chain.
 */
public class KeystoreEntry {
  private final PrivateKey privateKey;
  private final X509Certificate certificate;
  /**
   * May be null when the store has no chain. Arrays.asList then throws in PKCS7Generator, so the
   * signature comes back null.
   */
  private final Certificate[] chain;

  public KeystoreEntry(PrivateKey privateKey, X509Certificate certificate, Certificate[] chain) {
    this.privateKey = privateKey;
    this.certificate = certificate;
    this.chain = chain;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  public Certificate[] getChain() {
    return chain;
  }

  /**
   * True when both the key and the certificate are there to sign with.
   */
  public boolean isReady() {
    // The chain is not checked, so a ready entry can still fail to sign.
    return privateKey != null && certificate != null;
  }
}
